package com.melvitix;

import com.player.CardView;

/**
 * 杠牌选择栏里的一项: 一张牌和杠法 kind (32 暗杠, 64 补杠或赖子、皮子、红中杠).
 */
public final class GangOption extends CardView {
	public byte kind;

	public GangOption(short x, short y) {
		super(x, y);
	}
}
