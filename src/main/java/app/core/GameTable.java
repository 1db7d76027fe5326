/*
 * Fixed layout constants for the match table, all final shorts in design pixels. GameView creates
 * one instance and hands it to GameBoard, DeskView, GameResumeHandler and BubbleOverlay for
 * placing tiles and sprites. The bottom and top seats advance along x, while the side seats carry
 * separate X and Y steps with X set to 0, so their rows run vertically.
 */
package app.core;

/**
 * 比赛牌桌的布局, 1280x720 设计尺寸上的坐标和步长. 座位从下方顺时针: 0 自己, 1 左, 2 对家, 3 右.
 * 牌墙围成中间的方框 (x 282-998, y 80-556), 四家的出牌在框内, 手牌和倒牌在框外;
 * 左上是赖子框, 方位盘和计时框, 操作按钮在自己手牌的右上方.
 */
public final class GameTable {
	/* 吃碰杠胡过五个按钮: 起点和间隔 */
	public final short actionButtonX = 740, actionButtonY = 552, actionButtonGap = 5;
	/* 1041/1042 的整张桌布 (1198x625) */
	public final short tableLogoX = 41, tableLogoY = 47;
	public final short showTimeX = 105, showTimeY = 330, showTimeWidth = 160, showTimeHeight = 60;
	/* 赖子框, 框里的赖子和皮子 */
	public final short laiziFrameX = 95, laiziFrameY = 90;
	/**
	 * With the 72 px step, the wild tile and the two skin tiles would start at x 107, 179 and 251.
	 */
	public final short indicatorX = 107, indicatorY = 97, indicatorStep = 72;
	/* 名字的位置 (左右两家的字竖着写; 对家的在左上, 右上角是结果页的同意按钮) */
	public final short seat0Name = 120, seat0Title = 618;
	public final short seat1Name = 2, seat1Title = 112;
	public final short seat2Name = 20, seat2Title = 76;
	public final short seat3Name = 1250, seat3Title = 142;
	/* 手牌: 自己往右, 左家往下, 对家往左, 右家往上 */
	public final short seat0HandX = 120, seat0HandY = 628, seat0HandStep = 60;
	/**
	 * The left hand steps 26 px along y with no x change, so 14 tiles from y 112 reach y 450 (112
	 * + 13*26).
	 */
	public final short seat1HandX = 40, seat1HandY = 112, seat1HandStepX = 0, seat1HandStepY = 26;
	public final short seat2HandX = 880, seat2HandY = 10, seat2HandStep = 36;
	/**
	 * The right hand uses the same 26 px step. From y 480, 13 steps cover 338 px, ending at 142.
	 */
	public final short seat3HandX = 1180, seat3HandY = 480, seat3HandStepX = 0, seat3HandStepY = 26;
	/* 出牌区, 每行 9 张, 行往牌墙中间排 */
	public final short seat0DiscardX = 486, seat0DiscardY = 430, seat0DiscardStepX = 34, seat0DiscardRowStep = 42;
	/**
	 * Side discard columns step 34 along y. Nine tiles span 8*34 = 272 px, so the left column runs
	 * from y 146 to 418, which is the y where the right seat's column starts.
	 */
	public final short seat1DiscardX = 338, seat1DiscardY = 146, seat1DiscardStepX = 0, seat1DiscardStepY = 34, seat1DiscardRowStep = 46;
	/**
	 * 758 = 486 + 8*34, so the opposite seat's first discard lines up above one's own ninth
	 * discard slot.
	 */
	public final short seat2DiscardX = 758, seat2DiscardY = 140, seat2DiscardStepX = 34, seat2DiscardRowStep = 42;
	public final short seat3DiscardX = 892, seat3DiscardY = 418, seat3DiscardStepX = 0, seat3DiscardStepY = 34, seat3DiscardRowStep = 46;
	/* 倒牌组, 放在手牌原来的头上, 手牌随之让开 */
	public final short seat0GangX = 120, seat0GangY = 640, seat0GangStep = 40;
	public final short seat1GangX = 34, seat1GangY = 112, seat1GangStepX = 0, seat1GangStepY = 53;
	/**
	 * The opposite seat's meld groups step 43 from x 880, the same origin as its hand, so each
	 * group takes space where hand tiles began.
	 */
	public final short seat2GangX = 880, seat2GangY = 14, seat2GangStep = 43;
	public final short seat3GangX = 1176, seat3GangY = 498, seat3GangStepX = 0, seat3GangStepY = 52;
	/* 每组倒牌让手牌移开的量 */
	public final short selfMeldWidth = 40, rightMeldHeight = 36, oppositeMeldWidth = 40, leftMeldHeight = 40;
	/* 赖子, 红中, 发财, 皮子的五列, 每列最多 4 张叠放 */
	public final short seat0MeldX = 1050, seat0MeldY = 640, seat0MeldRowStep = -6, seat0MeldColStep = 44;
	public final short seat1MeldX = 96, seat1MeldY = 500, seat1MeldRowStep = 6, seat1MeldColStepX = -44, seat1MeldColStepY = 0;
	/**
	 * The opposite seat's five columns start at x 270, 314, 358, 402 and 446. Each stacked tile
	 * moves 6 px, upward because the row step is negative.
	 */
	public final short seat2MeldX = 270, seat2MeldY = 10, seat2MeldRowStep = -6, seat2MeldColStep = 44;
	public final short seat3MeldX = 1110, seat3MeldY = 500, seat3MeldRowStep = 6, seat3MeldColStepX = 0, seat3MeldColStepY = 44;
	/* 方位盘 */
	public final short wallMarkerX = 120, wallMarkerY = 200;
	/* 牌墙, 每边 17 墩, 上层比下层高一点 */
	public final short seat0WallTopX = 910, seat0WallTopY = 488, seat0WallBottomX = 910, seat0WallBottomY = 500, seat0WallStep = 36;
	/**
	 * Side walls step 26 along y, so the 16 gaps between 17 stacks cover 416 px. On every side the
	 * top layer sits 10 to 12 px above the bottom one.
	 */
	public final short seat1WallTopX = 282, seat1WallTopY = 510, seat1WallBottomX = 282, seat1WallBottomY = 520, seat1WallStepX = 0, seat1WallStepY = 26;
	/**
	 * 334 + 16*36 = 910, which is the own wall's x. The top and bottom walls therefore cover the
	 * same 17-stack span from opposite ends.
	 */
	public final short seat2WallTopX = 334, seat2WallTopY = 80, seat2WallBottomX = 334, seat2WallBottomY = 92, seat2WallStep = 36;
	public final short seat3WallTopX = 952, seat3WallTopY = 96, seat3WallBottomX = 952, seat3WallBottomY = 106, seat3WallStepX = 0, seat3WallStepY = 26;
	/* 杠牌选择栏和它的 7 个牌位 */
	public final short gangPanelX = 490, gangPanelY = 444, gangPanelWidth = 300, gangPanelHeight = 100;
	/**
	 * Slots are 60 wide with 8 px gaps, so slot n starts at x 500 + 68n; for example, the second
	 * slot starts at 568.
	 */
	public final short gangSlotX = 500, gangSlotY = 451, gangSlotWidth = 60, gangSlotGap = 8;
	/* 三种吃法的选择框 */
	public final short chiPanelWidth = 300, chiPanelHeight = 100;
	/**
	 * Panels are 310 apart: a 300 px width plus a 10 px gap.
	 */
	public final short chiPanel0X = 180, chiPanel0Y = 444, chiPanel1X = 490, chiPanel1Y = 444, chiPanel2X = 800, chiPanel2Y = 444;
	/**
	 * Each choice's tiles start 50 px right of and 7 px below its panel's corner. Three 60 px
	 * tiles with 10 px gaps end at x 430, inside panel 0's right edge at 480.
	 */
	public final short chiTile0X = 230, chiTile0Y = 451, chiTile1X = 540, chiTile1Y = 451, chiTile2X = 850, chiTile2Y = 451;
	public final short chiTileWidth = 60, chiTileGap = 10;
	/* 吃碰杠胡的气泡 */
	public final short seat1X = 100, seat1Y = 400, seat2X = 1000, seat2Y = 60, seat3X = 1040, seat3Y = 200;
	/* 刚打出的牌, 按出牌的座位放在中间 */
	public final short discardX0 = 560, discardY0 = 285, discardX1 = 500, discardY1 = 294;
	public final short discardX2 = 680, discardY2 = 285, discardX3 = 728, discardY3 = 294;
	/* 胡牌后摊开的手牌 */
	public final short bottomY = 650, seat0TileGapX = 40;
	/**
	 * Side seats spread revealed tiles 40 px apart along y, and the top and bottom seats 40 px
	 * apart along x.
	 */
	public final short seat1GapX = 0, seat1GapY = 40, seat2GapX = 40, seat3GapX = 0, seat3GapY = 40;
}
