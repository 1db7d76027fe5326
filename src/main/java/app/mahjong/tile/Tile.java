package app.mahjong.tile;

/**
 * 一张牌: 图位加牌值. 牌值低字节 = 花色 << 4 | 点数 (1 字牌 0x11-0x17, 2-4 为 1-9 的三门).
 */
public class Tile extends MeldSlot {
	private short id;

	public Tile() {
	}

	public Tile(short x, short y) {
		super(x, y, 0);
	}

	public void setId(short id) {
		this.id = id;
	}

	public short getId() {
		return id;
	}

	/** 牌值 (低字节) */
	public short getValue() {
		return (short) (id & 0xFF);
	}

	public byte getSuit() {
		return (byte) ((id >> 4) & 0xF);
	}

	public byte getRank() {
		return (byte) (id & 0xF);
	}
}
