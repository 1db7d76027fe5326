/*
 * Public-field holder for one drawn image, its size, position, alpha, visibility and countdown.
 */
package com.melvitix;

import android.graphics.Bitmap;

public final class Sprite {
	public byte alpha;

	public Bitmap bitmap;
	public short height;

	public boolean visible;
	public short width;
	public short x, y;

	/** 计时框里剩下的秒数 */
	public byte seconds;
	/** 秒数文字的位置 */
	public short textX, textY;
}
