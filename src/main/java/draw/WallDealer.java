/*
 * Drives three frame-by-frame table animations. Each advances by one call per frame and reports
 * its end through the TableCallback, which setCallback must set before the first call. updateStack
 * reveals the 136-slot wall, updateStackGive deals from the wall into the four hands over 18
 * steps, and drawRoll draws two dice pairs over 53 frames. Each animation keeps its own counter
 * field and resets it when it finishes or throws. The static drawWall paints the visible slots of
 * the wall, which is split into four sides: slots 0–33, 34–67, 68–101 and 102–135.
 */
package draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.MeldSlot;

public final class WallDealer {

    private TableCallback callback;

    /**
     * Wall index just past the last hidden slot during the deal; steps 14–17 each hide the slot
     * here and advance it modulo 136.
     */
    private short tailIndex;

    /**
     * Deal step from 0 to 17. Steps 0–11 deal blocks of four, 12 moves seat 0's hand, 13 turns
     * seat 0's tiles face up, and 14–17 give one more tile to each seat.
     */
    private byte stackPhase;

    /**
     * Wall-building step; phase % 4 chooses which side to extend.
     */
    private byte phase;

    /**
     * Roll frame from 0 to 52.
     */
    private byte rollStep = 0;


    /**
     * Per-side count of revealed wall slots, capped at 34.
     */
    private byte[] upStackFlags = new byte[4];


    /**
     * Per-seat count of shown dealt tiles, raised by 4 and capped at 12.
     */
    private byte[] giveFlags = new byte[4];

    Context context;


    public WallDealer(Context context){
        this.context=context;
    }

    /**
     * Advances the deal by one step. startIndex is the wall slot where dealing begins, and
     * position is the first seat served; seats are then served in the order position, +3, +2, +1,
     * modulo 4. Wall slots and hand tiles are shown or hidden through their inHand flags.
     */
    public final void updateStackGive(short startIndex, byte position, MeldSlot[] mjNoBg, HandTiles[] mjOnHand) {
        try {
            short end = 0;
            if (stackPhase < 12) {
                // Hides from startIndex up to, not including, end, wrapping at 136: startIndex 130 at
                // stackPhase 2 hides 130-135 and 0-5 and leaves tailIndex at 6.
                end = (short) (startIndex + 4 + stackPhase * 4);
                if ((stackPhase >= 0) && (stackPhase < 12)) {
                    for (int i = startIndex; i < end; i++) {
                        mjNoBg[(i % 136)].inHand = false; //将即将拿走的背景牌全部隐藏
                    }
                    tailIndex = (short) (end % 136);
                }
                // Each step hides from startIndex again, so the hidden run grows by four per step
                // while the four-way cycle gives four tiles to the next seat. After steps 0–11,
                // every seat has had three turns and shows 12 tiles.
                if (stackPhase % 4 == 0) {
                    giveFlags[(position % 4)] = (byte) (4 + giveFlags[(position % 4)]);
                    if (giveFlags[(position % 4)] > 12) {
                        giveFlags[(position % 4)] = 12;
                    }
                    for (int i = 0; i < giveFlags[(position % 4)]; i++) {
                        mjOnHand[(position % 4)].tiles.get(i).inHand = true;
                    }
                } else if (stackPhase % 4 == 1) {
                    giveFlags[((position + 3) % 4)] = (byte) (4 + giveFlags[((position + 3) % 4)]);
                    if (giveFlags[((position + 3) % 4)] > 12) {
                        giveFlags[((position + 3) % 4)] = 12;
                    }
                    for (int i = 0; i < giveFlags[((position + 3) % 4)]; i++) {
                        mjOnHand[((position + 3) % 4)].tiles.get(i).inHand = true;
                    }
                } else if (stackPhase % 4 == 2) {
                    giveFlags[((position + 2) % 4)] = (byte) (4 + giveFlags[((position + 2) % 4)]);
                    if (giveFlags[((position + 2) % 4)] > 12) {
                        giveFlags[((position + 2) % 4)] = 12;
                    }
                    for (int i = 0; i < giveFlags[((position + 2) % 4)]; i++) {
                        mjOnHand[((position + 2) % 4)].tiles.get(i).inHand = true;
                    }
                } else if (stackPhase % 4 == 3) {
                    giveFlags[((position + 1) % 4)] = (byte) (4 + giveFlags[((position + 1) % 4)]);
                    if (giveFlags[((position + 1) % 4)] > 12) {
                        giveFlags[((position + 1) % 4)] = 12;
                    }
                    for (int i = 0; i < giveFlags[((position + 1) % 4)]; i++) {
                        mjOnHand[((position + 1) % 4)].tiles.get(i).inHand = true;
                    }
                }

            }

            // Moves each of seat 0's tiles 6 units along y.
            if (stackPhase == 12) {
                for (int i = 0; i < mjOnHand[0].tiles.size(); i++) {
                    mjOnHand[0].tiles.get(i).y += 6;
                }

            }

            // Each non-zero tile of seat 0 gets a face image named o plus 100+value, with an s
            // prefix when GameConfig.statusFlag is 1; for example, value 7 gives o107 or so107.
            // The last tile, if non-zero, is hidden again.
            if (stackPhase == 13) {
                for (int i = 0; i < mjOnHand[0].tiles.size(); i++) {
                    if (mjOnHand[0].tiles.get(i).getValue() != 0) {
                        DebugLog.log("mj = " + mjOnHand[0].tiles.get(i).getValue() + " i = " + i + "inHandCount = " + mjOnHand[0].count + "\n");
                        String picname = "o" + Short.toString((short) (100 + mjOnHand[0].tiles.get(i).getValue()));
                        if (1 == GameConfig.statusFlag) {
                            picname = "s" + picname;
                        }
                        DebugLog.log("updateStack picname = " + picname);
                        int rid = BitmapUtil.getDrawableId(context, picname);
                        DebugLog.log("updateStack rid = " + rid);
                        mjOnHand[0].tiles.get(i).imageId = rid;
                        mjOnHand[0].tiles.get(i).inHand = true;
                        if (i == mjOnHand[0].tiles.size() - 1) {
                            mjOnHand[0].tiles.get(i).inHand = false;
                        }
                    }
                }
            }
            DebugLog.log("updatastack_give_count=" + stackPhase
                    + " num=" + startIndex
                    + " tempend=" + tailIndex);

            // Steps 14–17 each hide one wall slot at tailIndex and show the tile at index
            // giveFlags[position % 4], which is 12 after the block deal, for seats position, +3,
            // +2 and +1 in turn.
            if (stackPhase == 14) {
                mjNoBg[tailIndex].inHand = false; //将对应位置背景牌消失 ，露出手牌

                tailIndex++;
                tailIndex %= 136;

                mjOnHand[(position % 4)].tiles.get(giveFlags[(position % 4)]).inHand = true;
            }
            if (stackPhase == 15) {
                mjNoBg[tailIndex].inHand = false;

                tailIndex++;
                tailIndex %= 136;

                mjOnHand[((position + 3) % 4)].tiles.get(giveFlags[(position % 4)]).inHand = true;
            }
            if (stackPhase == 16) {
                mjNoBg[tailIndex].inHand = false;

                tailIndex++;
                tailIndex %= 136;

                mjOnHand[((position + 2) % 4)].tiles.get(giveFlags[(position % 4)]).inHand = true;
            }
            if (stackPhase == 17) {
                mjNoBg[tailIndex].inHand = false;

                tailIndex++;
                tailIndex %= 136;

                mjOnHand[((position + 1) % 4)].tiles.get(giveFlags[(position % 4)]).inHand = true;
            }
            // Going past 17 ends the deal after 18 calls, firing onGiveDone and clearing all deal
            // state.
            stackPhase = (byte) (stackPhase + 1);
            if (stackPhase > 17) {
                callback.onGiveDone();
                stackPhase = 0;
                tailIndex = 0;
                for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                    giveFlags[i] = 0;
                }
            }
        } catch (Exception er) {
            // On failure, every non-zero tile of seat 0 is turned face up, the last one included,
            // and the deal then ends the same way as a normal finish.
            for (int i = 0; i < mjOnHand[0].tiles.size(); i++) {
                if (mjOnHand[0].tiles.get(i).getValue() != 0) {
                    DebugLog.log("mj = " + mjOnHand[0].tiles.get(i).getValue() + " i = " + i + "inHandCount = " + mjOnHand[0].count + "\n");
                    String picname = "o" + Short.toString((short) (100 + mjOnHand[0].tiles.get(i).getValue()));
                    if (1 == GameConfig.statusFlag) {
                        picname = "s" + picname;
                    }
                    DebugLog.log("updateStack picname = " + picname);
                    int rid = BitmapUtil.getDrawableId(context, picname);
                    DebugLog.log("updateStack rid = " + rid);
                    mjOnHand[0].tiles.get(i).imageId = rid;
                    mjOnHand[0].tiles.get(i).inHand = true;
                }
            }
            callback.onGiveDone();
            stackPhase = 0;
            tailIndex = 0;
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                giveFlags[i] = 0;
            }

            DebugLog.log("Exception in UpdataStack_Give err:" + er.toString());
        }
    }


    /**
     * Draws one dice frame at the fixed points 600,300 and 700,300. rolls holds two pairs of die
     * values counted from 1, rollDiffs holds the face bitmaps, and rollTurns holds the spinning
     * frames.
     */
    public final void drawRoll(Canvas cs, byte[] rolls, Bitmap[] rollTurns, Bitmap[] rollDiffs)
    {
        try {
            // A zero in any of the four entries is turned into 1.
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                if (rolls[i] == 0) {
                    rolls[i] = 1;
                }
            }
            // Values index rollDiffs from zero, and zeros were already replaced in the caller's
            // array. For example, rolls {3,5,0,2} draw faces 2 and 4, then 0 and 1. A value past
            // the bitmap count throws, and the catch ends the roll early.
            byte temproll1 = (byte) (rolls[0] - 1);
            byte temproll2 = (byte) (rolls[1] - 1);
            byte tempdiff1 = (byte) (rolls[2] - 1);
            byte tempdiff2 = (byte) (rolls[3] - 1);
            // Frames 0–11 spin both dice with the second die six frames ahead, 12–23 show the
            // first pair, 24–27 and 52 draw nothing, 28–39 spin again with the offsets swapped,
            // and 40–51 show the second pair.
            if (this.rollStep < 12) {
                cs.drawBitmap(rollTurns[(this.rollStep % rollTurns.length)], 600.0f, 300.0f, null);
                cs.drawBitmap(rollTurns[((this.rollStep + 6) % rollTurns.length)], 700.0f, 300.0f, null);
            } else if ((this.rollStep > 11) && (this.rollStep < 24)) {
                cs.drawBitmap(rollDiffs[temproll1], 600.0f, 300.0f, null);
                cs.drawBitmap(rollDiffs[temproll2], 700.0f, 300.0f, null);
            } else if ((this.rollStep > 27) && (this.rollStep < 40)) {
                cs.drawBitmap(rollTurns[((this.rollStep + 6) % rollTurns.length)], 600.0f, 300.0f, null);
                cs.drawBitmap(rollTurns[(this.rollStep % rollTurns.length)], 700.0f, 300.0f, null);
            } else if ((this.rollStep > 39) && (this.rollStep < 52)) {
                cs.drawBitmap(rollDiffs[tempdiff1], 600.0f, 300.0f, null);
                cs.drawBitmap(rollDiffs[tempdiff2], 700.0f, 300.0f, null);
            }
            this.rollStep = (byte) (this.rollStep + 1);
            // The 53rd call ends the roll and resets the frame counter.
            if (this.rollStep > 52) {
                this.callback.onRollDone();
                this.rollStep = 0;
            }
        } catch (Exception e) {
            this.callback.onRollDone();
            this.rollStep = 0;
            DebugLog.log("Exception" + " in " + "Roll" + " err:" + e.toString());
        }
    }

    public final void setCallback(TableCallback callback){
        this.callback=callback;
    }

    //显示墙牌
    public final void updateStack(MeldSlot[] mjNoBg) {
        // Reveals eight more wall slots per call on the side chosen by phase % 4; side 0 starts at
        // slot 0, and sides 1–3 start at slots 34, 68 and 102. Side 3's counter reaches 34 on its
        // fifth turn, at phase 19, so building takes 20 calls before onStackDone and the reset. An
        // exception instead shows all 136 slots and ends the same way.
        try {
            if (phase % 4 == 0) {
                upStackFlags[0] = (byte) (upStackFlags[0] + 8);
                if (upStackFlags[0] > 34) {
                    upStackFlags[0] = 34;
                }
                for (byte i = 0; i < upStackFlags[0]; i = (byte) (i + 1)) {
                    mjNoBg[i].inHand = true;
                }
            }
            if (phase % 4 == 1) {
                upStackFlags[1] = (byte) (upStackFlags[1] + 8);
                if (upStackFlags[1] > 34) {
                    upStackFlags[1] = 34;
                }
                for (int i = 34; i < 34 + upStackFlags[0]; i++) {
                    mjNoBg[i].inHand = true;
                }
            }
            if (phase % 4 == 2) {
                upStackFlags[2] = (byte) (upStackFlags[2] + 8);
                if (upStackFlags[2] > 34) {
                    upStackFlags[2] = 34;
                }
                for (int i = 68; i < 68 + upStackFlags[0]; i++) {
                    mjNoBg[i].inHand = true;
                }
            }
            if (phase % 4 == 3) {

                upStackFlags[3] = (byte) (upStackFlags[3] + 8);
                if (upStackFlags[3] > 34) {
                    upStackFlags[3] = 34;
                }
                for (int i = 102; i < 102 + upStackFlags[0]; i++) {
                    mjNoBg[i].inHand = true;
                }
            }
            phase = (byte) (phase + 1);

            if (upStackFlags[3] > 33)
            {
                callback.onStackDone();
                phase = 0;
                for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                    upStackFlags[i] = 0;
                }
            }
        } catch (Exception er) {
            for (int i = 0; i < 136; i++) {
                mjNoBg[i].inHand = true;
            }
            callback.onStackDone();
            phase = 0;
            for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                upStackFlags[i] = 0;
            }

            DebugLog.log("Exception in UpdateStack err:" + er.toString());
        }
    }

    /**
     * Drops the counter arrays, the callback and the context; the animation methods cannot run
     * afterwards.
     */
    public final  void release() {
        this.upStackFlags = null;
        this.giveFlags = null;
        this.callback=null;
        this.context=null;

    }

    /**
     * Paints every slot whose inHand flag is set, side by side: sides 0–2 from their highest index
     * down, and side 3 upward in pairs. Any exception, such as an array shorter than 136, stops
     * the painting and is only logged.
     */
    public static void drawWall(Canvas cs, MeldSlot[] slot)  {
        try
        {
            for (short i = 33; i >= 0; i = (short) (i - 1)) {
                if (slot[i].inHand) {
                    slot[i].draw(cs);
                }
            }
            for (short i = 67; i > 33; i = (short) (i - 1)) {
                if (slot[i].inHand) {
                    slot[i].draw(cs);
                }
            }
            for (short i = 101; i > 67; i = (short) (i - 1)) {
                if (slot[i].inHand) {
                    slot[i].draw(cs);
                }
            }
            // 每次画一对，上层先画
            for (short i = 102; i < 136; i = (short) (i + 2)) {
                if (slot[i+1].inHand) {
                    slot[i+1].draw(cs);
                }
                if (slot[i].inHand) {
                    slot[i].draw(cs);
                }
            }
        } catch (Exception er) {
            DebugLog.log("Exeption in DrawWall err:" + er.toString());
        }
    }
}
