package app.mahjong.tile;

import java.util.ArrayList;
import java.util.List;

/**
 * 一家的牌区: 手牌 14, 出牌 34 (每行 9), 倒牌 4 组, 以及赖子, 红中, 发财和两种皮子的五列各 4.
 * 列表由 GameBoard 一次填好, 之后只改其中的牌.
 */
public final class HandTiles {
	public final List<Tile> tiles = new ArrayList<Tile>(14);
	/** 与 tiles 同一个列表, GameBoard 用这个名字 */
	public final List<Tile> handTiles = tiles;
	/** 与 tiles 同一个列表, GameResumeHandler 用这个名字 */
	public final List<Tile> inHandTiles = tiles;
	public byte count;
	/** 出牌区 */
	public final List<Tile> discardSlots = new ArrayList<Tile>(34);
	/** 与 discardSlots 同一个列表, GameResumeHandler 用这个名字 */
	public final List<Tile> discards = discardSlots;
	public byte discardCount;
	public final List<Gang> gangs = new ArrayList<Gang>(4);
	/** 与 gangs 同一个列表, GameResumeHandler 用这个名字 */
	public final List<Gang> melds = gangs;
	public byte meldCount;
	public final List<Tile> laiziTiles = new ArrayList<Tile>(4);
	public final List<Tile> hongzhongTiles = new ArrayList<Tile>(4);
	public final List<Tile> facaiTiles = new ArrayList<Tile>(4);
	/** 两种皮子 (GameBoard 的 pengPos 和 gangPos) 的杠 */
	public final List<Tile> pengPosTiles = new ArrayList<Tile>(4);
	public final List<Tile> gangPosTiles = new ArrayList<Tile>(4);
	public byte laiziCount;
	public byte hongzhongCount;
	public byte facaiCount;
	public byte pengPosCount;
	public byte gangPosCount;
	public short nameX;
	public short nameY;
	public String name;
	/** 初始积分 */
	public long initialScore;
	public long score;
	public int rank;
	public byte trusteeFlag;
	/** 自己的方位 0-3 */
	public byte seat;
	public boolean isDealer;
	public boolean dirty;
	public boolean ready;
}
