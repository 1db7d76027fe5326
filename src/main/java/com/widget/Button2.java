/*
 * Holds three bitmaps for an image button on the table and picks one by state: 0 normal, 1
 * pressed, 2 disabled, while setEnabled(false) forces the disabled image in any state. The
 * one-bitmap constructor derives the other two through shade. Width and height come from the
 * normal bitmap, so after recycle they read 0 by 0 and getBitmap returns null.
 */
package com.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 牌桌上的图片按钮. 状态 0 正常, 1 按下, 2 不可用 (没有提供这个操作).
 */
public final class Button2 {
	private final float x, y;
	private final short id;
	private Bitmap normal, pressed, disabled;
	private byte state;
	private boolean visible = true;
	private boolean enabled = true;

	public Button2(float x, float y, short id, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.normal = normal;
		this.pressed = pressed;
		this.disabled = disabled;
	}

	/** 只有一张图的按钮: 按下的图调暗, 不可用的图去色 */
	public Button2(float x, float y, short id, Bitmap normal) {
		// Pressed is the image at 70% brightness in full colour; disabled keeps brightness but
		// drops saturation to 0, giving gray.
		this(x, y, id, normal, shade(normal, 0.7f, 1), shade(normal, 1, 0));
	}

	private static Bitmap shade(Bitmap src, float light, float saturation) {
		ColorMatrix m = new ColorMatrix();
		m.setSaturation(saturation);
		// After the saturation step this matrix scales R, G and B by light and leaves alpha, so
		// with light 0.7 a pixel (200, 100, 50) becomes (140, 70, 35).
		m.postConcat(new ColorMatrix(new float[] { light, 0, 0, 0, 0, 0, light, 0, 0, 0, 0, 0, light, 0, 0, 0, 0, 0, 1, 0 }));
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		// ARGB_8888 keeps an alpha channel, so transparent parts of the source stay transparent in
		// the copy.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public byte getState() {
		return state;
	}

	/** 当前状态的图; 不可用 (setEnabled(false)) 时总是第三张 */
	public Bitmap getBitmap() {
		if (!enabled || state == 2) {
			return disabled;
		}
		return state == 1 ? pressed : normal;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getWidth() {
		return normal == null ? 0 : normal.getWidth();
	}

	public int getHeight() {
		return normal == null ? 0 : normal.getHeight();
	}

	public short getId() {
		return id;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void recycle() {
		Bitmap[] all = { normal, pressed, disabled };
		for (Bitmap b : all) {
			if (b != null && !b.isRecycled()) {
				b.recycle();
			}
		}
		normal = pressed = disabled = null;
	}
}
