/*
 * Decodes game-table messages from byte bodies into GameBoard and HandTiles state. It covers
 * option prompts, seat and dice setup, wild-tile info, the initial deal, and two reconnect
 * messages that rebuild the desk and then the tiles. Multi-byte fields go through
 * BitmapUtil.readShort, seats through BitmapUtil.toLocalSeat, and tile codes are mostly masked to
 * their low byte before use. The reconnect path must run resumeGameDesk before resumeGameCard,
 * because the card restore reads the wild and marker tiles, gangsLeft and the 1042 draw fields
 * that the desk restore stores on the board. Branches depend on GameConfig.minId 1041 and 1042,
 * and image names depend on GameConfig.statusFlag.
 */
package protocol;

import android.content.Context;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.GameTable;
import app.mahjong.tile.HandTiles;
import app.mahjong.table.GameBoard;
import draw.DeskView;

/**
 * 牌局消息处理 - 处理发牌、座位、赖子、操作提示以及断线重连后的恢复消息
 */
public final class GameResumeHandler {

    /**
     * Used only to look up drawables by resource name through BitmapUtil.getDrawableId; the static
     * dealOptionMessage never touches it, so it can run without an instance.
     */
    Context context;
    /**
     * Receives onTilesDealt and onDiceRolled; it stays null until setCallback runs, and neither
     * caller checks it for null first.
     */
    GameCallback callback;

    /**
     * Stores only the context; the callback is left null here and must be supplied through
     * setCallback before a deal or seat message is handled.
     */
    public GameResumeHandler(Context context) {
        this.context = context;
    }

    /**
     * 6号消息: 根据操作位显示可用的操作按钮
     * @param body 消息体
     * @param gd 游戏面板
     */
    public static void dealOptionMessage(byte[] body, GameBoard gd) {
        // Byte 0 is the acting seat, mapped to local numbering in which 0 is the own area; the
        // option bits follow as a short read from offset 1, so the body needs at least 5 bytes for
        // the timer byte read further down.
        byte seatIndex = BitmapUtil.toLocalSeat(body[0]);
        short opt = BitmapUtil.readShort(body, 1);
        DebugLog.log("dealMsg6--> seatindex=" + seatIndex + " opt=" + opt);
        // Every action button is reset to state 2 and enabled before the bits are read, so only a
        // bit set in this message can put a button into state 0; nothing from the previous prompt
        // carries over.
        for (byte i = 0; i < gd.actionButtons.size(); i++) {
            gd.actionButtons.get(i).setState((byte) 2);
            gd.actionButtons.get(i).setEnabled(true);
        }
        // Byte 6 carries the hu type only for minId 1042; for other ids the field keeps its old
        // value and the body may be shorter.
        if (GameConfig.minId == 1042) {
            gd.huType = body[6];
            DebugLog.log("8-4 huType = " + gd.huType);
        }
        // These three meld trackers are cleared to -1 on every option message, whichever seat it
        // is addressed to.
        gd.lastMeldKind = -1;
        gd.pengSeat = -1;
        gd.lastMeldIndex = -1;
        DebugLog.log("dealmsg6-->seat=" + gd.playerAreas[0].seat);
        // Only the own seat gets buttons, hu mode and turn state; for any other seat the method
        // goes straight to the timer update below.
        if (seatIndex == 0) {
            DebugLog.log("dealmsg6-->1111");
            boolean exceptPass = false;
            boolean hasOtherOption = false;
            // 低8位中每一位对应一种操作
            for (byte bit = 0; bit < 8; bit++) {
                // Taking opt % 2 and then halving reads the bits from lowest upward, so bit is the
                // position of flag; for example opt = 9 (binary 1001) yields bits 0 and 3, which
                // put the pass and peng buttons into state 0.
                short flag = (short) (opt % 2);
                opt /= 2;
                if (1 == flag) {
                    switch (bit) {
                    case 0:
                        // Bit 0 enables pass but leaves exceptPass false, so a prompt that offers
                        // only pass counts as having no real option.
                        gd.guoButton.setState((byte) 0);
                        break;
                    case 2:
                        gd.chiButton.setState((byte) 0);
                        exceptPass = true;
                        hasOtherOption = true;
                        break;
                    case 3:
                        gd.pengButton.setState((byte) 0);
                        exceptPass = true;
                        hasOtherOption = true;
                        break;
                    // Bits 4, 5 and 6 all light the same gang button; the code does not tell them
                    // apart.
                    case 4:
                    case 5:
                    case 6:
                        gd.gangButton.setState((byte) 0);
                        exceptPass = true;
                        hasOtherOption = true;
                        break;
                    // Bit 7 sets huMode 1 and counts as a real option through exceptPass, but it
                    // does not set hasOtherOption, so it has no effect on the bit 1 choice below.
                    case 7:
                        gd.huMode = 1;
                        gd.huButton.setState((byte) 0);
                        exceptPass = true;
                        break;
                    default:
                        break;
                    }
                }
            }
            DebugLog.log("dealmsg6-->222");
            // Bit 1 is read in a second pass over a fresh copy of the short, because its huMode
            // depends on hasOtherOption, which is only final once the first pass has seen every
            // bit. For example, opt = 10 (bits 1 and 3) gives huMode 3, and opt = 2 alone gives
            // huMode 2.
            short opt2 = BitmapUtil.readShort(body, 1);
            for (byte bit = 0; bit < 8; bit++) {
                short flag = (short) (opt2 % 2);
                opt2 /= 2;
                if (1 == flag) {
                    switch (bit) {
                    case 1:
                        // When bit 7 was also set, this overwrites the huMode 1 from the first
                        // pass, since this pass runs later.
                        if (hasOtherOption) {
                            gd.huMode = 3;
                            gd.huButton.setState((byte) 0);
                        } else {
                            gd.huMode = 2;
                            gd.huButton.setState((byte) 0);
                        }
                        exceptPass = true;
                        break;
                    default:
                        break;
                    }
                }
            }
            DebugLog.log("dealmsg6-->3333 exceptpass=" + exceptPass);
            // canGang follows any option other than pass, hu included; with no such option the
            // last discard tile is also cleared to 0.
            if (exceptPass) {
                gd.canGang = true;
            } else {
                gd.canGang = false;
                gd.lastDiscardTile = 0;
            }
            DebugLog.log("dealmsg6-->4444 inhandcount=" + gd.playerAreas[0].count);
            // A hand of 3n+2 tiles means the own player holds one extra tile and may discard: 14
            // tiles give (14 - 2) % 3 = 0, so isOwnTurn is true, while 13 give 11 % 3 = 2, so it
            // is false.
            if ((gd.playerAreas[0].count - 2) % 3 == 0) {
                gd.isOwnTurn = true;
                DebugLog.log("can outmj");
            } else {
                gd.isOwnTurn = false;
                DebugLog.log("can't outmj");
            }
        }
        // Once actionStage is above 1 the timer uses mode 2 whatever the body says; otherwise byte
        // 4 of the body picks the mode.
        if (gd.actionStage > 1) {
            gd.showTimeDisplay.mode = 2;
        } else {
            gd.showTimeDisplay.mode = body[4];
        }
        // For minId 1042 this replaces the choice above entirely: the timer uses mode 2 once
        // outTimeCount exceeds outTimeBase, otherwise byte 4.
        if (GameConfig.minId == 1042) {
            if (gd.outTimeCount > gd.outTimeBase) {
                gd.showTimeDisplay.mode = 2;
            } else {
                gd.showTimeDisplay.mode = body[4];
            }
        }
        // The timer is set running on every option message, including those addressed to other
        // seats.
        gd.showTimeDisplay.running = true;
    }

    /**
     * Must be called before dealInitialTiles or setSeatPositions, which call the callback
     * unconditionally.
     */
    public final void setCallback(GameCallback callback) {
        this.callback = callback;
    }

    /**
     * 类型81: 处理桌面恢复信息
     * @param body 消息体
     * @param gd 游戏面板
     * @param mahjongGame 麻将游戏动作
     */
    public final void resumeGameDesk(byte[] body, GameBoard gd, DeskView mahjongGame) {
        // Any exception, for example an index past the end of a short body, is caught at the
        // bottom and only logged, so fields assigned before the failure stay set and later ones
        // keep their previous values.
        try {
            byte tmpseat = body[1];
            byte mydrice = body[0];
            // Both range checks only log; the values are still used as received, and an
            // out-of-range seat then fails as an array or string index and ends in the catch.
            if (tmpseat > 3 || tmpseat < 0) {
                DebugLog.log("8-81号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
            }
            if (mydrice > 3 || mydrice < 0) {
                DebugLog.log("8-81号指令中，掷2次骰子中自己的方位出错  mydrice=" + mydrice);
            }
            DebugLog.log("8-81号指令中，  tmpseat=" + tmpseat + "  mydrice=" + mydrice);
            DebugLog.log("8-81 compass111");
            byte compassIndex;
            // Adding 4 before subtracting 1 keeps the sum positive for mydrice 0, so the index is
            // (mydrice + 3) % 4: mydrice 0 gives 3, 1 gives 0 and 3 gives 2, which picks the
            // compass image name.
            compassIndex = (byte) (((mydrice + 4) - 1) % 4);
            gd.extraSprite.imageId = BitmapUtil.getDrawableId(context,
                    "daymatch_east" + compassIndex);
            // The four characters repeat twice so that tmpseat + mydrice, at most 3 + 3 = 6, stays
            // inside the eight characters without a modulo; for example tmpseat 2 and mydrice 3
            // pick index 5.
            String bstring = "东北西南东北西南";
            gd.pendingMessage = "庄家:" + bstring.charAt(tmpseat + mydrice);
            gd.extraSprite.inHand = true;
            DebugLog.log("8-81 compass222");
            // The own area takes the direction byte as its seat, while the dealer flag below is
            // indexed by the raw tmpseat byte, with no seat mapping.
            gd.playerAreas[0].seat = mydrice;
            // All four dealer flags are cleared before one is set, so exactly one area is marked
            // as dealer after a resume, even if another was marked before.
            for (byte i = 0; i < 4; i++) {
                gd.playerAreas[i].isDealer = false;
            }
            gd.playerAreas[tmpseat].isDealer = true;
            gd.bankerSeat = tmpseat;
            DebugLog.log("sezhi111");
            // Bytes 2 to 5 are the four dice; bankerSeat is stored before setDicePosition is
            // called because that call takes it as its first argument.
            byte[] tmpsezhi = new byte[4];
            tmpsezhi[0] = body[2];
            tmpsezhi[1] = body[3];
            tmpsezhi[2] = body[4];
            tmpsezhi[3] = body[5];
            DebugLog.log("8-81 sezhi[0]=" + tmpsezhi[0] + " sezhi[1]="
                    + tmpsezhi[1] + " sezhi[2]=" + tmpsezhi[2] + " sezhi[3]="
                    + tmpsezhi[3]);
            gd.dice = tmpsezhi;
            DeskView.setDicePosition(gd.bankerSeat, gd.dice, gd);
            DebugLog.log("sezhi222");
            // Byte 6 is the count of back tiles still left and byte 7 the count of four-tile
            // melds; both set how much of the wall is hidden below.
            byte leftbacksnum = body[6];
            byte gangnum = body[7];
            // gangsLeft starts at the gang count. resumeGameCard counts it down once per
            // four-tile meld, each time calling removeBackTile, and never below zero.
            gd.gangsLeft = gangnum;
            DebugLog.log("back111 leftbacksnum=" + leftbacksnum + " gangNum="
                    + gangnum + " start_point=" + gd.pendingCount + " mjFirst="
                    + gd.roundCount + " mjLast=" + gd.handCount);
            // All 136 wall slots are shown first and the drawn ones are hidden afterwards, so the
            // wall state comes entirely from this message and not from any earlier play.
            for (short bk = 0; bk < 136; bk++) {
                gd.wallTiles[bk].inHand = true;
            }
            DebugLog.log("back222");
            // ptr is the number of slots to hide, counted from pendingCount and wrapping at 136;
            // for example leftbacksnum 80 and gangnum 2 give 136 - 80 - 2 - 1 = 53 hidden slots.
            short ptr = (short) (136 - leftbacksnum - gangnum - 1);
            for (short bk = 0; bk < ptr; bk++) {
                short idx = (short) ((gd.pendingCount + bk + 136) % 136);
                gd.wallTiles[idx].inHand = false;
            }
            DebugLog.log("back333");
            // roundCount becomes pendingCount + ptr modulo 136, the first slot still shown; with
            // pendingCount 130 and the counts above, (130 + 54 - 1 + 136) % 136 = 47, just past
            // hidden slots 130 to 135 and 0 to 46.
            gd.roundCount = (short) ((gd.pendingCount
                    + (136 - leftbacksnum - gangnum) - 1 + 136) % 136);
            // Byte 12 holds waitFlag; it is the same field applyLaiziInfo reads from its byte 4.
            gd.waitFlag = body[12];
            DebugLog.log("back444");
            // From offset 8 the body repeats the layout that applyLaiziInfo reads from offset 0:
            // wild code at 8, origin code at 10, waitFlag at 12, and for 1042 the two marker codes
            // at 14 and 16. Only the two wild codes are cut to their low byte.
            short laizi = BitmapUtil.readShort(body, 8);
            short laizip = BitmapUtil.readShort(body, 10);
            short peng = 0;
            short gang = 0;
            // For 1041 the two marker codes are the fixed values 21 and 22; for a minId other than
            // 1041 or 1042 both stay 0.
            if (GameConfig.minId == 1041) {
                peng = 21;
                gang = 22;
            } else if (GameConfig.minId == 1042) {
                peng = BitmapUtil.readShort(body, 14);
                gang = BitmapUtil.readShort(body, 16);
            }
            laizi = (short) (laizi & 255);
            laizip = (short) (laizip & 255);
            DebugLog.log("laizi=" + laizi + " laizip=" + laizip);
            // originPos takes the laizip code and laiziTile the laizi code; the marker tiles use
            // peng and gang as read, without the 255 mask.
            gd.originPos.setId(laizip);
            gd.laiziTile.setId(laizi);
            gd.pengPos.setId(peng);
            gd.gangPos.setId(gang);
            // Image names are "o" followed by 100 plus the tile value, with an "s" in front when
            // statusFlag is 1; a value of 5 gives "o105" or "so105". The same naming repeats for
            // the two marker tiles below.
            String bita1 = "o"
                    + Short.toString((short) (100 + gd.laiziTile.getValue()));
            if (1 == GameConfig.statusFlag) {
                bita1 = "s" + bita1;
            }
            int bid1 = BitmapUtil.getDrawableId(context, bita1);
            gd.laiziTile.imageId = bid1;
            bita1 = "o" + Short.toString((short) (100 + gd.pengPos.getValue()));
            if (1 == GameConfig.statusFlag) {
                bita1 = "s" + bita1;
            }
            bid1 = BitmapUtil.getDrawableId(context, bita1);
            gd.pengPos.imageId = bid1;
            bita1 = "o" + Short.toString((short) (100 + gd.gangPos.getValue()));
            if (1 == GameConfig.statusFlag) {
                bita1 = "s" + bita1;
            }
            bid1 = BitmapUtil.getDrawableId(context, bita1);
            gd.gangPos.imageId = bid1;
            // The wild frame, the wild tile and both markers are shown together; this path also
            // sets canPeng and calls setWildTile on the board, two steps that applyLaiziInfo does
            // not take.
            gd.laiziFrame.inHand = true;
            gd.laiziTile.inHand = true;
            gd.pengPos.inHand = true;
            gd.gangPos.inHand = true;
            gd.canPeng = true;
            mahjongGame.setWildTile(gd);
            // These 1042 fields feed other handlers: huSpacing and tileWidth drive the tile
            // redrawn at the end of resumeGameCard, meldSpacing is stored as a local seat, and
            // outTimeBase is the threshold in dealOptionMessage's timer choice.
            if (GameConfig.minId == 1042) {
                gd.huSpacing = body[18];
                gd.meldSpacing = BitmapUtil.toLocalSeat(body[19]);
                gd.tileWidth = BitmapUtil.readShort(body, 20);
                gd.outTimeBase = body[22];
            }
        } catch (Exception e) {
            // Only the exception text is logged; the caller gets no signal that the desk restore
            // stopped part way.
            DebugLog.log("Exception err in resumeGameDesk " + e.toString());
        }
    }

    /**
     * 类型82: 处理牌面恢复信息
     * @param body 消息体
     * @param gd 游戏面板
     * @param mahjongGame 麻将游戏动作
     * @param gameTable 游戏桌面
     */
    public final void resumeGameCard(byte[] body, GameBoard gd, DeskView mahjongGame, GameTable gameTable) {
        // Restores hands, discards and melds from a type 82 message, with t as the read cursor.
        // Own area: a hand count byte and that many shorts; a discard count byte and shorts; a
        // meld count byte and 4 bytes per meld (type, one skipped byte, code short). Then a player
        // count byte follows, and for each other player a hand count byte with no tile codes, then
        // discards and melds in the same form. It relies on the wild and marker codes, gangsLeft
        // and the 1042 draw fields set by resumeGameDesk. Pile and meld counts are incremented
        // from their current values, not reset here.
        try {
            // t moves past every field as it is read, so a count that disagrees with the bytes
            // that follow shifts all later reads and can end in an index exception, which the
            // catch swallows.
            int t = 0;
            byte tmpmjCount = 0;
            byte tmpm = 0;
            short tmpmj = 0;
            gd.playerAreas[0].count = body[t++];
            DebugLog.log("8-82 player0.inhandcount="
                    + gd.playerAreas[0].count);
            // Codes fill the first count slots of the own hand in message order; the loop relies
            // on inHandTiles holding at least that many entries.
            for (byte i = 0; i < gd.playerAreas[0].count; i++) {
                tmpmj = BitmapUtil.readShort(body, t);
                t += 2;
                DebugLog.log("8-82 player0.inhandmajiong[" + i + "]="
                        + tmpmj);
                gd.playerAreas[0].inHandTiles.get(i).setId(tmpmj);
                String iconf1 = "o"
                        + Short.toString((short) (100 + gd.playerAreas[0].inHandTiles
                                .get(i).getValue()));
                if (1 == GameConfig.statusFlag) {
                    iconf1 = "s" + iconf1;
                }
                gd.playerAreas[0].inHandTiles.get(i).imageId = BitmapUtil.getDrawableId(context, iconf1);
                gd.playerAreas[0].inHandTiles.get(i).inHand = true;
            }
            // Sorting runs after every code is set and before the extra-tile nudge, so the nudged
            // tile is the last one in sorted order, not the last one received.
            DeskView.sortHandByWild(gd.playerAreas[0],
                    gd.laiziTile.getValue(), gd.pengPos.getValue(), gd.gangPos.getValue());
            // With 3n+2 tiles the last tile is moved 10 to the right; 14 tiles qualify because (14
            // - 2) % 3 = 0.
            if (((gd.playerAreas[0].count - 2) % 3) == 0) {
                gd.playerAreas[0].inHandTiles.get(gd.playerAreas[0].count - 1).x += 10;
            }
            tmpmjCount = body[t++];
            DebugLog.log("8-82 player0.outcount="
                    + gd.playerAreas[0].discardCount);
            // j indexes only the plain discard row, so tiles sent to the special piles leave no
            // gaps in it.
            byte j = 0;
            for (byte i = 0; i < tmpmjCount; i++) {
                tmpmj = BitmapUtil.readShort(body, t);
                t += 2;
                DebugLog.log("8-82 player0.outmajiong[" + i + "]="
                        + tmpmj);
                // Each discard goes to a pile by its low-byte code: the wild value is checked
                // first, then 21, then 22 for 1041 or the two marker values for 1042, and the rest
                // go to plain discards. For a minId that is neither, ordinary codes are read and
                // placed nowhere.
                if ((tmpmj & 255) == gd.laiziTile.getValue()) {
                    gd.playerAreas[0].laiziTiles.get(
                            gd.playerAreas[0].laiziCount).imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0, gd.laiziTile.getValue());
                    gd.playerAreas[0].laiziTiles.get(gd.playerAreas[0].laiziCount).inHand = true;
                    gd.playerAreas[0].laiziCount++;
                } else if ((tmpmj & 255) == 21) {
                    gd.playerAreas[0].hongzhongTiles.get(
                            gd.playerAreas[0].hongzhongCount).imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0, (short) 21);
                    gd.playerAreas[0].hongzhongTiles.get(gd.playerAreas[0].hongzhongCount).inHand = true;
                    gd.playerAreas[0].hongzhongCount++;
                } else if (GameConfig.minId == 1041) {
                    if ((tmpmj & 255) == 22) {
                        gd.playerAreas[0].facaiTiles
                                .get(gd.playerAreas[0].facaiCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0, (short) 22);
                        gd.playerAreas[0].facaiTiles.get(gd.playerAreas[0].facaiCount).inHand = true;
                        gd.playerAreas[0].facaiCount++;
                    } else {
                        gd.playerAreas[0].discards.get(j).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].discards.get(j).inHand = true;
                        DebugLog.log("j=" + j);
                        gd.playerAreas[0].discardCount++;
                        j++;
                    }
                } else if (GameConfig.minId == 1042) {
                    if ((tmpmj & 255) == gd.pengPos.getValue()) {
                        gd.playerAreas[0].pengPosTiles.get(gd.playerAreas[0].pengPosCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        gd.pengPos.getValue());
                        gd.playerAreas[0].pengPosTiles.get(gd.playerAreas[0].pengPosCount).inHand = true;
                        gd.playerAreas[0].pengPosCount++;
                    } else if ((tmpmj & 255) == gd.gangPos.getValue()) {
                        gd.playerAreas[0].gangPosTiles.get(gd.playerAreas[0].gangPosCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        gd.gangPos.getValue());
                        gd.playerAreas[0].gangPosTiles.get(gd.playerAreas[0].gangPosCount).inHand = true;
                        gd.playerAreas[0].gangPosCount++;
                    } else {
                        gd.playerAreas[0].discards.get(j).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].discards.get(j).inHand = true;
                        DebugLog.log("j=" + j);
                        gd.playerAreas[0].discardCount++;
                        j++;
                    }
                }
            }
            tmpm = body[t++];
            DebugLog.log("8-82 player0.daonum=" + tmpm);
            // Each meld takes 4 bytes, and t moves past all of them before the switch, so an
            // unknown type falls to default but still consumes its bytes and keeps later reads
            // aligned.
            for (byte i = 0; i < tmpm; i++) {
                byte lx = body[t++];
                t++;
                tmpmj = BitmapUtil.readShort(body, t);
                t += 2;
                switch (lx) {
                // Type 4 shows three consecutive codes from tmpmj, for example 3, 4 and 5; unlike
                // the other types it leaves the meld value unset.
                case 4:
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).first.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).second.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) ((tmpmj + 1) & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).third.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) ((tmpmj + 2) & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).visible = true;
                    gd.playerAreas[0].meldCount++;
                    // Every own meld shifts all hand tiles right by 3 * selfMeldWidth + 8, for
                    // example 98 for a width of 30, and the shifts add up over several melds.
                    for (byte c = 0; c < gd.playerAreas[0].count; c++) {
                        gd.playerAreas[0].inHandTiles.get(c).x += 3
                                * gameTable.selfMeldWidth + 8;
                    }
                    break;
                // Type 8 shows three copies of the same code and stores it as the meld value.
                case 8:
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).first.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).second.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).third.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).value = (short) (tmpmj & 255);
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).visible = true;
                    gd.playerAreas[0].meldCount++;
                    for (byte c = 0; c < gd.playerAreas[0].count; c++) {
                        gd.playerAreas[0].inHandTiles.get(c).x += 3
                                * gameTable.selfMeldWidth + 8;
                    }
                    break;
                // Type 16 shows four copies of the code and consumes one back tile while gangsLeft
                // is above zero.
                case 16:
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).first.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).second.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).third.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).fourth.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).value = (short) (tmpmj & 255);
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).visible = true;
                    gd.playerAreas[0].meldCount++;
                    for (byte c = 0; c < gd.playerAreas[0].count; c++) {
                        gd.playerAreas[0].inHandTiles.get(c).x += 3
                                * gameTable.selfMeldWidth + 8;
                    }
                    if (gd.gangsLeft > 0) {
                        mahjongGame.removeBackTile(gd);
                        gd.gangsLeft--;
                    }
                    break;
                // Type 32 shows back faces from backDrawables[0] on the first three tiles and the
                // real face only on the fourth.
                case 32:
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).first.imageId = gd.backDrawables[0];
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).second.imageId = gd.backDrawables[0];
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).third.imageId = gd.backDrawables[0];
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).fourth.imageId = mahjongGame
                            .getCardImageId(gd, (byte) 0,
                                    (short) (tmpmj & 255));
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).value = (short) (tmpmj & 255);
                    gd.playerAreas[0].melds
                            .get(gd.playerAreas[0].meldCount).visible = true;
                    gd.playerAreas[0].meldCount++;
                    for (byte c = 0; c < gd.playerAreas[0].count; c++) {
                        gd.playerAreas[0].inHandTiles.get(c).x += 3
                                * gameTable.selfMeldWidth + 8;
                    }
                    if (gd.gangsLeft > 0) {
                        mahjongGame.removeBackTile(gd);
                        gd.gangsLeft--;
                    }
                    break;
                // Type 64 first tests whether the code is the wild, 21, or a marker for the
                // current minId; such a tile goes to its pile with no meld and no hand shift, and
                // any other code is drawn as a four-copy meld.
                case 64:
                    if ((tmpmj & 255) == gd.laiziTile.getValue()) {
                        gd.playerAreas[0].laiziTiles
                                .get(gd.playerAreas[0].laiziCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        gd.laiziTile.getValue());
                        gd.playerAreas[0].laiziTiles.get(gd.playerAreas[0].laiziCount).inHand = true;
                        gd.playerAreas[0].laiziCount++;
                    } else if ((tmpmj & 255) == 21) {
                        gd.playerAreas[0].hongzhongTiles
                                .get(gd.playerAreas[0].hongzhongCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0, (short) 21);
                        gd.playerAreas[0].hongzhongTiles.get(gd.playerAreas[0].hongzhongCount).inHand = true;
                        gd.playerAreas[0].hongzhongCount++;
                    } else if (GameConfig.minId == 1041 && (tmpmj & 255) == 22) {
                        gd.playerAreas[0].facaiTiles
                                .get(gd.playerAreas[0].facaiCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0, (short) 22);
                        gd.playerAreas[0].facaiTiles.get(gd.playerAreas[0].facaiCount).inHand = true;
                        gd.playerAreas[0].facaiCount++;
                    } else if (GameConfig.minId == 1042 && (tmpmj & 255) == gd.pengPos.getValue()) {
                        gd.playerAreas[0].pengPosTiles
                                .get(gd.playerAreas[0].pengPosCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        gd.pengPos.getValue());
                        gd.playerAreas[0].pengPosTiles.get(gd.playerAreas[0].pengPosCount).inHand = true;
                        gd.playerAreas[0].pengPosCount++;
                    } else if (GameConfig.minId == 1042 && (tmpmj & 255) == gd.gangPos.getValue()) {
                        gd.playerAreas[0].gangPosTiles
                                .get(gd.playerAreas[0].gangPosCount).imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        gd.gangPos.getValue());
                        gd.playerAreas[0].gangPosTiles.get(gd.playerAreas[0].gangPosCount).inHand = true;
                        gd.playerAreas[0].gangPosCount++;
                    } else {
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).first.imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).second.imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).third.imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).fourth.imageId = mahjongGame
                                .getCardImageId(gd, (byte) 0,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).value = (short) (tmpmj & 255);
                        gd.playerAreas[0].melds
                                .get(gd.playerAreas[0].meldCount).visible = true;
                        gd.playerAreas[0].meldCount++;
                        for (byte c = 0; c < gd.playerAreas[0].count; c++) {
                            gd.playerAreas[0].inHandTiles.get(c).x += 3
                                    * gameTable.selfMeldWidth + 8;
                        }
                    }
                    // The back-tile removal runs for every type 64 entry, whether it went to a
                    // pile or became a meld, as long as gangsLeft is above zero.
                    if (gd.gangsLeft > 0) {
                        mahjongGame.removeBackTile(gd);
                        gd.gangsLeft--;
                    }
                    break;
                default:
                    break;
                }
                DebugLog.log("8-82 lx=" + lx + " tmpmj=" + tmpmj
                        + " player0.optcount="
                        + gd.playerAreas[0].meldCount + " play0.laizicount="
                        + gd.playerAreas[0].laiziCount + " play0.hongzhongcount="
                        + gd.playerAreas[0].hongzhongCount + " play0.facaicount="
                        + gd.playerAreas[0].facaiCount);
            }
            // The own area is marked dirty only after its hand, piles and melds are all set.
            gd.playerAreas[0].dirty = true;
            tmpm = body[t++];
            DebugLog.log("8-82 pnum=" + tmpm);
            byte pnum = tmpm; // tmpm is reused for each player's meld count below
            // Other players are numbered 1 to pnum and mapped to local seats with toLocalSeat; for
            // example pnum 3 reads three player blocks for m = 1, 2 and 3.
            for (byte m = 1; m < pnum + 1; m++) {
                byte tmpseat = BitmapUtil.toLocalSeat(m);
                gd.playerAreas[tmpseat].count = body[t++];
                DebugLog.log("8-82 players[" + tmpseat
                        + "].inhandcount=" + gd.playerAreas[tmpseat].count);
                // Other hands arrive as a count only, so their first count tiles are just made
                // visible and get no codes.
                for (byte i = 0; i < gd.playerAreas[tmpseat].count; i++) {
                    gd.playerAreas[tmpseat].inHandTiles.get(i).inHand = true;
                }
                // The extra tile of a 3n+2 hand moves 10 along each seat's own axis: y + 10 for
                // seat 1, x - 10 for seat 2 and y - 10 for seat 3; any other seat stays unmoved.
                if (((gd.playerAreas[tmpseat].count - 2) % 3) == 0) {
                    switch (tmpseat) {
                    case 1:
                        gd.playerAreas[tmpseat].inHandTiles.get(gd.playerAreas[tmpseat].count - 1).y += 10;
                        break;
                    case 2:
                        gd.playerAreas[tmpseat].inHandTiles.get(gd.playerAreas[tmpseat].count - 1).x -= 10;
                        break;
                    case 3:
                        gd.playerAreas[tmpseat].inHandTiles.get(gd.playerAreas[tmpseat].count - 1).y -= 10;
                        break;
                    }
                }
                tmpmjCount = body[t++];
                DebugLog.log("8-82 players[" + tmpseat
                        + "].outcount="
                        + gd.playerAreas[tmpseat].discardCount);
                // tmpj restarts at 0 for each player and indexes only that player's plain discard
                // row.
                byte tmpj = 0;
                for (byte i = 0; i < tmpmjCount; i++) {
                    tmpmj = BitmapUtil.readShort(body, t);
                    t += 2;
                    // Same pile rules as for the own discards, but images are fetched for this
                    // player's seat.
                    if ((tmpmj & 255) == gd.laiziTile.getValue()) {
                        gd.playerAreas[tmpseat].laiziTiles
                                .get(gd.playerAreas[tmpseat].laiziCount).imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        gd.laiziTile.getValue());
                        gd.playerAreas[tmpseat].laiziTiles.get(gd.playerAreas[tmpseat].laiziCount).inHand = true;
                        gd.playerAreas[tmpseat].laiziCount++;
                    } else if ((tmpmj & 255) == 21) {
                        gd.playerAreas[tmpseat].hongzhongTiles
                                .get(gd.playerAreas[tmpseat].hongzhongCount).imageId = mahjongGame
                                .getCardImageId(gd, tmpseat, (short) 21);
                        gd.playerAreas[tmpseat].hongzhongTiles
                                .get(gd.playerAreas[tmpseat].hongzhongCount).inHand = true;
                        gd.playerAreas[tmpseat].hongzhongCount++;
                    } else if (GameConfig.minId == 1041) {
                        if ((tmpmj & 255) == 22) {
                            gd.playerAreas[tmpseat].facaiTiles
                                    .get(gd.playerAreas[tmpseat].facaiCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat, (short) 22);
                            gd.playerAreas[tmpseat].facaiTiles
                                    .get(gd.playerAreas[tmpseat].facaiCount).inHand = true;
                            gd.playerAreas[tmpseat].facaiCount++;
                        } else {
                            gd.playerAreas[tmpseat].discards
                                    .get(tmpj).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].discards
                                    .get(tmpj).inHand = true;
                            gd.playerAreas[tmpseat].discardCount++;
                            tmpj++;
                            DebugLog.log("tmpj--" + tmpj);
                        }
                    } else if (GameConfig.minId == 1042) {
                        if ((tmpmj & 255) == gd.pengPos.getValue()) {
                            gd.playerAreas[tmpseat].pengPosTiles
                                    .get(gd.playerAreas[tmpseat].pengPosCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            gd.pengPos.getValue());
                            gd.playerAreas[tmpseat].pengPosTiles
                                    .get(gd.playerAreas[tmpseat].pengPosCount).inHand = true;
                            gd.playerAreas[tmpseat].pengPosCount++;
                        } else if ((tmpmj & 255) == gd.gangPos.getValue()) {
                            gd.playerAreas[tmpseat].gangPosTiles
                                    .get(gd.playerAreas[tmpseat].gangPosCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            gd.gangPos.getValue());
                            gd.playerAreas[tmpseat].gangPosTiles
                                    .get(gd.playerAreas[tmpseat].gangPosCount).inHand = true;
                            gd.playerAreas[tmpseat].gangPosCount++;
                        } else {
                            gd.playerAreas[tmpseat].discards
                                    .get(tmpj).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].discards
                                    .get(tmpj).inHand = true;
                            gd.playerAreas[tmpseat].discardCount++;
                            tmpj++;
                            DebugLog.log("tmpj--" + tmpj);
                        }
                    }
                }
                tmpm = body[t++];
                DebugLog.log("8-82 players[" + tmpseat + "].daonum="
                        + tmpm);
                for (byte i = 0; i < tmpm; i++) {
                    // Same 4-byte meld record as the own area: type, one skipped byte, then the
                    // code short.
                    byte lx = body[t++];
                    t++;
                    tmpmj = BitmapUtil.readShort(body, t);
                    t += 2;
                    DebugLog.log("8-82 player[" + tmpseat + "] dlx=" + lx
                            + " tmpmj=" + tmpmj);
                    switch (lx) {
                    case 4:
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).first.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).second.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) ((tmpmj + 1) & 255));
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).third.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) ((tmpmj + 2) & 255));
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).visible = true;
                        gd.playerAreas[tmpseat].meldCount++;

                        // Hand shift per seat: seat 1 adds 3 * (rightMeldHeight - 1) to y, seat 2
                        // subtracts 3 * oppositeMeldWidth + 8 from x, and seat 3 subtracts 3 *
                        // (leftMeldHeight - 2) from y; for example a rightMeldHeight of 20 gives
                        // 57.
                        switch (tmpseat) {
                        case 1:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y += 3
                                        * (gameTable.rightMeldHeight - 1);
                            }
                            break;
                        case 2:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).x -= 3
                                        * gameTable.oppositeMeldWidth + 8;
                            }
                            break;
                        case 3:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y -= 3
                                        * (gameTable.leftMeldHeight - 2);
                            }
                            break;
                        }
                        break;
                    // Types 8 and 16 share this branch; only 16 adds the fourth tile, stores the
                    // meld value and consumes a back tile.
                    case 8:
                    case 16:
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).first.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).second.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) (tmpmj & 255));
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).third.imageId = mahjongGame
                                .getCardImageId(gd, tmpseat,
                                        (short) (tmpmj & 255));
                        if (lx == 16) {
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).fourth.imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).value = (short) (tmpmj & 255);
                            if (gd.gangsLeft > 0) {
                                mahjongGame.removeBackTile(gd);
                                gd.gangsLeft--;
                            }
                        }
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).visible = true;
                        gd.playerAreas[tmpseat].meldCount++;

                        switch (tmpseat) {
                        case 1:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y += 3
                                        * (gameTable.rightMeldHeight - 1);
                            }
                            break;
                        case 2:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).x -= 3
                                        * gameTable.oppositeMeldWidth + 8;
                            }
                            break;
                        case 3:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y -= 3
                                        * (gameTable.leftMeldHeight - 2);
                            }
                            break;
                        }
                        break;
                    // Type 32 shows the back face of this seat on all four tiles of another
                    // player, though value still keeps the code.
                    case 32:
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).first.imageId = gd.backDrawables[tmpseat];
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).second.imageId = gd.backDrawables[tmpseat];
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).third.imageId = gd.backDrawables[tmpseat];
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).fourth.imageId = gd.backDrawables[tmpseat];
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).value = (short) (tmpmj & 255);
                        gd.playerAreas[tmpseat].melds
                                .get(gd.playerAreas[tmpseat].meldCount).visible = true;
                        gd.playerAreas[tmpseat].meldCount++;

                        switch (tmpseat) {
                        case 1:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y += 3
                                        * (gameTable.rightMeldHeight - 1);
                            }
                            break;
                        case 2:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).x -= 3
                                        * gameTable.oppositeMeldWidth + 8;
                            }
                            break;
                        case 3:
                            for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                gd.playerAreas[tmpseat].inHandTiles
                                        .get(c).y -= 3
                                        * (gameTable.leftMeldHeight - 2);
                            }
                            break;
                        }
                        if (gd.gangsLeft > 0) {
                            mahjongGame.removeBackTile(gd);
                            gd.gangsLeft--;
                        }
                        break;
                    // Same pile-or-meld choice as type 64 for the own area, with this seat's
                    // images and hand shift.
                    case 64:
                        if ((tmpmj & 255) == gd.laiziTile.getValue()) {
                            gd.playerAreas[tmpseat].laiziTiles
                                    .get(gd.playerAreas[tmpseat].laiziCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            gd.laiziTile.getValue());
                            gd.playerAreas[tmpseat].laiziTiles
                                    .get(gd.playerAreas[tmpseat].laiziCount).inHand = true;
                            gd.playerAreas[tmpseat].laiziCount++;
                        } else if ((tmpmj & 255) == 21) {
                            gd.playerAreas[tmpseat].hongzhongTiles
                                    .get(gd.playerAreas[tmpseat].hongzhongCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat, (short) 21);
                            gd.playerAreas[tmpseat].hongzhongTiles
                                    .get(gd.playerAreas[tmpseat].hongzhongCount).inHand = true;
                            gd.playerAreas[tmpseat].hongzhongCount++;
                        } else if (GameConfig.minId == 1041 && (tmpmj & 255) == 22) {
                            gd.playerAreas[tmpseat].facaiTiles
                                    .get(gd.playerAreas[tmpseat].facaiCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat, (short) 22);
                            gd.playerAreas[tmpseat].facaiTiles
                                    .get(gd.playerAreas[tmpseat].facaiCount).inHand = true;
                            gd.playerAreas[tmpseat].facaiCount++;
                        } else if (GameConfig.minId == 1042 && (tmpmj & 255) == gd.pengPos.getValue()) {
                            gd.playerAreas[tmpseat].pengPosTiles
                                    .get(gd.playerAreas[tmpseat].pengPosCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            gd.pengPos.getValue());
                            gd.playerAreas[tmpseat].pengPosTiles
                                    .get(gd.playerAreas[tmpseat].pengPosCount).inHand = true;
                            gd.playerAreas[tmpseat].pengPosCount++;
                        } else if (GameConfig.minId == 1042 && (tmpmj & 255) == gd.gangPos.getValue()) {
                            gd.playerAreas[tmpseat].gangPosTiles
                                    .get(gd.playerAreas[tmpseat].gangPosCount).imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            gd.gangPos.getValue());
                            gd.playerAreas[tmpseat].gangPosTiles
                                    .get(gd.playerAreas[tmpseat].gangPosCount).inHand = true;
                            gd.playerAreas[tmpseat].gangPosCount++;
                        } else {
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).first.imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).second.imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).third.imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).fourth.imageId = mahjongGame
                                    .getCardImageId(gd, tmpseat,
                                            (short) (tmpmj & 255));
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).value = (short) (tmpmj & 255);
                            gd.playerAreas[tmpseat].melds
                                    .get(gd.playerAreas[tmpseat].meldCount).visible = true;
                            gd.playerAreas[tmpseat].meldCount++;

                            switch (tmpseat) {
                            case 1:
                                for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                    gd.playerAreas[tmpseat].inHandTiles
                                            .get(c).y += 3
                                            * (gameTable.rightMeldHeight - 1);
                                }
                                break;
                            case 2:
                                for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                    gd.playerAreas[tmpseat].inHandTiles
                                            .get(c).x -= 3
                                            * gameTable.oppositeMeldWidth + 8;
                                }
                                break;
                            case 3:
                                for (byte c = 0; c < gd.playerAreas[tmpseat].count; c++) {
                                    gd.playerAreas[tmpseat].inHandTiles
                                            .get(c).y -= 3
                                            * (gameTable.leftMeldHeight - 2);
                                }
                                break;
                            }
                        }
                        // As for the own area, a back tile is consumed for every type 64 entry
                        // while gangsLeft is above zero.
                        if (gd.gangsLeft > 0) {
                            mahjongGame.removeBackTile(gd);
                            gd.gangsLeft--;
                        }
                        break;
                    default:
                        break;
                    }
                    DebugLog.log("8-82 player[" + tmpseat + "].optcount="
                            + gd.playerAreas[tmpseat].meldCount + " laizicount="
                            + gd.playerAreas[tmpseat].laiziCount + " hongzhongcount="
                            + gd.playerAreas[tmpseat].hongzhongCount + " facaicount="
                            + gd.playerAreas[tmpseat].facaiCount);
                }
                // Each other area is marked dirty once its hand, piles and melds are set.
                gd.playerAreas[tmpseat].dirty = true;
            }
            // For 1042 with huSpacing 1 from resumeGameDesk, one tile coded tileWidth is placed at
            // the discard spot of seat meldSpacing and its animation restarts.
            if (GameConfig.minId == 1042) {
                if (gd.huSpacing == 1) {
                    gd.gangSeat = gd.meldSpacing;
                    DeskView.drawFrontTile(gd);
                    gd.screenPos.setId(gd.tileWidth);
                    gd.screenPos.imageId = mahjongGame
                            .getCardImageIdAt(gd, gd.meldSpacing,
                                    gd.screenPos.getValue());
                    // Thread.sleep blocks the calling thread for 90 ms; an interrupt lands in the
                    // catch below and skips the remaining setup.
                    Thread.sleep(90);
                    // Step 0 and the current time restart the outTiles animation clock from this
                    // point.
                    gd.outTiles.step = 0;
                    gd.outTiles.startMillis = System.currentTimeMillis();
                    // Seats 0 to 3 each take their own discard coordinates from gameTable and the
                    // matching direction; any other value keeps the previous position and
                    // direction.
                    switch (gd.meldSpacing) {
                    case 0:
                        gd.screenPos.x = gameTable.discardX0;
                        gd.screenPos.y = gameTable.discardY0;
                        gd.outTiles.direction = 0;
                        break;
                    case 1:
                        gd.screenPos.x = gameTable.discardX1;
                        gd.screenPos.y = gameTable.discardY1;
                        gd.outTiles.direction = 1;
                        break;
                    case 2:
                        gd.screenPos.x = gameTable.discardX2;
                        gd.screenPos.y = gameTable.discardY2;
                        gd.outTiles.direction = 2;
                        break;
                    case 3:
                        gd.screenPos.x = gameTable.discardX3;
                        gd.screenPos.y = gameTable.discardY3;
                        gd.outTiles.direction = 3;
                        break;
                    }
                    // The tile is shown and canChi is set only on this path, so a 1041 resume or
                    // huSpacing other than 1 leaves both as they were.
                    gd.screenPos.inHand = true;
                    gd.canChi = true;
                }
            }
        } catch (Exception e) {
            // Only the exception text is logged, and areas already rebuilt before the failure keep
            // their new state.
            DebugLog.log("Exception err in resumeGameCard " + e.toString());
        }
    }

    /**
     * 处理初始发牌信息
     * @param body 消息体
     * @param data 玩家区域数组
     */
    public final void dealInitialTiles(byte[] body, HandTiles[] data) {
        // Byte 1 is the tile count and the codes follow as shorts from offset 2, so tile i sits at
        // 2 + 2i; 13 tiles need a body of at least 28 bytes.
        byte handCount = body[1];
        for (byte i = 0; i < handCount; i++) {
            short mahjongCode = (short) (BitmapUtil.readShort(body, 2 + i * 2) & 0xffff);
            data[0].inHandTiles.get(i).setId(mahjongCode);
            DebugLog.log("DealMsg1-->card[" + i + "]=" + mahjongCode);
        }
        // All four areas get the same count, but only area 0 got tile codes above; the other hands
        // hold no codes.
        for (byte i = 0; i < 4; i++) {
            data[i].count = handCount;
            data[i].dirty = true;
        }
        // Requires setCallback first; with no callback this throws NullPointerException after the
        // areas have already been updated.
        callback.onTilesDealt();
    }

    /**
     * 类型2: 处理座位及骰子指令
     * @param body 消息体
     * @param data 玩家区域数组
     * @param gd 游戏面板
     */
    public final void setSeatPositions(byte[] body, HandTiles[] data, GameBoard gd) {
        // Body: bytes 0 to 3 are the dice, 4 the dealer seat, 5 the own direction, and 6
        // outTimeBase for minId 1042. The compass and dealer logic matches resumeGameDesk, but
        // there is no try/catch here, so an index error reaches the caller.
        byte t = 4;
        byte tmpseat = body[t++];
        byte mydrice = body[t++];
        // As in resumeGameDesk, both range checks only log, and the values are used afterwards as
        // received.
        if (tmpseat > 3 || tmpseat < 0) {
            DebugLog.log("8-2号指令中，掷2次骰子中庄家座位号出错  tmpseat=" + tmpseat);
        }
        if (mydrice > 3 || mydrice < 0) {
            DebugLog.log("8-2号指令中，掷2次骰子中自己的方位出错  mydrice=" + mydrice);
        }
        DebugLog.log("8-2号指令中，  tmpseat=" + tmpseat + "  mydrice=" + mydrice);
        // Same (mydrice + 3) % 4 mapping as resumeGameDesk picks the compass image.
        byte compassIndex = (byte) (((mydrice + 4) - 1) % 4);
        gd.extraSprite.imageId = BitmapUtil.getDrawableId(context,
                "daymatch_east" + compassIndex);
        String bstring = "东北西南东北西南";
        // The index tmpseat + mydrice stays inside the repeated eight-character string for values
        // 0 to 3; a sum outside 0 to 7 throws from charAt and reaches the caller.
        gd.pendingMessage = "庄家:" + bstring.charAt(tmpseat + mydrice);
        gd.extraSprite.inHand = true;
        // The own area takes the direction byte as its seat; the dealer flag below uses the raw
        // dealer byte as its index.
        data[0].seat = mydrice;
        for (byte i = 0; i < 4; i++) {
            data[i].isDealer = false;
        }
        data[tmpseat].isDealer = true;
        gd.bankerSeat = tmpseat;
        // The dice are copied into a new array and passed to onDiceRolled rather than stored on
        // gd; resumeGameDesk instead sets gd.dice and calls setDicePosition.
        byte[] tmpsezhi = new byte[4];
        for (byte i = 0; i < 4; i++) {
            tmpsezhi[i] = body[i];
        }
        // Byte 6 is read only for 1042; other ids leave outTimeBase as it was, and the log line
        // then prints that old value.
        if (GameConfig.minId == 1042) {
            gd.outTimeBase = body[6];
        }
        DebugLog.log("8-2 sezhi[0]=" + tmpsezhi[0] + " sezhi[1]="
                + tmpsezhi[1] + " sezhi[2]=" + tmpsezhi[2] + " sezhi[3]="
                + tmpsezhi[3] + " outTimeBase=" + gd.outTimeBase);
        // Requires setCallback first; without a callback this throws after the dealer and seat
        // fields are already set.
        callback.onDiceRolled(tmpsezhi);
    }

    /**
     * 处理赖子信息
     * @param body 消息体
     * @param gd 游戏面板
     */
    public final void applyLaiziInfo(byte[] body, GameBoard gd) {
        // Body layout: wild code short at 0, origin short at 2, waitFlag byte at 4, and for 1042
        // the marker shorts at 6 and 8; resumeGameDesk reads the same fields 8 bytes later.
        gd.waitFlag = body[4];
        short laizi = BitmapUtil.readShort(body, 0);
        short laizip = BitmapUtil.readShort(body, 2);
        short peng = 0;
        short gang = 0;
        // As in resumeGameDesk, 1041 fixes the marker codes at 21 and 22, and any id other than
        // 1041 or 1042 leaves both at 0.
        if (GameConfig.minId == 1041) {
            peng = 21;
            gang = 22;
        } else if (GameConfig.minId == 1042) {
            peng = BitmapUtil.readShort(body, 6);
            gang = BitmapUtil.readShort(body, 8);
        }
        // Only the low byte of the two wild codes is kept; for example a raw short of 0x0105
        // becomes 5.
        laizi = (short) (laizi & 255);
        laizip = (short) (laizip & 255);
        DebugLog.log("laizi=" + laizi + " laizip=" + laizip);
        gd.originPos.setId(laizip);
        gd.laiziTile.setId(laizi);
        gd.pengPos.setId(peng);
        gd.gangPos.setId(gang);
        // Same image naming as resumeGameDesk: "o" plus 100 plus the value, with an "s" in front
        // when statusFlag is 1.
        String bita1 = "o"
                + Short.toString((short) (100 + gd.laiziTile.getValue()));
        if (1 == GameConfig.statusFlag) {
            bita1 = "s" + bita1;
        }
        int bid1 = BitmapUtil.getDrawableId(context, bita1);
        gd.laiziTile.imageId = bid1;
        bita1 = "o" + Short.toString((short) (100 + gd.pengPos.getValue()));
        if (1 == GameConfig.statusFlag) {
            bita1 = "s" + bita1;
        }
        bid1 = BitmapUtil.getDrawableId(context, bita1);
        gd.pengPos.imageId = bid1;
        bita1 = "o" + Short.toString((short) (100 + gd.gangPos.getValue()));
        if (1 == GameConfig.statusFlag) {
            bita1 = "s" + bita1;
        }
        bid1 = BitmapUtil.getDrawableId(context, bita1);
        gd.gangPos.imageId = bid1;
        // Shows the same four sprites as resumeGameDesk, but leaves canPeng unchanged and does not
        // call setWildTile.
        gd.laiziFrame.inHand = true;
        gd.laiziTile.inHand = true;
        gd.pengPos.inHand = true;
        gd.gangPos.inHand = true;
    }
}
