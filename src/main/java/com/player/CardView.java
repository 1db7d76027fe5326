package com.player;

import com.melvitix.ShowSlot;

/**
 * 一张牌. code 是服务器给的牌码 (可带 0x2000/0x4000 标记), 牌值 v = 花色<<4 | 点数.
 */
public class CardView extends ShowSlot {
	private short code;

	public CardView() {
	}

	public CardView(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public short getCode() {
		return code;
	}

	public void setCode(short code) {
		this.code = code;
	}

	/** 去掉标记位的牌值 */
	public short getValue() {
		return (short) (code & 0xff);
	}

	public byte getSuit() {
		return (byte) (getValue() >> 4 & 0xf);
	}

	public byte getRank() {
		return (byte) (getValue() & 0xf);
	}
}
