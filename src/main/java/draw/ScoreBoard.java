/*
 * Builds the text of a four-seat end-of-hand score sheet from per-seat RoomState records and a
 * packed result byte array. The constructor seeds one record per seat from the hand tiles.
 * buildSheets then refills a shared array of 16 StringBuffer rows: rows 0–3 hold a ready digit and
 * a name, and rows 4–7 hold the itemised details, partly written by appendSeatDetails. Rows 8–11
 * hold the final score and rows 12–15 the subtotal and total. buildBlankSheets fills the same rows
 * for a drawn hand, and release drops the records and the rows.
 */
package draw;

import android.content.Context;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;
import app.table.RoomState;
import app.mahjong.tile.HandTiles;

import java.util.ArrayList;

public final class ScoreBoard {
  public boolean drawDone = false;
  private Context context;
  /**
   * Local seat of the dealer, decoded by buildSheets from the byte at offset+7 before any seat
   * details are appended, since appendSeatDetails compares against it.
   */
  public short dealerSeat;
  public boolean ready = false;
  public ArrayList history = new ArrayList();
  /**
   * Rows seat, seat+4, seat+8 and seat+12 all belong to one seat; both builders replace every row
   * before writing.
   */
  StringBuffer[] lines = new StringBuffer[16];
  /**
   * One record per local seat 0–3. Its counts array holds per-category values at fixed positions,
   * for example 4 for 明杠 and 5 for 暗杠.
   */
  public RoomState[] scores;
  /**
   * When above zero, every seat's details get a multiplier line of 2 to the power streak.
   */
  public short streak;
  /**
   * handTiles needs at least four non-null entries; only name and initialScore are copied per seat.
   */
  public ScoreBoard(Context context, byte streak, HandTiles[] handTiles) {
    this.context = context;
    this.streak = streak;
    DebugLog.log("getZhanJi  thslianlai=" + streak);
    if (this.scores == null) {
      this.scores = new RoomState[4];
      for (byte i = 0; i < 4; i=(byte)(i+ 1)) {
        this.scores[i] = new RoomState();
        this.scores[i].name = handTiles[i].name;
        this.scores[i].initialScore = handTiles[i].initialScore;
      }
    }
    drawDone = false;
  }

  /**
   * Appends the itemised lines for one seat to row seat+4; seat picks the row and scoreSeat picks
   * the record. A category line is written only when its value is above zero, and some lines
   * depend on GameConfig.minId: 1041 adds 发财杠, and 1042 adds 皮子杠 and 未开口. The offset is re-read
   * from index 5 in the same way buildSheets reads it, so the flags at offset+5, +6, +8 and +9
   * match. Any exception is logged and leaves the row partly written.
   */
  private void appendSeatDetails(Byte seat, Byte scoreSeat, byte[] data) {
    try {
      int offset = BitmapUtil.readShort(data, 5);
      short count;
      String text;
      //红中杠
      count = this.scores[scoreSeat].counts[2];
      if (count > 0) {
        text = "\n红中杠  " + count + "番";
        this.lines[seat + 4].append(text);
      }
      //发财杠
          if(GameConfig.minId==1041) {
            count = this.scores[scoreSeat].counts[3];
            if (count > 0) {
              text = "\n发财杠  " + count + "番";
              this.lines[seat + 4].append(text);
            }
          }
      //赖子杠
      count = this.scores[scoreSeat].counts[1];
      if (count > 0) {
        text = "\n赖子杠  " + count + "番";
        this.lines[seat + 4].append(text);
      }
          //皮子杠
          if(GameConfig.minId==1042) {
            // Shows the sum of counts 10 and 11; for example, values 1 and 2 print 3番.
            int paidanzhuangangshu = this.scores[scoreSeat].counts[10] + this.scores[scoreSeat].counts[11];
            if (paidanzhuangangshu > 0) {
              text = "\n皮子杠  " + paidanzhuangangshu + "番";
              this.lines[seat + 4].append(text);
            }
          }
      //明杠
      count = this.scores[scoreSeat].counts[4];
      if (count > 0) {
        text = "\n明杠  " + count + "番";
        this.lines[seat + 4].append(text);
      }
    //暗杠
    count = this.scores[scoreSeat].counts[5];
      if (count > 0) {
          text = "\n暗杠  " + count + "番";
          this.lines[seat + 4].append(text);
      }
    // 硬胡 is added for the dealer when the flag at offset+6 is set and offset+5 is zero, or for any
    // seat whose counts[7] is above zero.
    if ((data[offset+ 6] > 0 && scoreSeat == this.dealerSeat && data[offset+ 5] == (byte) 0) || this.scores[scoreSeat].counts[7] > 0) {
      this.lines[seat+ 4].append(" \n硬胡: 1番");
    }
    count = this.scores[scoreSeat].counts[6];

      // counts[6] is a code, not a tally. A value of 1 writes 点炮, adding 1 番 only when offset+9 is
      // zero. A value of 2 writes 自摸, but only when offset+9 is zero. Any other value adds
      // nothing.
      if (count == (byte) 1) {
          if (data[offset+ 9] > 0) {
              lines[seat + 4].append("\n点炮");
          }else{
              lines[seat+ 4].append("\n点炮：1 番");
          }
      }else if (count == (byte) 2 && data[offset+ 9] == (byte) 0) {
          lines[seat + 4].append("\n自摸： 1 番");
      }

      count = this.scores[scoreSeat].counts[0];
      if (count > 0) {
          text = "\n开口： " + count + "番";
          this.lines[seat + 4].append(text);
      }
    //包胡
    if (this.scores[scoreSeat].counts[8] > 0) {
       this.lines[seat + 4].append("\n包胡");
     }
    //庄家
    if (BitmapUtil.toLocalSeat(data[offset+ 8]) == scoreSeat.byteValue() && data[offset+ 9] == (byte) 0) {
      // Reached only when the byte at offset+8, mapped to a local seat, matches scoreSeat and
      // offset+9 is zero.
      this.lines[seat + 4].append("\n庄家： 1  番");
    }
   //未开口
      if(GameConfig.minId==1042) {
        // Reads the record by seat rather than scoreSeat; both calls from buildSheets pass equal
        // values for the two.
        if (this.scores[seat].counts[13] == 1) {
          this.lines[seat + 4].append("\n未开口： ×2");
        }
      }
    } catch (Exception e) {
      DebugLog.log("Exception in DrawZhanJi Xianshi() err:" + e.toString());
    }

  }


  /**
   * After this, scores and lines are null, so neither builder can be used again.
   */
  public final void release() {
    this.scores = null;
    this.context = null;
    this.lines = null;
    this.drawDone = false;
  }

  /**
   * Refills the same lines array and returns it, so an earlier return value shows the new text.
   * Each call adds handScore into totalScore again. On any exception the sheets come back partly
   * filled.
   */
  public final StringBuffer[] buildSheets(byte[] data) {
    try {
      // offset locates the result block; the hu type text and the flags from offset+5 to offset+9
      // are all read relative to it.
      short offset = BitmapUtil.readShort(data, 5);
      String huType = BitmapUtil.readString(data, 5, offset);

      DebugLog.log("胡牌类型:" + huType);

      for (byte i = 0; i< 4; i =(byte) (i+ 1)) {
        DebugLog.log("总分:" + this.scores[i].totalScore + "金币");
      }

      int i;
      String text;
      for (i = 0; i < 16; i=(byte)(i+ 1)) {
        if (this.lines[i] != null) {
          this.lines[i] = null;
        }

        this.lines[i] = new StringBuffer();
      }

      //庄家座位
      this.dealerSeat = BitmapUtil.toLocalSeat(data[offset+ 7]);

      for (i = 0; i < 4; i=(byte)(i+ 1)) {

        // The leading digit carries the ready flag: 1 when ready, 0 otherwise, followed by the
        // name.
        if (this.scores[i].ready) {
          text = "1" + this.scores[i].name;
          this.lines[i].append(text);
        } else {
          text = "0" + this.scores[i].name;
          this.lines[i].append(text);
        }

        DebugLog.log("getZhanji->i=" + i + " str=" + text);
      }

      for (i = 0; i < 4; i=(byte)(i+ 1)) {
        text = "初始:" + this.scores[i].initialScore;
        this.lines[i + 4].append(text);
        DebugLog.log("getZhanji->i=" + i + " str=" + text);
      }

      for (byte seat = 0; seat < 4; seat = (byte)(seat+ 1)) {
        this.scores[seat].totalScore = this.scores[seat].totalScore+ this.scores[seat].handScore;
        text = "\n本局底分:" + BitmapUtil.readValue(data, 1);
        this.lines[seat + 4].append(text);
        DebugLog.log("getZhanji->i=" + seat + " str=" + text);
        if (this.streak > 0) {
          // Math.pow returns a double, so a streak of 3 prints ×8.0.
          text = "\n连赖 ×" + Math.pow(2.0D, (double) this.streak);
          this.lines[seat + 4].append(text);
          DebugLog.log("getZhanji->连赖 i=" + seat + text);
        }
        // A non-dealer shows the hu type followed by counts[9], even when that is zero, unless
        // counts[12] is above zero. The dealer shows counts[9] only when it is non-zero and
        // counts[12] is not above zero.
        if (seat!= this.dealerSeat) {
          this.lines[seat+ 4].append("\n---------------");
          text = "\n" + this.scores[seat].name;
          this.lines[seat + 4].append(text);
          if(this.scores[seat].counts[12] <= 0) {
            text = "\n   " + huType + ": " + this.scores[seat].counts[9];
          } else {
            text = "\n   " + huType;
          }
          this.lines[seat+ 4].append(text);
          this.appendSeatDetails(Byte.valueOf(seat) , Byte.valueOf(seat), data);
        } else {
          this.lines[seat+ 4].append("\n---------------");
          text = "\n" + this.scores[this.dealerSeat].name;
          this.lines[seat+ 4].append(text);

          if (this.scores[seat].counts[9] != 0) {

            if(this.scores[seat].counts[12]>0){
              text = "\n   " + huType;
            }else {
              text = "\n   " + huType + ": " + this.scores[seat].counts[9];
            }

          } else {
            text = "\n   " + huType;
          }

          this.lines[seat+ 4].append(text);
          this.appendSeatDetails(Byte.valueOf(seat), Byte.valueOf((byte)this.dealerSeat), data);
        }

        // Values 1 to 4 select a cap label, other positive values add nothing, and zero or below
        // adds a blank line.
        if (this.scores[seat].score > 0) {
          switch (this.scores[seat].score) {
                case 1:
                    this.lines[seat + 4].append("\n封顶");
                    break;
                case 2:
                    this.lines[seat + 4].append("\n金顶");
                    break;
                case 3:
                    this.lines[seat + 4].append("\n光明顶");
                    break;
                case 4:
                    this.lines[seat + 4].append("\n哈顶");
                    break;
          }
        } else {
          this.lines[seat + 4].append("\n");
        }


        // When offset+5 is set, the dealer gets 杠进, a seat with counts[7] above zero gets 杠出, and
        // every other seat gets a blank line.
        if (data[offset+ 5] > 0) {
          if (seat == this.dealerSeat) {
            this.lines[seat + 4].append("\n杠进");
          } else if (this.scores[seat].counts[7] > 0) {
            this.lines[seat + 4].append("\n杠出");
          } else {
            this.lines[seat+ 4].append("\n");
          }
        }

        this.lines[seat+ 12].append("===============");
        if (this.scores[seat].handScore != 0L) {
          // Subtotal is handScore over the base score, e.g. handScore 240 at base 10 is a subtotal
          // of 24; a zero handScore skips the division.
          text = "\n小计: " + this.scores[seat].handScore / BitmapUtil.readValue(data, 1);
        } else {
          text = "\n小计: 0";
        }

        this.lines[seat+ 12].append(text);
        // Both this row and the final-score row show handScore, not the accumulated totalScore.
        text = "\n总分：" + this.scores[seat].handScore + "积分";
        this.lines[seat+ 12].append(text);
      }

      for (i = 0; i < 4; i=(byte)(i+ 1)) {
        text = "最终分：" + this.scores[i].handScore + "积分";
        this.lines[i + 8].append(text);
      }
    } catch (Exception e) {
      DebugLog.log("Exception in DrawZhanJi:getZhanJi() err:" + e.toString());
    }

    return this.lines;
  }

  /**
   * Fills the rows for a drawn hand (黄庄). Every seat gets a 0 ready digit, 黄庄 as its detail, a
   * zero final score and an empty last row. Only the names are read, and totalScore is left
   * unchanged.
   */
  public final StringBuffer[] buildBlankSheets() {
    byte i;
    for (i = 0; i < 16; i =(byte) (i+ 1)) {


      if (this.lines[i] != null) {
        this.lines[i] = null;
      }

      this.lines[i] = new StringBuffer();
    }

    for (i = 0; i < 4; i=(byte) (i+ 1)) {
      String text = "0" + this.scores[i].name;
      this.lines[i].append(text);
      this.lines[i + 4].append("黄庄");
      this.lines[i + 8].append("最终分：0 金币");
      this.lines[i+ 12].append("");
      DebugLog.log("zhanji...huangzhuang2...黄庄");
      DebugLog.log("zhanji...sb[i]..." + i + "..." + this.lines[i]);
      DebugLog.log("zhanji...sb[i+4]." + (i+ 4) + ".." + this.lines[i+ 4]);
      DebugLog.log("zhanji...sb[i+8].." + (i+ 8) + ".." + this.lines[i+ 8]);
      DebugLog.log("zhanji...sb[i+8].." + (i+ 8) + ".." + this.lines[i+ 12]);
    }

    return this.lines;
  }
}
