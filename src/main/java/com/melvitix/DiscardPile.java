package com.melvitix;

import android.graphics.Canvas;

import com.util.EffectManager;

/**
 * 逐帧动画: 每 frameDuration 毫秒换一帧, 画在 (x, y).
 */
public final class DiscardPile {
	public int frameDuration;
	public int[] frameIds;
	public int frameCount;
	public int frameIndex;
	public long lastFrameTime;
	public short x;
	public short y;

	public DiscardPile(int frameDuration, int[] frameIds, short x, short y) {
		this.frameDuration = frameDuration;
		this.frameIds = frameIds;
		this.frameCount = frameIds.length;
		this.x = x;
		this.y = y;
	}

	public void draw(Canvas canvas, int index) {
		EffectManager.getInstance().drawImage(frameIds[index], x, y, (short) 0, (short) 0, canvas);
	}
}
