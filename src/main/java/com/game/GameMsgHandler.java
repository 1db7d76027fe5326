/*
 * Decodes incoming game messages into table state. The static handlers write straight into Desk,
 * PlayerArea and PlayerState fields, reading from fixed byte offsets in msg.data and from the two
 * packed ints valueA and valueB. The instance handlers also load bitmaps through the stored
 * Context or report events to the MsgCallback. setCallback must run before onMultipleMsg,
 * onCurrentSeat or onCardsMsg, because they call the callback without a null check. Slot 0 of the
 * seat arrays is the local player. Other server seats reach a slot through toRelativeSeat against
 * slot 0's seat, or by matching userName.
 */
package com.game;

import android.content.Context;

import com.norvelix.Desk;
import com.player.CardView;
import com.player.PlayerArea;
import com.popup.EffectHelper;
import com.melvitix.GameMessage;
import com.melvitix.PlayerState;
import com.melvitix.RefreshCallback;
import com.melvitix.Sprite;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;
import com.widget.Button2;

public final class GameMsgHandler {
  /**
   * Used only to resolve bitmap ids by name in onSeatInfo and the two laizi handlers; release sets
   * it to null.
   */
  Context context;
  /**
   * Receives seat-action, dice and deal-start events; stays null until setCallback runs.
   */
  MsgCallback callback;

  public GameMsgHandler(final Context paramContext) {
    this.context = paramContext;
  }

  // Smallest non-zero multiple of all seats, at least 1.
  private static int getMinMultiple(final int[] paramArrayOfInt) {
    // The first pass seeds j with the last non-zero entry so the minimum search starts from a real
    // value; e.g. {0, 20, 10, 30} seeds 30 and then settles on 10.
    int j = 0;
    int i = (byte)paramArrayOfInt.length;
    int k = 0;
    while (k < i) {
      if (paramArrayOfInt[k] != 0)
        j = paramArrayOfInt[k];
      k = (byte)(k + 1);
    }
    k = 0;
    while (k < i) {
      if ((paramArrayOfInt[k] != 0) && (paramArrayOfInt[k] < j))
        j = paramArrayOfInt[k];
      k = (byte)(k + 1);
    }
    int m = j;
    if (j == 0)
      m = 1;
    // Under GAMEKAIKOUFAN the result is divided by 10 with integer division, so 10 becomes 1.
    if (GameConfig.gameType == GameType.GAMEKAIKOUFAN)
      return m / 10;
    else
      return m;
  }

  /**
   * Copies a settlement record into cardValues. Slot 0 is data[0] * 16 + data[1], so 2 and 3 give
   * 35. Slots 1 to 10 take data[2] to data[11], slot 11 and score take valueA, slot 13 takes
   * valueB, and slot 12 keeps its old value. cardValues needs at least 14 entries.
   */
  public static void dealCards(final GameMessage msg, final PlayerState paramPlayer) {
    short[] arrayOfShort = paramPlayer.cardValues;
    arrayOfShort[0] = (short)(msg.data[0] * 16 + msg.data[1]);
    Logger.log("战绩显示胡牌方式： " + arrayOfShort[0]);
    int i = 0;
    while (i < 10) {
      int k = (byte)(i + 1);
      arrayOfShort[k] = msg.data[k + 1];
      Logger.log("战绩显示番数： " + arrayOfShort[i]);
      i = (byte)(i + 1);
    }
    arrayOfShort[11] = (short)msg.valueA;
    arrayOfShort[13] = (short)msg.valueB;
    paramPlayer.score = (short)msg.valueA;
    paramPlayer.startTime = BitmapLoader.readLong(msg.data, (short)17);
    paramPlayer.endTime = BitmapLoader.readLong(msg.data, (short)41);
    // data[12] equal to 1 marks the startTime amount as negative; dealScore tests data[19] against
    // 2 and recordFan tests a zero byte in valueB instead.
    if (1 == msg.data[12])
      paramPlayer.startTime = 0L - paramPlayer.startTime;
  }

  /**
   * Builds one record across several messages, using handCards[13] as the count of messages seen
   * so far. Count 0 writes slots 0 to 4, count 1 writes slots 5 to 8 and count 2 writes slots 9 to
   * 12. The fourth message writes nothing and only computes the totals. handCards[13] must be 0
   * when a record starts and is not reset here, so any later message only raises the count.
   */
  public static void recordFan(final GameMessage paramGame, final PlayerState paramPlayer,
      final Desk paramZhuoMian) {
    // j uses the count before it is incremented, so j is 0, 4, 8 and then 12 for the four
    // messages.
    int j = (byte)(paramPlayer.handCards[13] * 4);
    paramPlayer.handCards[13] = (byte)(1 + paramPlayer.handCards[13]);
    Logger.log("seat = " + paramGame.seat + "count = " + paramPlayer.handCards[13] + "msg.valueA = "
        + paramGame.valueA + "msg.valueB = " + paramGame.valueB);
    int i;
    if (j < 12)
      if (j == 0) {
        paramPlayer.handCards[(j + 0)] = (byte)(paramGame.valueA >> 16 & 0xFF);
        // The first message splits valueA's low byte into two nibbles, the low nibble in slot 1
        // and the high nibble in slot 2; later messages store whole low bytes.
        paramPlayer.handCards[(j + 1)] = (byte)(paramGame.valueA & 0xF);
        paramPlayer.handCards[(j + 2)] = (byte)(paramGame.valueA >> 4 & 0xF);
        paramPlayer.handCards[(j + 3)] = (byte)(paramGame.valueB >> 16 & 0xFF);
        paramPlayer.handCards[(j + 4)] = (byte)(paramGame.valueB & 0xFF);
      } else {
        paramPlayer.handCards[(j + 1)] = (byte)(paramGame.valueA >> 16 & 0xFF);
        paramPlayer.handCards[(j + 2)] = (byte)(paramGame.valueA & 0xFF);
        paramPlayer.handCards[(j + 3)] = (byte)(paramGame.valueB >> 16 & 0xFF);
        paramPlayer.handCards[(j + 4)] = (byte)(paramGame.valueB & 0xFF);
      }
    if (4 == paramPlayer.handCards[13]) {
      i = 0;
      while (i < paramPlayer.handCards.length) {
        Logger.log("fanShu[" + i + "] = " + paramPlayer.handCards[i]);
        i = (byte)(i + 1);
      }
      // Slot 12 was written by the third message from valueB's low byte.
      paramPlayer.score = paramPlayer.handCards[12];
      paramPlayer.endTime = BitmapLoader.readLong(paramGame.data, (short)62);
      paramPlayer.startTime = BitmapLoader.readLong(paramGame.data, (short)0);
      Logger.log("seat = " + paramGame.seat + " msg.valueB = " + paramGame.valueB);
      // A zero in bits 16 to 23 of the fourth message's valueB marks startTime as a loss.
      if ((paramGame.valueB >> 16 & 0xFF) == 0)
        paramPlayer.startTime = 0L - paramPlayer.startTime;
      // The signed amount is added to the coins of the table slot that toRelativeSeat maps the
      // message seat to.
      paramZhuoMian.seats[BitmapLoader.toRelativeSeat((byte)(paramGame.seat & 0xF), paramZhuoMian.seats[0].seat)].coins +=
          paramPlayer.startTime;
      // A startTime of exactly 0 also takes the else branch and negates endTime.
      if (paramPlayer.startTime > 0L)
        paramPlayer.isReady = true;
      else
        paramPlayer.endTime = (0L - paramPlayer.endTime);
      // (valueB & 0xFFF) / 255 lies in 0 to 16 and is rounded down to 1, 2, 4 or 8; e.g. 1275 /
      // 255 = 5 gives 4. A quotient of 16 still gives 8, so only data[71] equal to 1 yields 16,
      // and 0 stays 0.
      short s = (short)((paramGame.valueB & 0xFFF) / 255);
      if (1 == paramGame.data[71]) {
        s = 16;
      } else if ((s >= 8) && (s <= 16)) {
        s = 8;
      } else if ((s >= 4) && (s < 8)) {
        s = 4;
      } else if ((s > 1) && (s < 4)) {
        s = 2;
      } else if (1 == s) {
        s = 1;
      }
      paramPlayer.position = (byte)s;
      return;
    }
  }

  /**
   * Looks for the name in data[0..16) in all four slots, slot 0 included. It clears the first
   * match, sets tipText to that slot's display name followed by a quit notice, and hides its seat
   * tile. refresh runs only when a slot matched; an unknown name changes nothing.
   */
  public static void onPlayerQuit(final GameMessage msg, final Desk paramZhuoMian,
      final RefreshCallback refreshCallback) {
    int i = BitmapLoader.stringLength(msg.data, 0, 16);
    String name = BitmapLoader.readString(msg.data, 0, i);
    i = 0;
    while (i < 4) {
      if ((paramZhuoMian.seats[i].userName != null)
          && (name.compareTo(paramZhuoMian.seats[i].userName) == 0)) {
        paramZhuoMian.seats[i].present = false;
        paramZhuoMian.seats[i].userName = null;
        paramZhuoMian.seats[i].status = 0;
        paramZhuoMian.tipText =
            new StringBuilder(String.valueOf(paramZhuoMian.seats[i].name)).append("退出了游戏")
                .toString();
        paramZhuoMian.seatTiles[i].visible = false;
        refreshCallback.refresh();
        return;
      }
      i = (byte)(i + 1);
    }
  }

  /**
   * Fills one PlayerArea from a join record: display name at data[0] (up to 32 bytes), userName at
   * data[152] (up to 16), coins as a long at data[80], sex at data[48], vipLevel at data[193] and
   * the seat multiple as an int at data[218]. The seat nibble picks the slot: 15 writes local slot
   * 0, 0 picks a slot by name or age, and any other value maps through toRelativeSeat.
   */
  public static void onPlayerJoin(final GameMessage msg, final PlayerArea[] paramArrayOfPlayer,
      final Desk paramZhuoMian) {
    byte b2 = (byte)(msg.seat & 0xF);
    Logger.log("in DealMsg20  seat = " + b2);
    // The local slot gets no joinOrder, and its ready flag at data[192] is not read.
    if (15 == b2) {
      paramArrayOfPlayer[0].name = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 32));
      paramArrayOfPlayer[0].userName = BitmapLoader.readString(msg.data, 152, BitmapLoader.stringLength(msg.data, 152, 16));
      paramArrayOfPlayer[0].coins = BitmapLoader.readLong(msg.data, (short)80);
      paramArrayOfPlayer[0].sex = msg.data[48];
      paramArrayOfPlayer[0].vipLevel = msg.data[193];
      Logger.log("role 0 = " + paramArrayOfPlayer[0].sex + " vip0 = " + paramArrayOfPlayer[0].vipLevel);
      paramZhuoMian.seatMultiples[0] = BitmapLoader.readInt(msg.data, 218);
      paramArrayOfPlayer[0].present = true;
    } else if (b2 == 0) {
      // joinCount counts joins through seat 0 and is stamped as joinOrder, so a smaller joinOrder
      // means an earlier join. A join through any other seat resets it to 0.
      paramZhuoMian.joinCount = (byte) (paramZhuoMian.joinCount + 1);
      String nickName = BitmapLoader.readString(msg.data, 152, BitmapLoader.stringLength(msg.data, 152, 16));
      // A matching userName in slots 1 to 3 means a re-join, which refreshes that slot in place.
      int j = 1;
      while ((j < 4)
          && ((paramArrayOfPlayer[j].userName == null) || (nickName.compareTo(paramArrayOfPlayer[j].userName) != 0)))
        j = (byte) (j + 1);
      // not seated yet: take the first free seat
      if (j > 3) {
        j = 1;
        while ((j < 4) && (paramArrayOfPlayer[j].userName != null))
          j = (byte) (j + 1);
      }
      // no free seat: replace the player who joined earliest
      if (j > 3) {
        // Ties keep the lower index because the comparison is strict; e.g. joinOrders 3, 1, 2 in
        // slots 1 to 3 replace slot 2.
        byte oldest = paramArrayOfPlayer[1].joinOrder;
        j = 1;
        for (int k = 2; k < 4; k = (byte) (k + 1)) {
          if (paramArrayOfPlayer[k].joinOrder < oldest) {
            oldest = paramArrayOfPlayer[k].joinOrder;
            j = k;
          }
        }
      }
      if (j < 4) {
        paramArrayOfPlayer[j].name = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 32));
        paramArrayOfPlayer[j].userName = BitmapLoader.readString(msg.data, 152, BitmapLoader.stringLength(msg.data, 152, 16));
        paramArrayOfPlayer[j].coins = BitmapLoader.readLong(msg.data, (short)80);
        paramArrayOfPlayer[j].sex = msg.data[48];
        paramArrayOfPlayer[j].joinOrder = paramZhuoMian.joinCount;
        paramArrayOfPlayer[j].vipLevel = msg.data[193];
        Logger.log("role i= " + paramArrayOfPlayer[0].sex + " vip i = " + paramArrayOfPlayer[j].vipLevel);
        paramArrayOfPlayer[j].present = true;
        paramZhuoMian.seatMultiples[j] = BitmapLoader.readInt(msg.data, 218);
        // Only this path turns the seat tile on from the ready flag.
        if (1 == msg.data[192]) {
          paramZhuoMian.seatTiles[j].visible = true;
          Logger.log("20号指令 ready标志 = " + msg.data[192]);
        }
        Logger.log("20号指令 name = " + paramArrayOfPlayer[j].userName);
      } else {
        Logger.log("error:20号指令没找到可用的位置提供给新来的用户!");
      }
    } else {
      // This path ignores the ready flag. Its joinOrder of 0 ranks the slot ahead of any seat-0
      // join stamped after the joinCount reset below.
      byte b1 = BitmapLoader.toRelativeSeat(b2, paramArrayOfPlayer[0].seat);
      paramArrayOfPlayer[b1].name = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 32));
      paramArrayOfPlayer[b1].userName = BitmapLoader.readString(msg.data, 152, BitmapLoader.stringLength(msg.data, 152, 16));
      paramArrayOfPlayer[b1].coins = BitmapLoader.readLong(msg.data, (short)80);
      paramArrayOfPlayer[b1].sex = msg.data[48];
      paramArrayOfPlayer[b1].joinOrder = 0;
      paramArrayOfPlayer[b1].vipLevel = msg.data[193];
      Logger.log("role = " + paramArrayOfPlayer[0].sex + "nickname = " + paramArrayOfPlayer[b1].name + "seatIndex =" + (b1));
      paramZhuoMian.seatMultiples[b1] = BitmapLoader.readInt(msg.data, 218);
      Logger.log("mutiple[" + (b1) + "]  = " + paramZhuoMian.seatMultiples[b1]);
      paramZhuoMian.joinCount = 0;
      Logger.log("20号指令vip为    = " + paramArrayOfPlayer[b1].vipLevel);
    }

    // Every join recomputes scaleFactor from all four multiples, so a new seat with a smaller
    // non-zero multiple lowers it.
    paramZhuoMian.scaleFactor = 
        getMinMultiple(paramZhuoMian.seatMultiples);
    // Only bits 16 to 23 of the value read at data[128] reach EffectHelper.
    int i = (int)BitmapLoader.readLong(msg.data, (short)128);
    EffectHelper.getInstance((Context) null).update(i >> 16 & 0xFF);
    Logger.log("curmutiple111 = " + paramZhuoMian.scaleFactor);
  }
 

  /**
   * Stores a score record. valueA becomes score and data[0] to data[10] go into handCards[0] to
   * [10]. A long amount at data[11] is made negative when data[19] equals 2. position, suit and
   * rank come from data[36] to data[38].
   */
  public static void dealScore(final GameMessage msg, final PlayerState paramPlayer) {
    paramPlayer.score = (short)msg.valueA;
    byte b = 0;
    while (b < 11) {
      paramPlayer.handCards[b] = msg.data[b];
      b = (byte)(b + 1);
    }
    paramPlayer.startTime = BitmapLoader.readLong(msg.data, (short)11);
    if (2 == msg.data[19])
      paramPlayer.startTime = 0L - paramPlayer.startTime;
    Logger.log("deFen = " + paramPlayer.startTime);
    paramPlayer.position = msg.data[36];
    paramPlayer.suit = msg.data[37];
    paramPlayer.rank = msg.data[38];
  }

  /**
   * Handles an action prompt. Every button is first reset to state 2 and enabled, and all
   * selections are cleared, so only the options set in this message end up in state 0. The start,
   * continue and change-desk buttons are disabled whenever they exist.
   */
  public static void onOperateNotify(final GameMessage msg, final Desk paramZhuoMian) {
    short s2 = (short)(msg.valueA >> 16);
    short s1;
    for (s1 = 0; s1 < paramZhuoMian.buttons.size(); s1 = (byte)(s1 + 1)) {
      ((Button2)paramZhuoMian.buttons.get(s1)).setState((byte)2);
      ((Button2)paramZhuoMian.buttons.get(s1)).setEnabled(true);
    }
    paramZhuoMian.selectButton = -1;
    paramZhuoMian.selectGang = -1;
    paramZhuoMian.selectChi = -1;
    if (paramZhuoMian.startButton != null)
      paramZhuoMian.startButton.setEnabled(false);
    if (paramZhuoMian.continueButton != null)
      paramZhuoMian.continueButton.setEnabled(false);
    if (paramZhuoMian.changeDeskButton != null)
      paramZhuoMian.changeDeskButton.setEnabled(false);
    Logger.log("seat = " + (msg.seat & 0xF) + "opt = " + s2 + " msg.valueA = " + msg.valueA + " time = "
        + System.currentTimeMillis());
    // Options are decoded only when the prompt is for the local seat; the countdown below is set
    // for every seat.
    if ((msg.seat & 0xF) == paramZhuoMian.seats[0].seat) {
      int hasAction = 0;
      int claimed = 0;
      // each bit of the option mask enables one action button
      for (int b1 = 0; b1 < 8; b1 = (byte)(b1 + 1)) {
        // Bits are read lowest first: bit 0 pass, 2 chi, 3 peng, 4 to 6 gang and 7 hu, with bit 1
        // ignored; e.g. 0x89 offers pass, peng and hu.
        short bit = (short)(s2 % 2);
        s2 /= 2;
        if (1 == bit) {
          switch (b1) {
            case 0:
              paramZhuoMian.guoButton.setState((byte)0);
              break;
            case 2:
              paramZhuoMian.chiButton.setState((byte)0);
              hasAction = 1;
              claimed = 1;
              break;
            case 3:
              paramZhuoMian.pengButton.setState((byte)0);
              hasAction = 1;
              claimed = 1;
              break;
            case 4:
            case 5:
            case 6:
              paramZhuoMian.gangButton.setState((byte)0);
              hasAction = 1;
              claimed = 1;
              break;
            case 7: {
              short s5 = (short)msg.valueA;
              Logger.log("zhahu = " + s5);
              // Bit 7 is read last, so claimed already reflects chi, peng or gang. With valueA's
              // low bit set, handCount becomes 3 if one of those was offered and 2 otherwise; with
              // the bit clear it is 1.
              if (1 == (s5 & 0x1)) {
                paramZhuoMian.handCount = 2;
                if (claimed != 0)
                  paramZhuoMian.handCount = 3;
              } else {
                paramZhuoMian.handCount = 1;
              }
              paramZhuoMian.huButton.setState((byte)0);
              hasAction = 1;
              break;
            }
            default:
              break;
          }
        }
      }
      // showOperate is set when anything beyond pass is offered. With no such action, directSeat
      // returns to 0.
      if (hasAction != 0) {
        paramZhuoMian.showOperate = true;
      } else {
        paramZhuoMian.showOperate = false;
        paramZhuoMian.directSeat = 0;
      }
      // The local player may discard when hand size minus 2 is a multiple of 3, e.g. 14, 11 or 2
      // tiles, but not 13.
      if ((paramZhuoMian.seats[0].handCount - 2) % 3 == 0) {
        paramZhuoMian.canOutCard = true;
        Logger.log("can outmj");
      } else {
        paramZhuoMian.canOutCard = false;
        Logger.log("can't outmj");
      }
    }
    // After more than one timeout the countdown is cut to 2 seconds; otherwise data[100] is used
    // when it is at least 2, and 13 otherwise.
    if (paramZhuoMian.timeoutCount > 1) {
      paramZhuoMian.timerView.seconds = 2;
    } else {
      Sprite a1 = paramZhuoMian.timerView;
      int i;
      if (msg.data[100] >= 2)
        i = msg.data[100];
      else
        i = 13;
      a1.seconds = (byte)i;
    }
    paramZhuoMian.timerView.visible = true;
  }

  /**
   * Only a valueB low byte of 1 has an effect: it shows the seat tile of the slot among 1 to 3
   * whose userName matches data[0..16). Any other value, the local slot or an unknown name leaves
   * everything unchanged, and nothing here hides a tile.
   */
  public static void onPlayerReady(final GameMessage msg, final Desk paramZhuoMian) {
    int i = BitmapLoader.stringLength(msg.data, 0, 16);
    String name = BitmapLoader.readString(msg.data, 0, i);
    byte b = (byte)msg.valueB;
    Logger.log("23号指令    name = " + name + "  msg.vlaueB = " + msg.valueB);
    if (1 == b) {
      i = 1;
      while (true) {
        if (i >= 4)
          return;
        if ((paramZhuoMian.seats[i].userName != null) && (name.compareTo(paramZhuoMian.seats[i].userName) == 0)) {
          paramZhuoMian.seatTiles[i].visible = true;
          return;
        }
        i += (byte) 1;
      }
    }
  }

  /**
   * Sets status on the matching slot among 1 to 3 from valueA's low byte: 2 gives 0, and 1, 3 or 4
   * give 1. Any other value, or no match, leaves status unchanged.
   */
  public static void onPlayerStatus(final GameMessage msg, final Desk paramZhuoMian) {
    int i = BitmapLoader.stringLength(msg.data, 0, 16);
    String name = BitmapLoader.readString(msg.data, 0, i);
    byte b = (byte)msg.valueA;
    i = 1;
    while (i < 4) {
      if ((paramZhuoMian.seats[i].userName != null) && (name.compareTo(paramZhuoMian.seats[i].userName) == 0)) {
        if (2 == b)
          paramZhuoMian.seats[i].status = 0;
        else if ((1 == b) || (3 == b) || (4 == b))
          paramZhuoMian.seats[i].status = 1;
        return;
      }
      i = (byte)(i + 1);
    }
  }

  /**
   * After this, onMultipleMsg, onCurrentSeat and onCardsMsg need setCallback again, and the
   * bitmap-loading handlers have no Context left.
   */
  public final void release() {
    this.callback = null;
    this.context = null;
  }

  /**
   * Maps valueB's low byte to a callback code. 0 sets scaleFactor from the int at data[0] (divided
   * by 10 under GAMEKAIKOUFAN) and reports code 0. 1 reports code 1 unless the seat is 15 or more,
   * 2 reports code 3, and 3 reports code 2. The seat is passed unmasked, and other values do
   * nothing.
   */
  public final void onMultipleMsg(final GameMessage msg, final Desk paramZhuoMian) {
    byte b1 = (byte)msg.valueB;
    byte b2 = msg.seat;
    Logger.log("in DealMsg16: seat = " + b2 + " valueB = " + b1);
    if (b1 == 0) {
      paramZhuoMian.scaleFactor = BitmapLoader.readInt(msg.data, 0);
      if (GameConfig.gameType == GameType.GAMEKAIKOUFAN)
        paramZhuoMian.scaleFactor = (paramZhuoMian.scaleFactor / 10);
      this.callback.onSeatAction((byte)0, b2);
      Logger.log("curmutiple222 = " + paramZhuoMian.scaleFactor);
    } else if (1 == b1) {
      if (b2 < 15)
        this.callback.onSeatAction((byte)1, b2);
    } else {
      if (2 == b1) {
        this.callback.onSeatAction((byte)3, b2);
        return;
      }
      if (3 == b1)
        this.callback.onSeatAction((byte)2, b2);
    }
  }

  /**
   * Marks as banker every slot whose server seat equals the message seat nibble, clears the flag
   * on the rest, then reports the packed value to onGameBegin.
   */
  public final void onCurrentSeat(final GameMessage msg, final PlayerArea[] paramArrayOfPlayer) {
    byte seat = (byte)(msg.seat & 0xF);
    byte b2 = (byte)paramArrayOfPlayer.length;
    int valueA = msg.valueA;
    int valueB = msg.valueB;
    byte b4 = 0;
    boolean found = false;
    while (b4 < b2) {
      if (seat == paramArrayOfPlayer[b4].seat) {
        paramArrayOfPlayer[b4].isBanker = true;
        found = true;
      } else {
        paramArrayOfPlayer[b4].isBanker = false;
      }
      b4 = (byte)(b4 + 1);
    }
    if (!found)
      Logger.log("error:4号指令里面没有找到庄家");
    // pack the low bytes of both 16-bit halves of valueA and valueB into one int
    this.callback.onGameBegin((byte)valueA + (((byte)(valueA >> 16)) << 8) + (((byte)valueB) << 16)
        + (((byte)(valueB >> 16)) << 24));
  }

  public final void setCallback(final MsgCallback callback) {
    this.callback = callback;
  }

  /**
   * Gives the message's server seat to the first slot that is either empty or holds the userName
   * from data[0..16), so an empty slot ahead of the named one takes the seat.
   */
  public final void onSeatInfo(final GameMessage msg, final Desk paramZhuoMian) {
    PlayerArea[] arrayOfPlayer = paramZhuoMian.seats;
    byte seat = (byte)(msg.seat & 0xF);
    int nameLength = BitmapLoader.stringLength(msg.data, 0, 16);
    String name = BitmapLoader.readString(msg.data, 0, nameLength);
    Logger.log("3号指令name = " + name);
    byte i = 0;
    byte length = (byte)arrayOfPlayer.length;
    while (i < length) {
      if ((arrayOfPlayer[i].userName == null) || (name.compareTo(arrayOfPlayer[i].userName) == 0)) {
        arrayOfPlayer[i].seat = seat;
        Logger.log("i = " + i + " serverseat = " + arrayOfPlayer[i].seat);
        break;
      }
      i = (byte)(i + 1);
    }
    if (i == length)
      Logger.log("error:3号摸风指令,没找到对应的用户!");
    // When the local slot received a non-zero seat, lastTile shows the bitmap named "east"
    // followed by seatIndex of that seat.
    if ((i == 0) && (arrayOfPlayer[0].seat != 0)) {
      String str = "east" + Byte.toString(BitmapLoader.seatIndex(arrayOfPlayer[0].seat));
      int imageId = BitmapLoader.getBitmapId(this.context, str);
      paramZhuoMian.lastTile.imageId = imageId;
      paramZhuoMian.lastTile.visible = true;
    }
  }

  /**
   * The valueA low byte is the tile count, and slot 0's cards must hold at least that many views.
   * Tiles are little-endian 16-bit pairs starting at data[0]. All four slots get the same
   * cardCount before onDealStart.
   */
  public final void onCardsMsg(final GameMessage msg, final PlayerArea[] paramArrayOfPlayer) {
    byte b1 = (byte)msg.valueA;
    Logger.log("dealmsg1 count = " + b1);
    byte b0 = 0;
    while (b0 < b1) {
      int i = b0 * 2;
      // data[i] is sign-extended before the OR, so a low byte of 0x80 or more also fills the high
      // byte; e.g. bytes 0x11, 0x00 give 17.
      short s = (short)(msg.data[i] | (short)msg.data[(i + 1)] << 8);
      ((CardView)paramArrayOfPlayer[0].cards.get(b0)).setCode(s);
      b0 = (byte)(b0 + 1);
    }
    b0 = 0;
    // A count of 0 still marks all four slots present and starts the deal.
    while (b0 < 4) {
      paramArrayOfPlayer[b0].handCount = b1;
      paramArrayOfPlayer[b0].present = true;
      b0 = (byte)(b0 + 1);
    }
    this.callback.onDealStart();
  }

  /**
   * The first and second sprites are fixed at 21 and 22. discard takes valueB's low half and third
   * takes its high half. Image names are "o" plus (100 + value), prefixed "s" when scaleMode is 1,
   * so 21 becomes "o121" or "so121".
   */
  public final void handleLaiziOpenFixedPi(final GameMessage msg, final Desk paramZhuoMian) {
    paramZhuoMian.fanExponent = (byte)msg.valueA;
    short s1 = (short)(msg.valueB >> 16);
    paramZhuoMian.discardSprite.setCode((short)msg.valueB);
    paramZhuoMian.thirdActionSprite.setCode(s1);
    paramZhuoMian.firstActionSprite.setCode((short)21);
    paramZhuoMian.secondActionSprite.setCode((short)22);
    // Each image name is built from getValue after setCode, so setCode must come first.
    // discardSprite gets a code but no imageId here.
    String str = "o" + Short.toString((short)(100 + paramZhuoMian.thirdActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    int i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.thirdActionSprite.imageId = i;
    str = "o" + Short.toString((short)(100 + paramZhuoMian.firstActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.firstActionSprite.imageId = i;
    str = "o" + Short.toString((short)(100 + paramZhuoMian.secondActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.secondActionSprite.imageId = i;
    paramZhuoMian.laiziFrame.visible = true;
    paramZhuoMian.thirdActionSprite.visible = true;
    paramZhuoMian.firstActionSprite.visible = true;
    paramZhuoMian.secondActionSprite.visible = true;
  }

  /**
   * Shows the same sprites as handleLaiziOpenFixedPi, but reads tiles from little-endian pairs:
   * data[2..3] for the third sprite, data[4..5] for discard and first, and data[6..7] for second.
   * data[0..1] is not read.
   */
  public final void handleLaiziOpen(final GameMessage msg, final Desk paramZhuoMian) {
    paramZhuoMian.fanExponent = (byte)msg.valueA;
    short s1 = (short)(msg.data[2] | msg.data[3] << 8);
    short s2 = (short)(msg.data[4] | msg.data[5] << 8);
    short s3 = (short)(msg.data[6] | msg.data[7] << 8);
    // discard is set before the override below, so it keeps the message tile even when first and
    // second are forced to 21 and 22 under GAMEKAIKOUFAN or GAMEKOUKOUFANBUFENGDING.
    paramZhuoMian.discardSprite.setCode(s2);
    if ((GameType.GAMEKAIKOUFAN == GameConfig.gameType) || (GameType.GAMEKOUKOUFANBUFENGDING == GameConfig.gameType)) {
      s2 = 21;
      s3 = 22;
    }
    paramZhuoMian.thirdActionSprite.setCode(s1);
    paramZhuoMian.firstActionSprite.setCode(s2);
    paramZhuoMian.secondActionSprite.setCode(s3);
    String str = "o" + Short.toString((short)(100 + paramZhuoMian.thirdActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    int i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.thirdActionSprite.imageId = i;
    str = "o" + Short.toString((short)(100 + paramZhuoMian.firstActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.firstActionSprite.imageId = i;
    str = "o" + Short.toString((short)(100 + paramZhuoMian.secondActionSprite.getValue()));
    if (1 == GameConfig.scaleMode)
      str = "s" + str;
    i = BitmapLoader.getBitmapId(this.context, str);
    paramZhuoMian.secondActionSprite.imageId = i;
    paramZhuoMian.laiziFrame.visible = true;
    paramZhuoMian.thirdActionSprite.visible = true;
    paramZhuoMian.firstActionSprite.visible = true;
    paramZhuoMian.secondActionSprite.visible = true;
  }
}
