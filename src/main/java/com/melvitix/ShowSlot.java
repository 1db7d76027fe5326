/*
 * Draws its image through the shared EffectManager and reports a size for touch tests. When the
 * stored width or height is 0, it uses the loaded bitmap's size instead.
 */
package com.melvitix;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.util.EffectManager;

/**
 * 牌桌上的一个图位: 资源 id 为 imageId 的图画在 ((x+offsetX)*scale, (y+offsetY)*scale).
 */
public class ShowSlot {
	public short x, y;
	/** 0 表示用图本身的大小 */
	public short width, height;
	public short offsetX, offsetY;
	public float scale = 1.0f;
	public boolean visible;
	public int imageId;

	public ShowSlot() {
	}

	public ShowSlot(short x, short y, int imageId) {
		this.x = x;
		this.y = y;
		this.imageId = imageId;
	}

	/** width 为 0 时取图的宽, 触摸判断才有大小 */
	public short getWidth() {
		Bitmap b = width != 0 ? null : EffectManager.getInstance().getBitmap(imageId);
		// If no bitmap comes back, the stored 0 is returned, so the slot has no touch area.
		return b == null ? width : (short) b.getWidth();
	}

	public short getHeight() {
		Bitmap b = height != 0 ? null : EffectManager.getInstance().getBitmap(imageId);
		return b == null ? height : (short) b.getHeight();
	}

	public void draw(Canvas canvas) {
		// imageId 0 draws nothing. Offsets are added before scaling, so scale 2 with x 100 and
		// offsetX 10 draws at 220.
		if (imageId != 0) {
			EffectManager.getInstance().drawImage(imageId, (x + offsetX) * scale, (y + offsetY) * scale,
					(short) (width * scale), (short) (height * scale), canvas);
		}
	}
}
