package com.widget;

import android.graphics.Bitmap;

/**
 * 牌桌上的图片按钮. 状态 0 正常, 1 按下, 2 不可用 (没有提供这个操作).
 */
public final class Button2 {
	private final float x, y;
	private final short id;
	private Bitmap normal, pressed, disabled;
	private byte state;
	private boolean visible;
	private boolean enabled = true;

	public Button2(float x, float y, short id, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.normal = normal;
		this.pressed = pressed;
		this.disabled = disabled;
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
