/*
 * Holds every table coordinate as a final field, so a position is changed here and picked up by
 * each reader. Each seat's hand, discards, melds, columns and wall has its own origin and step,
 * with a zero step on the axis its row does not run along. The alias fields near the end are set
 * from earlier ones, so editing a source field moves its alias too. The constructor and release
 * keep no state.
 */
package com.melvitix;

import android.content.Context;

/**
 * 普通牌桌的布局, 1280x720 设计尺寸上的坐标和步长. 座位: 0 自己 (下), 1 左, 2 对家 (上), 3 右.
 * 牌墙围成中间的框 (x 270-1010, y 92-496), 四家的出牌在框里, 手牌和倒牌在框外; 左上是赖子框,
 * 操作按钮在自己手牌的右上方. 几个文件用不同名字读同一个值时, 后面的名字直接等于前面的.
 */
public final class Layout {
	/* 吃碰杠胡过: 起点和间隔 (按钮 100x70) */
	public final short buttonX = 650, buttonY = 500, buttonGap = 10;
	/* 计时框 */
	public final short bannerX = 1016, bannerY = 160, bannerWidth = 160, bannerHeight = 60;
	/* 游戏类型的桌标 (不画) 和赖子框, 框里依次是赖子, 皮子一, 皮子二 */
	public final short laiziX = 28, laiziY = 10, laiziWidth = 220, laiziHeight = 100;
	/**
	 * This pair equals laiziX and laiziY but is set separately, so moving the frame means changing
	 * both pairs.
	 */
	public final short laiziFrameX = 28, laiziFrameY = 10;
	/**
	 * The three frame slots step 76 from x 36, landing at 36, 112 and 188, inside the 220-wide
	 * frame that starts at 28.
	 */
	public final short tipX = 36, tipY = 17, tipStep = 76;
	/* 方位 (east0..3) */
	public final short lastTileX = 470, lastTileY = 236;
	/* 名字 (左右两家的字竖着写) */
	public final short seat0InfoX = 20, seat0InfoY = 610, seat1InfoX = 100, seat1InfoY = 130;
	public final short seat2InfoX = 460, seat2InfoY = 88, seat3InfoX = 1180, seat3InfoY = 130;
	/* 准备 */
	public final short ready0X = 600, ready0Y = 400, ready1X = 340, ready1Y = 240;
	public final short ready2X = 600, ready2Y = 160, ready3X = 860, ready3Y = 240;
	/* 手牌: 自己往右, 左家往下, 对家往左, 右家往上 */
	public final short hand0X = 230, hand0Y = 614, hand0Step = 60;
	public final short hand1X = 40, hand1Y = 130, hand1StepX = 0, hand1StepY = 30;
	public final short hand2X = 920, hand2Y = 8, hand2Step = 36;
	public final short hand3X = 1210, hand3Y = 550, hand3StepX = 0, hand3StepY = 30;
	/* 出牌区, 每行 9 张, 行往框中间排 */
	public final short out0X = 460, out0Y = 382, out0Step = 40, out0RowStep = 30;
	public final short out1X = 322, out1Y = 160, out1StepX = 0, out1StepY = 30, out1RowStep = 54;
	public final short out2X = 780, out2Y = 150, out2Step = 40, out2RowStep = 30;
	public final short out3X = 906, out3Y = 400, out3StepX = 0, out3StepY = 30, out3RowStep = 54;
	/* 倒牌组, 放在手牌开头, 手牌随之让开 */
	public final short meld0X = 230, meld0Y = 648, meld0Step = 40;
	public final short meld1X = 40, meld1Y = 130, meld1StepX = 0, meld1StepY = 55;
	public final short meld2X = 920, meld2Y = 14, meld2Step = 42;
	public final short meld3X = 1200, meld3Y = 572, meld3StepX = 0, meld3StepY = 50;
	/* 赖子, 红中, 皮子杠出的四列, 每列 4 张叠放 */
	public final short column0X = 1090, column0Y = 634, column0Step = 44, column0RowStep = -6;
	public final short column1X = 170, column1Y = 660, column1Step = 54, column1RowStep = 6, column1Shift = 0;
	public final short column2X = 398, column2Y = 8, column2Step = 40, column2RowStep = -6;
	public final short column3X = 1228, column3Y = 20, column3Step = 54, column3RowStep = -6, column3Shift = 0;
	/* 牌墙, 每边 17 墩, 上层 (Odd) 比下层高一点 */
	public final short wall0EvenX = 900, wall0EvenY = 450, wall0OddX = 900, wall0OddY = 440, wall0Step = 36;
	public final short wall1EvenX = 270, wall1EvenY = 440, wall1OddX = 270, wall1OddY = 432, wall1StepX = 0,
			wall1StepY = 20;
	public final short wall2EvenX = 344, wall2EvenY = 102, wall2OddX = 344, wall2OddY = 92, wall2Step = 36;
	public final short wall3EvenX = 964, wall3EvenY = 130, wall3OddX = 964, wall3OddY = 122, wall3StepX = 0,
			wall3StepY = 20;
	/* 杠牌选择栏和它的 7 个牌位 */
	public final short gangPanelX = 490, gangPanelY = 400, gangPanelWidth = 500, gangPanelHeight = 100;
	/**
	 * Each item advances 64 (60 wide plus a gap of 4). From x 500 the seventh starts at 884 and
	 * ends at 944, inside the panel's 490 to 990.
	 */
	public final short gangItemX = 500, gangItemY = 407, gangItemWidth = 60, gangItemGap = 4;
	/* 三种吃法的选择框 */
	public final short chiPanelWidth = 300, chiPanelHeight = 100;
	/**
	 * The three 300-wide panels at 120, 430 and 740 leave 10 px between them, and the last ends at
	 * 1040.
	 */
	public final short chiPanel0X = 120, chiPanel0Y = 396, chiPanel1X = 430, chiPanel1Y = 396, chiPanel2X = 740,
			chiPanel2Y = 396;
	/**
	 * Tiles start 50 in and 7 down from their panel's corner; for example, panel 0 at (120, 396)
	 * has its tiles from (170, 403).
	 */
	public final short chiTiles0X = 170, chiTiles0Y = 403, chiTiles1X = 480, chiTiles1Y = 403, chiTiles2X = 790,
			chiTiles2Y = 403;
	public final short chiTileWidth = 60, chiTileGap = 10;

	/* GameLogic、DeskView: 手牌那一行 (摸到的牌也放那里) 在 handY + 6; 倒牌时手牌让开的量, 摊牌, 刚打出的牌 */
	public final short handY = hand0Y - 6, selfTileY = handY, selfTileStep = hand0Step;
	public final short rightTileStepX = hand1StepX, rightTileStepY = hand1StepY, topTileStep = hand2Step;
	public final short leftTileStepX = hand3StepX, leftTileStepY = hand3StepY;
	/**
	 * The self and top shifts reuse the meld steps (40 and 42), while the side shifts are fixed at
	 * 37 and 38.
	 */
	public final short selfMeldShift = meld0Step, rightMeldShift = 37, topMeldShift = meld2Step, leftMeldShift = 38;
	public final short selfHandSpacing = 40, rightHandSpacing = 40, rightHandOffset = 0, topHandSpacing = 40;
	public final short leftHandSpacing = 40, leftHandOffset = 0, winnerPosY = 640;
	public final short discardPosXSelf = 620, discardPosYSelf = 262, discardPosX1 = 614, discardPosY1 = 272;
	public final short discardPosX2 = 620, discardPosY2 = 262, discardPosX3 = 614, discardPosY3 = 272;

	/* 战绩 (背景 1065x646), 每家一列 */
	public final short backgroundX = 107, backgroundY = 37, closeX = 1100, closeY = 45;
	public final short nameX = 180, detailX = 180, rowSpacing = 250, nameY = 120, startY = 160, finalY = 620,
			totalY = 470;
	public final float lineHeight = 30, smallGap = 26, rowGap = 34;

	/* DeskView: 聊天气泡, 换桌文字, 战绩的关闭框, 会员标志, 财富倍数, 天窗 */
	public final short chat0X = 300, chat0Y = 560, chat1X = 130, chat1Y = 300, chat2X = 420, chat2Y = 120;
	public final short chat3X = 1000, chat3Y = 300;
	public final short changeDeskTextX = 520, changeDeskTextY = 420;
	/**
	 * The score close box reuses the close spot (1100, 45) with a 64x64 size.
	 */
	public final short scoreCloseX = closeX, scoreCloseY = closeY, scoreCloseWidth = 64, scoreCloseHeight = 64;
	public final short vip0X = 150, vip0Y = 586, vip1X = 104, vip1Y = 96, vip2X = 690, vip2Y = 66, vip3X = 1150,
			vip3Y = 96;
	public final short vipWidth = 60, vipHeight = 30;
	public final short wealthX = 1016, wealthY = 250;
	/**
	 * The closed button spans x 1200 to 1260, and the open panel spans 680 to 1280, out to the
	 * right edge.
	 */
	public final short windowButtonX = 1200, windowButtonY = 0, windowButtonWidth = 60, windowButtonHeight = 60;
	public final short windowPanelX = 680, windowPanelY = 0, windowPanelWidth = 600, windowPanelHeight = 100;

	public Layout(Context context) {
	}

	public void release() {
	}
}
