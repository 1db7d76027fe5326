/*
 * Holds the frame ids, delay and position for a frame animation. drawFrame paints a chosen frame
 * at (x, y); nothing here advances frameIndex or lastFrameTime.
 */
package com.melvitix;

import android.graphics.Canvas;

import com.util.EffectManager;

/**
 * 逐帧动画: 每 frameDelay 毫秒换一帧, 画在 (x, y).
 */
public final class DiscardPile {
	public int frameDelay;
	public int[] frameIds;
	public int frameCount;
	public int frameIndex;
	public long lastFrameTime;
	public short x;
	public short y;
	/** 出牌的座位 (本地 0..3) */
	public byte side;

	public DiscardPile(int frameDelay, int[] frameIds, short x, short y) {
		this.frameDelay = frameDelay;
		this.frameIds = frameIds;
		this.frameCount = frameIds.length;
		this.x = x;
		this.y = y;
	}

	public void drawFrame(Canvas canvas, int index) {
		// index must be between 0 and frameCount - 1.
		EffectManager.getInstance().drawImage(frameIds[index], x, y, (short) 0, (short) 0, canvas);
	}
}
