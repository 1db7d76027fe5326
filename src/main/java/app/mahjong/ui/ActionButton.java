/*
 * Button holding one bitmap per state. state picks the bitmap that bitmap() returns, and the
 * enabled flag is exposed as isVisible. GameView reacts to a tap only when the button is visible
 * and in state 0.
 */
package app.mahjong.ui;

import android.graphics.Bitmap;

/**
 * 操作按钮 (吃碰杠胡过等): 状态 0 可按, 1 按下, 2 不可用, 各有一张图; 启用时才画.
 */
public final class ActionButton {
	public final short id;
	private final float x;
	private final float y;
	private final Bitmap[] bitmaps;
	private byte state;
	private boolean enabled;

	public ActionButton(float x, float y, short id, Bitmap normal, Bitmap pressed, Bitmap disabled) {
		this.x = x;
		this.y = y;
		this.id = id;
		this.bitmaps = new Bitmap[] {normal, pressed, disabled};
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setState(byte state) {
		this.state = state;
	}

	/** 0 可按 (提示了这个操作) */
	public byte state() {
		return state;
	}

	public boolean isVisible() {
		return enabled;
	}

	public Bitmap bitmap() {
		// state indexes the three-entry array directly, so it must stay within 0 to 2.
		return bitmaps[state];
	}

	public float x() {
		return x;
	}

	public float y() {
		return y;
	}
}
