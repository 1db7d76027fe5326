package com.norvelix;

import android.graphics.Canvas;

import com.player.CardView;

/**
 * 一组倒下的牌 (吃, 碰, 杠): 三张并排, 杠的第四张 top 叠在中间那张上. 位置由 DeskDrawer 按座位摆.
 */
public final class MarkerGroup {
	public short x, y;
	public CardView first = new CardView(), second = new CardView(), third = new CardView(), top = new CardView();
	/** 同样四张: GameLogic 叫 partA..partD */
	public final CardView partA = first, partB = second, partC = third, partD = top;
	/** 碰或杠的牌值; 0 或 145 表示没有 */
	public short tile;
	/** 已经倒下, 要画 */
	public boolean drawn;

	public MarkerGroup(short x, short y) {
		this.x = x;
		this.y = y;
	}

	/** 新一局: 清空图和牌值, 位置不变 */
	public void reset() {
		CardView[] parts = { first, second, third, top };
		for (CardView part : parts) {
			part.imageId = 0;
			part.setCode((short) 0);
			part.offsetX = part.offsetY = 0;
		}
		tile = 0;
		drawn = false;
	}

	/** vertical: 右家竖排, 先画上面的牌, 下面的压在上面 */
	public void draw(Canvas canvas, boolean vertical) {
		if (vertical) {
			third.draw(canvas);
			second.draw(canvas);
			first.draw(canvas);
		} else {
			first.draw(canvas);
			second.draw(canvas);
			third.draw(canvas);
		}
		top.draw(canvas);
	}
}
