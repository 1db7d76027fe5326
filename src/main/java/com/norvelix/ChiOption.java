package com.norvelix;

import android.graphics.Bitmap;

import com.player.CardView;

/**
 * 一种吃法的选择框: 三张牌, 打出的那张在其中.
 */
public final class ChiOption {
	public Bitmap bitmap;
	public short x, y, width, height;
	public CardView first = new CardView(), second = new CardView(), third = new CardView();
	/** 同样三张: GameLogic 叫 tile1..3, DeskDrawer 叫 firstChoice.., DeskView 叫 mj1..3 */
	public CardView tile1, tile2, tile3, firstChoice, secondChoice, thirdChoice, mj1, mj2, mj3;
	/** 这种吃法可选 */
	public boolean enabled;

	public ChiOption() {
		link();
	}

	/** Desk 换了 first..third 之后调用, 让其他名字指向同样的牌 */
	public void link() {
		tile1 = firstChoice = mj1 = first;
		tile2 = secondChoice = mj2 = second;
		tile3 = thirdChoice = mj3 = third;
	}
}
