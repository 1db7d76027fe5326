/*
 * Draws a four-seat score sheet onto an Android Canvas: a background bitmap, a close button and
 * one text column per seat. The constructor loads both bitmaps and copies a Layout's coordinates
 * into each PlayerState, storing x and y positions in fields such as bet, wins, losses, draws,
 * streak and maxStreak. drawScoreSheet and drawScoreDetail then read those positions together with
 * each seat's game values. After each printed line they move a y cursor down by lineHeight,
 * smallGap or rowGap. drawScoreSheet keeps its cursor in points and, between sections, moves every
 * seat to the lowest cursor so that each section starts on a shared row. Both draw methods share
 * one Paint, so after release they throw on their first use of the nulled fields and only log it.
 */
package com.melvitix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.norvelix.R;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;

public final class ScoreSheet {
    /**
     * Used only to reach resources while the constructor loads the bitmaps; release sets it to
     * null.
     */
    private Context context;         /* 上下文    */
    /**
     * Drawn with its top-left corner at backgroundX, backgroundY; both draw methods skip it once
     * it is null or recycled, and release leaves it in that state.
     */
    public Bitmap background;       /* 战绩背景位图        */
    public Bitmap closeBitmap;      /* 关闭位图     */

    /**
     * Created with four entries, seat index 0 to 3, and seat 0 is labelled 自己 in drawScoreDetail.
     * Besides game values, each entry holds the screen positions the constructor sets for its
     * seat.
     */
    public PlayerState[] players;    /* 4 player     */
    /**
     * Shared by every draw call, which sets size, color and flags before each group of text, so a
     * setting left by the previous group carries over until changed. setFlags replaces all flags
     * with anti-aliasing alone.
     */
    private Paint paint = new Paint();
    /**
     * Copied from the Layout in the constructor and never changed afterwards, like the other three
     * position fields.
     */
    private float backgroundX = 0 ; /* 战绩背景位图横坐标        */
    private float backgroundY = 0 ; /* 战绩背景位图纵坐标        */
    private float closeX = 0 ;      /* 关闭按钮横坐标    */
    private float closeY = 0 ;      /* 关闭按钮纵坐标    */
    /**
     * Added to short cursors by compound assignment, which narrows the float sum back to short: a
     * cursor at 100 with lineHeight 30.7 becomes 130, so any fraction is lost at every step.
     */
    private float lineHeight = 0 ;  //大间距
    /**
     * Used only by drawScoreDetail, after separators and before the 连赖, 连金 and cap lines.
     */
    private float smallGap = 0 ;    //小间距
    /**
     * Used only by drawScoreDetail, before the repeated name, before each fan line and between the
     * totals lines.
     */
    private float rowGap = 0 ;    //行间距
    /**
     * When true, both draw methods print only names, 黄庄 and a final score, and skip every detail
     * section.
     */
    public boolean showFinal=false;
    /**
     * Printed as 连赖 only when it is above 1, and it is identical for all seats; drawScoreDetail
     * also multiplies it into the subtotal divisor.
     */
    public short streak;/*连赖*/

    public boolean visible;

    /**
     * Printed as 财富加倍 for every seat in both views, and used as a factor in drawScoreDetail's
     * subtotal divisor.
     */
    public int richMultiplier;
    /**
     * Needs a Layout whose positions are already computed. The streak passed in becomes the
     * sheet-wide 连赖 count used by both views.
     */
    public ScoreSheet(Context context, Layout layout, short streak) {
        this.context = context;
        // The background load is given two size arguments, while the close bitmap uses the
        // single-argument load.
        background = BitmapLoader.load(this.context.getResources(), R.drawable.zhanjibg, 1065, 646);/*加载战绩详细背景*/
        closeBitmap = BitmapLoader.load(this.context.getResources(), R.drawable.closezhanji);/*加载关闭按钮*/
        backgroundX = layout.backgroundX;
        backgroundY = layout.backgroundY;
        closeX = layout.closeX;
        closeY = layout.closeY;
        this.streak = streak;

        lineHeight =layout.lineHeight;//大间距
        smallGap =layout.smallGap;    //小间距
        rowGap =layout.rowGap;    //行间距
        // players has no initializer and nothing earlier in the constructor assigns it, so this
        // check passes and four fresh PlayerState objects are created.
        if (players == null) {
            players = new PlayerState[4];
            for (byte i = 0; i < 4; i++) {
                players[i] = new PlayerState();
            }
        }
        // Each seat's x values step by rowSpacing: bet is the name and separator column and wins
        // is the detail column, both narrowed to short. With nameX 40 and rowSpacing 260, seat 2
        // gets bet 560. The y fields are the same for every seat: losses holds nameY, draws
        // startY, streak finalY and maxStreak totalY.
        for (byte i = 0; i < 4; i++) {
            players[i].bet = (short) (layout.nameX + layout.rowSpacing * i);
            players[i].wins = (short)(layout.detailX+layout.rowSpacing*i);
            players[i].losses = layout.nameY;
            players[i].draws = layout.startY;
            players[i].streak = layout.finalY;
            players[i].maxStreak = layout.totalY;
        }

    }

    /**
     * Recycles each bitmap only when it exists and is not yet recycled, so a second call leaves
     * them alone; afterwards the object cannot draw again, since paint and players are null.
     */
    public final void release() {
        if (null != background && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        if (null != closeBitmap && !closeBitmap.isRecycled()) {
            closeBitmap.recycle();
            closeBitmap = null;
        }
        paint = null;
        players = null;
        context = null;
    }

    /*
     * 绘制游戏结束后的详细战绩
     */
    public final void drawScoreSheet(Canvas canvas) {
        // Any exception thrown while drawing ends the frame at that point and is only logged,
        // leaving what was already drawn on the canvas.
        try {
            if (null != background && !background.isRecycled()) {
                canvas.drawBitmap(background, backgroundX, backgroundY, null);
            }
            if (null != closeBitmap && !closeBitmap.isRecycled()) {
                Logger.log("绘制战绩关闭！2"+closeBitmap);
                canvas.drawBitmap(closeBitmap, closeX, closeY, null);
                Logger.log("绘制战绩关闭！3"+closeBitmap);
            }


            Logger.log("zhanji");
            for (byte i = 0; i < 4; i++) {/*绘制玩家名称*/
                paint.setTextSize(28);
                // Names go in the name column at nameY, in red for a ready seat and blue
                // otherwise, before either layout branch.
                if (players[i].isReady) {
                    paint.setColor(Color.RED);
                    canvas.drawText(players[i].playerName, players[i].bet, players[i].losses, paint);
                } else {
                    paint.setColor(Color.BLUE);
                    canvas.drawText(players[i].playerName, players[i].bet, players[i].losses, paint);
                }
                Logger.log("战绩：1");
            }


            // In this layout, each seat gets only 黄庄 at startY and a final score at finalY after
            // its name.
            if (showFinal) {

                paint.setTextSize(28);
                paint.setColor(Color.RED);
                for (byte i = 0; i < 4; i++) {
                    // Resets the cursor to startY; the 黄庄 text is drawn there without moving it.
                    players[i].points=players[i].draws;
                    // The literal is never blank, so 黄庄 is drawn in every column.
                    if ("黄庄".trim().compareTo("") != 0) {
                        canvas.drawText("黄庄", players[i].wins, players[i].points, paint);
                    }
                    Logger.log("战绩：黄庄");

                }
                for (byte i = 0; i < 4; i++) {
                    // The score text here is fixed and does not read startTime.
                    canvas.drawText("最终分：0", players[i].wins, players[i].streak, paint);
                    Logger.log("战绩：黄庄--最终分");

                }
            } else {

                // Each seat's cursor starts at startY, so every frame redraws from the same rows
                // whatever the previous call left in points.
                for (byte i = 0; i < 4; i++ ) {
                    paint.setTextSize(24);
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);

                    players[i].points=players[i].draws;
                    // The initial amount comes from lastActionTime; the separator that follows is
                    // drawn at the name column's x rather than the detail column's.
                    canvas.drawText("初始:" + players[i].lastActionTime + "金币", players[i].wins, players[i].points, paint);
                    players[i].points +=lineHeight;
                    canvas.drawText("-------------------------", players[i].bet, players[i].points, paint);
                    players[i].points +=lineHeight;

                Logger.log("战绩：2");
            }


                // Prints the room base from score. The columns still share one cursor here,
                // because every seat has advanced by the same two steps from the same startY.
                for (byte i = 0; i < 4; i++) {/*绘制房间底金*/
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    canvas.drawText("房间底金:  " + players[i].score, players[i].wins, players[i].points, paint);
                    players[i].points +=lineHeight;
                Logger.log("战绩：3");
            }

                // The winner is the first seat whose startTime is above zero: with values 0, 0,
                // 12, 5 it is seat 2. When none is positive, seat 0 is used.
                byte winnerSeat = 0;

                for (byte i = 0; i < 4; i++) {
                    if ( players[i].startTime>0) {
                        winnerSeat = i;
                        Logger.log("战绩：5赢家座位号    " + winnerSeat);
                        break;
                    }
                }

                // Aligns the columns. y grows downward on a Canvas, so the largest cursor is the
                // lowest line, and every seat is moved to it. Cursors 190, 220, 190, 190 all
                // become 220, so the next section starts on one row below the longest column. The
                // same step repeats after each later section.
                short initPoints=players[0].points;

                for (int y = 1; y < 4; y++) {/*对齐行*/
                    if (players[y].points > initPoints) {
                        initPoints = players[y].points;
                    }
                }
                for (int y = 0; y < 4; y++) {/*对齐行*/
                    players[y].points = initPoints;
                }


                // Every seat gets the same 连赖 line, since streak belongs to the sheet rather than
                // the seat. With a streak of 1 or less, nothing is drawn and no cursor moves.
                for (byte i = 0; i < 4; i++) {/*连赖*/
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    String info = "";
                    if (streak > 1) {
                        info = "连赖    ×  " + streak;
                    }
                    if(info.trim().compareTo("")!=0) {
                        canvas.drawText(info, players[i].wins, players[i].points, paint);
                        players[i].points +=lineHeight;
                    }
                }

                initPoints=players[0].points;

                for (int y = 1; y < 4; y++) {/*对齐行*/
                    if (players[y].points > initPoints) {
                        initPoints = players[y].points;
                    }
                }

                for (int y = 0; y < 4; y++) {/*对齐行*/
                    players[y].points = initPoints;
                }

            // The fan line uses the winner's cardValues[0]. Every seat with negative totalMoney
            // then gets a line formatted from that same fan value with its own status. A zero or
            // negative value skips this whole block.
            paint.setColor(players[winnerSeat].isReady ? Color.RED : Color.BLUE);
            int nFanxing=players[winnerSeat].cardValues[0];
            if( nFanxing > 0) {/*番型*/

                // The winner's fan type is cast to byte for formatFan; a blank result draws
                // nothing and leaves the cursor unchanged.
                String info = BitmapLoader.formatFan((byte) nFanxing, players[winnerSeat].status);

                if(info.trim().compareTo("")!=0) {
                    // Only the winner's column advances here. The loser loop below then adds a
                    // line to each seat with negative totalMoney, and the alignment after it evens
                    // the columns again.
                    canvas.drawText(info, players[winnerSeat].wins, players[winnerSeat].points, paint);
                    players[winnerSeat].points +=lineHeight;
                }
                for (byte i = 0; i < 4; i++) {/*番型*/
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    String loserInfo = "";
                    if (players[i].totalMoney < 0) {
                        loserInfo = BitmapLoader.formatFan((byte) nFanxing, players[i].status);
                    }
                    if(loserInfo.trim().compareTo("")!=0) {
                        canvas.drawText(loserInfo, players[i].wins, players[i].points, paint);
                        players[i].points +=lineHeight;
                    }
                }
            }

                initPoints=players[0].points;

                for (int y = 1; y < 4; y++) {/*对齐行*/
                    if (players[y].points > initPoints) {
                        initPoints = players[y].points;
                    }
                }

                for (int y = 0; y < 4; y++) {/*对齐行*/
                    players[y].points = initPoints;
                }

                for (byte i = 0; i < 4; i++) {
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    // cardValues[1] packs two 4-bit counts: the low nibble is 红中杠 and the high
                    // nibble is 发财杠. A value of 0x23 prints 红中杠：3番 and then 发财杠：2番, and either
                    // line is skipped when its nibble is 0.
                    short hongzhongCount=(short) (players[i].cardValues[1]&0xFF);
                    if ((hongzhongCount &0x0F)>0) {
                        String info = "红中杠：" + ((hongzhongCount &0x0F) )+ "番";

                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    if (((hongzhongCount >> 4)&0x0F) >0) {
                        String info = "发财杠：" +  (((hongzhongCount >> 4) & 0x0F))+ "番";

                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }

                    // cardValues[2], [3], [4] and [7] are counts printed as that many 番. Masking
                    // with 0xFF reads the low byte as 0 to 255, so only a zero byte skips the
                    // line.
                    short pguang=(short) (players[i].cardValues[2]&0xFF);
                    if(pguang>0) {
                        String info = "赖子杠：" +  pguang + "番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }

                    short mingguang=(short) (players[i].cardValues[3]&0xFF);
                    if(mingguang>0){
                        String info = "明   杠：" + mingguang + "番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    short angang=(short) (players[i].cardValues[4]&0xFF);
                    if(angang>0) {
                        String info = "暗   杠：" + angang + "番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }

                    // cardValues[5], [8], [9] and [10] act as flags: any nonzero low byte prints a
                    // fixed line, whatever its value.
                    if((short) (players[i].cardValues[5]&0xFF)>0){
                        String info = "硬   胡：1番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText("硬   胡：1番", players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    if((short) (players[i].cardValues[6]&0xFF)>0) {
                        String info = "";
                        // The 点炮 line shows 1 番 only when the winner's fan type is exactly 1;
                        // otherwise it carries no count.
                        if (1 == players[winnerSeat].cardValues[0]) {
                            info = "点   炮：1 番";

                        } else {
                            info = "点   炮";
                        }

                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    short kaihou=(short) (players[i].cardValues[7]&0xFF);

                    if(kaihou>0) {
                        String info = "开   口：" + kaihou + "番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }

                    if((short) (players[i].cardValues[8]&0xFF)>0) {
                        String info = "包   胡";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    if((short) (players[i].cardValues[9]&0xFF)>0) {
                        String info = "庄   家：1 番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                    if((short) (players[i].cardValues[10]&0xFF)>0){
                        String info = "自   摸：1 番";
                        if(info.trim().compareTo("")!=0) {
                            canvas.drawText(info, players[i].wins, players[i].points, paint);
                            players[i].points +=lineHeight;
                        }
                    }
                }


                initPoints=players[0].points;

                for (int y = 1; y < 4; y++) {/*对齐行*/
                    if (players[y].points > initPoints) {
                        initPoints = players[y].points;
                    }
                }

                for (int y = 0; y < 4; y++) {/*对齐行*/
                    players[y].points = initPoints;
                }

                // Each seat gets a separator, the subtotal and another separator at the name
                // column, each followed by one lineHeight, so every column grows by the same three
                // steps.
                for (byte i = 0; i < 4; i++) {/*计算胡牌得分*/
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    Logger.log("战绩：9");
                    canvas.drawText("=============", players[i].bet, players[i].points, paint);
                    players[i].points +=lineHeight;
                    Logger.log("战绩：胡牌小计     " + players[i].endTime);
                    // cardValues[13] equal to 1 selects 金币 as the unit; any other value selects
                    // 金条. endTime is printed as a magnitude, and the minus sign comes only from
                    // totalMoney being negative.
                    canvas.drawText(1 == players[i].cardValues[13] ? (players[i].totalMoney < 0 ? "小计: -" + players[i].endTime + "金币" : "小计:" + players[i].endTime + "金币") : (players[i].totalMoney < 0 ? "小计: -" + players[i].endTime + "金条" : "小计:" + players[i].endTime + "金条"), players[i].bet, players[i].points, paint);
                    players[i].points +=lineHeight;
                    canvas.drawText("=============", players[i].bet, players[i].points, paint);
                    players[i].points +=lineHeight;
                    Logger.log("战绩：9——1");

                }

                initPoints=players[0].points;

                for (int y = 1; y < 4; y++) {/*对齐行*/
                    if (players[y].points > initPoints) {
                        initPoints = players[y].points;
                    }
                }

                for (int y = 0; y < 4; y++) {/*对齐行*/
                    players[y].points = initPoints;
                }

            /*绘制财富加倍，最终分*/
                for (byte i = 0; i < 4; i++) {/*财富加倍*/
                    // The 财富加倍 line uses the sheet-wide richMultiplier, so all columns show the
                    // same factor.
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    {
                        canvas.drawText("财富加倍    ×"+richMultiplier, players[i].wins, players[i].points, paint);
                        players[i].points +=lineHeight;
                    }
                    // The final score is drawn at the fixed finalY row rather than at the cursor,
                    // so it stays in place however many lines come before it. As with the
                    // subtotal, cardValues[13] equal to 1 chooses 金币 and any other value 金条.
                    if (1 == players[i].cardValues[13]) {
                        canvas.drawText("最终分："+players[i].startTime+"金币", players[i].wins, players[i].streak, paint);

                    }else{
                        canvas.drawText("最终分："+players[i].startTime+"金条", players[i].wins, players[i].streak, paint);

                    }
                    Logger.log("战绩：10");

                }
            }
        } catch (Exception ex) {
            // Logs the exception text only; nothing is rethrown or reset.
            Logger.log("Exception in printZhanJi err:" + ex.toString());
        }
    }


    /*
     * 绘制游戏过程中的战绩
     */
    public final void drawScoreDetail(Canvas canvas) {
        // Unlike drawScoreSheet, this view keeps its cursor in a local detailY and never writes
        // points, so it leaves the other view's cursor state alone. Any exception ends the frame
        // and is only logged.
        try {
            if (null != background && !background.isRecycled()) {
                canvas.drawBitmap(background, backgroundX, backgroundY, null);
            }
            if (null != closeBitmap && !closeBitmap.isRecycled()) {
                Logger.log("绘制战绩关闭！2"+closeBitmap);
                canvas.drawBitmap(closeBitmap, closeX, closeY, null);
                Logger.log("绘制战绩关闭！3"+closeBitmap);
            }


            // Each seat draws its name, 黄庄 at startY and a final score from startTime at finalY.
            // All three are red whatever isReady is, and the score sits in the name column.
            if (showFinal) {
                for (byte i = 0; i < 4; i++) {/*绘制玩家名称*/
                    paint.setTextSize(28);
                    paint.setColor(Color.RED);
                    canvas.drawText(players[i].playerName, players[i].bet, players[i].losses, paint);

                    paint.setTextSize(24);
                    paint.setColor(Color.RED);
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    short detailY = players[i].draws;
                    canvas.drawText("黄庄", players[i].wins, detailY, paint);

                    paint.setColor(Color.RED);
                    paint.setTextSize(28);
                    canvas.drawText("最终分："+players[i].startTime+"金币", players[i].bet, players[i].streak, paint);

                }

            } else {
                for (byte i = 0; i < 4; i++ ) {/*绘制玩家名称及初始*/
                    paint.setTextSize(28);
                    if (players[i].isReady) {
                        paint.setColor(Color.RED);
                        canvas.drawText(players[i].playerName, players[i].bet, players[i].losses, paint);
                    } else {
                        paint.setColor(Color.BLUE);
                        canvas.drawText(players[i].playerName, players[i].bet, players[i].losses, paint);
                    }

                    paint.setTextSize(24);
                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    // The steps follow a fixed order: lineHeight after the initial line and after
                    // the room line, smallGap after each separator. With startY 200, lineHeight 30
                    // and smallGap 20, the separator is at 230, 房间条数 at 250 and its separator at
                    // 280.
                    short detailY = players[i].draws;
                    canvas.drawText("初始:" + players[i].lastActionTime, players[i].wins, detailY, paint);
                    detailY += lineHeight;
                    canvas.drawText("-----------------", players[i].bet, detailY, paint);
                    detailY += smallGap;
                    canvas.drawText("房间条数:" + players[i].score, players[i].wins, detailY, paint);
                    detailY += lineHeight;
                    canvas.drawText("-----------------", players[i].bet, detailY, paint);

                    if (streak > 1) {/*绘制连赖*/
                        detailY += smallGap;
                        canvas.drawText("连赖    ×  " + streak, players[i].wins, detailY, paint);
                    }
                    // 连金 appears only when rank exceeds 1, and BitmapLoader.multiplier is applied
                    // to rank − 1, so rank 3 shows the multiplier for 2.
                    if (players[i].rank > 1) {/*绘制连金*/
                        detailY += smallGap;
                        canvas.drawText("连金 ×" + BitmapLoader.multiplier((byte) (players[i].rank - 1)), players[i].wins, detailY, paint);
                    }

                    // The seat's name is drawn again one rowGap below the header block, and the
                    // fan list starts under it.
                    detailY += rowGap;
                    canvas.drawText(players[i].playerName, players[i].bet, detailY, paint);
                    // handCards[0] is the fan type. Only a positive byte draws a line, so 0 and
                    // negative values add nothing and move no cursor.
                    byte nFanxingbit = players[i].handCards[0];
                    String nFan = null;

                    if (nFanxingbit > 0) {/*牌番*/
                        detailY += rowGap;
                        nFan = BitmapLoader.formatFan(nFanxingbit, players[i].status);

                        // A null from formatFan skips the text, but the cursor has already moved
                        // by rowGap.
                        if (nFan != null)
                            canvas.drawText(nFan, players[i].bet, detailY, paint);
                    }
                    nFan = null;

                    // The scan covers indices 1 to length − 3. With 13 hand cards that is 1 to 10,
                    // so case 11 in the first map is reached only when handCards has at least 14
                    // entries.
                    byte bRoutine = 0;
                    /*显示番型*/

                    for (byte cardCount = 1; cardCount < players[i].handCards.length - 2; cardCount++)/*扫描番型*/
                    {


                        // The map from index to label depends on gameType. GAMEKAIKOUFAN has
                        // separate 红中杠 and 发财杠 slots at 1 and 2, while other types put a single
                        // 皮子杠 slot at 1 and shift every later label down by one index.
                        if (GameConfig.gameType == GameType.GAMEKAIKOUFAN) {
                            bRoutine = players[i].handCards[cardCount];

                            switch (cardCount) {
                                case 1:// 红中杠
                                {

                                    if (bRoutine > 0) {
                                        nFan = "红中杠: " + bRoutine +"番";
                                    }
                                }
                                break;
                                case 2:// 发财杠:
                                {
                                    if (bRoutine > 0) {
                                        nFan = "发财杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 3:// 赖子杠
                                {
                                    if (bRoutine > 0) {
                                        nFan = "赖子杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 4:// 明杠
                                {
                                    {
                                        if (bRoutine > 0) {
                                            nFan = "明杠：" + bRoutine +"番";
                                        }
                                    }
                                }
                                break;
                                case 5:// 暗杠
                                {
                                    if (bRoutine > 0) {
                                        nFan = "暗杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 6:// 硬胡
                                {
                                    if (bRoutine > 0) {
                                        nFan = "硬胡：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 7:// 点炮
                                {
                                    if (bRoutine > 0) {
                                        nFan = "点炮: " + bRoutine +"番";
                                    }

                                }
                                break;
                                case 8:// 开口
                                {
                                    if (bRoutine > 0) {
                                        nFan = "开口:" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 9:// 包胡
                                {
                                    if (bRoutine > 0) {
                                        nFan = "包胡";
                                    }

                                }
                                break;
                                case 10:// 庄家
                                {
                                    if (bRoutine > 0) {
                                        nFan = "庄家：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 11:// 自摸
                                {

                                    if (bRoutine > 0) {
                                        nFan = "自摸: " + bRoutine +"番";
                                    }
                                }
                                break;
                                default:
                                    break;
                            }

                        } else {
                            bRoutine = players[i].handCards[cardCount];
                            // suit is read only for index 7, where it can produce the 未开口 line.
                            byte suit = players[i].suit;

                            switch (cardCount) {
                                case 1: {// 皮子杠

                                    if (bRoutine > 0) {
                                        // Only GAMEKOUKOUFAN and GAME7PI4LAI have a 皮子杠 label; for
                                        // any other type nFan stays null and index 1 prints
                                        // nothing.
                                        if (GameConfig.gameType == GameType.GAMEKOUKOUFAN)
                                            nFan = "红中皮子杠：" + bRoutine +"番";
                                        else if (GameConfig.gameType == GameType.GAME7PI4LAI)
                                            nFan = "赖子皮杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 2: {// 赖子杠

                                    if (bRoutine > 0) {
                                        nFan = "赖子杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 3: {// 明杠

                                    if (bRoutine > 0) {
                                        nFan = "明杠：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 4: {// 暗杠
                                    {
                                        if (bRoutine > 0) {
                                            nFan = "暗杠：" + bRoutine +"番";
                                        }
                                    }
                                }
                                break;
                                case 5: {// 硬胡
                                    if (bRoutine > 0) {
                                        nFan = "硬胡：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 6: {// 点炮
                                    if (bRoutine > 0) {
                                        nFan = "点炮：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 7: {// 开口
                                    {
                                        if (bRoutine > 0) {
                                            nFan = "开口：" + bRoutine +"番";
                                        }
                                        else if (1 == suit) {/*绘制未开口两倍积分*/
                                            // With no 开口 count and suit equal to 1, a ×2 line for
                                            // the unopened hand is shown instead.
                                            nFan = "未开口：×   2";
                                        }

                                    }
                                }
                                break;
                                case 8: {// 包胡
                                    if (bRoutine > 0) {
                                        nFan = "包胡";
                                    }
                                }
                                break;
                                case 9: {// 庄家
                                    if (bRoutine > 0) {
                                        nFan = "庄家：" + bRoutine +"番";
                                    }
                                }
                                break;
                                case 10: {// 自摸
                                    if (bRoutine > 0) {
                                        nFan = "自摸：" + bRoutine +"番";
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }

                        // Each label produced costs one rowGap. Resetting nFan after every index
                        // keeps a label from being drawn again at the next index.
                        if (nFan != null) {
                            detailY += rowGap;
                            canvas.drawText(nFan, players[i].wins, detailY, paint);
                        }

                        nFan = null;


                    }


                    // Seat 0 is marked 自己, one rowGap above the totals row.
                    if (i == 0) {/*绘制自己字样*/
                        paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                        canvas.drawText("自己", players[i].wins, players[i].maxStreak - rowGap, paint);
                    }

                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);
                    // The cursor jumps to the fixed totalY row, so the totals block starts at the
                    // same height in every column whatever the length of the fan list.
                    detailY = players[i].maxStreak;
                    canvas.drawText("=============", players[i].bet, detailY, paint);

                    detailY += smallGap;

                    // position is matched as a single bit: 0x01 through 0x10 each choose one cap
                    // label, while a combined value such as 0x03 matches no case and draws
                    // nothing. nFan is null here because it was reset after the scan.
                    if (players[i].position > 0) {

                        switch (players[i].position) {
                            case 0x01: {
                                nFan = "封顶";
                            }
                            break;
                            case 0x02: {
                                nFan = "金顶";
                            }
                            break;
                            case 0x04: {
                                nFan = "光明顶";
                            }
                            break;
                            case 0x08: {
                                nFan = "哈巴顶";
                            }
                            break;
                            case 0x10: {
                                nFan = "金币封顶";
                            }
                            break;

                        }

                        if (nFan != null)
                            canvas.drawText(nFan, players[i].bet, detailY, paint);
                    }
                    nFan = null;


                    detailY += rowGap;

                    // Outside GAMEKAIKOUFAN, the subtotal divides totalMoney by richMultiplier ×
                    // streak × the 连金 multiplier for rank−1, showing the score before those
                    // multipliers. For example, totalMoney 240, richMultiplier 2, streak 3 and
                    // multiplier 4 print 10. A zero product divides by 1 instead.
                    if(GameConfig.gameType==GameType.GAMEKAIKOUFAN)
                        canvas.drawText("小计：" + players[i].endTime , players[i].bet, detailY, paint);
                    else
                        canvas.drawText("小计：" + players[i].totalMoney / Math.max(1, richMultiplier * streak * BitmapLoader.multiplier((byte) (players[i].rank - 1))) + "金币", players[i].bet, detailY, paint);


                    // The subtotal takes one rowGap, and the dice line takes another only when
                    // chips is nonzero, so 财富加倍 sits one or two rows below the subtotal.
                    detailY += rowGap;
                    if(players[i].chips !=0) {
                        canvas.drawText("骰子加倍 X" + players[i].chips, players[i].bet, detailY, paint);
                        detailY += rowGap;
                    }

                    canvas.drawText("财富加倍 ×"+ richMultiplier, players[i].bet, detailY, paint);


                    paint.setColor(players[i].isReady ? Color.RED : Color.BLUE);


                    paint.setTextSize(24);
                    // The final score returns to the fixed finalY row. Here it is always labelled
                    // 金币, while drawScoreSheet chooses the unit from cardValues[13].
                    detailY = players[i].streak;
                    canvas.drawText("最终分："+players[i].startTime+"金币", players[i].bet, detailY, paint);



                }


            }

        } catch (Exception ex) {
            // Handles exceptions the same way as drawScoreSheet, by logging only.
            Logger.log("Exception in printZhanJi err:" + ex.toString());
        }
    }
}
