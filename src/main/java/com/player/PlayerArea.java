package com.player;

import com.norvelix.MarkerGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一家在牌桌上的东西: 手牌, 出牌区, 倒牌组, 四列特殊杠牌, 以及座位上的玩家. 列表由 Desk 填满.
 */
public final class PlayerArea {
	/** 手牌, 前 handCount 张有效 */
	public List<CardView> cards = new ArrayList<CardView>();
	/** 同一列表: Desk、DeskView 叫 handTiles, DeskDrawer 叫 cardViews */
	public List<CardView> handTiles = cards, cardViews = cards;
	public byte handCount;

	/** 出牌区, 34 个位置, 每行 9 张 */
	public List<CardView> outTiles = new ArrayList<CardView>();
	public byte outCount;

	/** 吃碰杠的牌组 */
	public List<MarkerGroup> markers = new ArrayList<MarkerGroup>();
	/** 同一列表: Desk、GameLogic 叫 melds, DeskView 叫 groups */
	public List<MarkerGroup> melds = markers, groups = markers;
	public byte meldCount;

	/** 赖子, 红中, 皮子一, 皮子二 杠出的牌, 各 4 个位置 */
	public List<CardView> pengSlots = new ArrayList<CardView>(), gangSlots = new ArrayList<CardView>(),
			chiSlots = new ArrayList<CardView>(), huSlots = new ArrayList<CardView>();
	/** 同样四个列表: Desk 叫 firstColumn..fourthColumn, GameLogic 叫 showsA..showsD, DeskView 叫 flowerTiles.. */
	public List<CardView> firstColumn = pengSlots, secondColumn = gangSlots, thirdColumn = chiSlots,
			fourthColumn = huSlots;
	public List<CardView> showsA = pengSlots, showsB = gangSlots, showsC = chiSlots, showsD = huSlots;
	public List<CardView> flowerTiles = pengSlots, kongTiles = gangSlots, pongTiles = chiSlots, chowTiles = huSlots;
	public byte showCountA, showCountB, showCountC, showCountD;

	/** 名字的位置 */
	public short posX, posY;
	public String name;
	public String userName;
	public long coins;
	/** 语音: 0 男声, 其他女声 */
	public byte sex;
	/** 会员等级 1..6 */
	public short vipLevel;
	public short colorLevel;
	public boolean present;
	/** 服务器座位位 1 2 4 8 */
	public byte seat;
	/** 1 = 托管中 */
	public byte status;
	public byte joinOrder;
	public byte seatOffset;
	public boolean isBanker;
}
