/*
 * A positioned image: draw asks the EffectManager singleton to paint imageId at (x, y) with the
 * size that getWidth and getHeight return. Tile extends it with a tile code.
 */
package app.mahjong.tile;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.util.EffectManager;

/**
 * 牌桌上的一个图位: 位置, 画的大小 (0 = 图本身的大小), 图片, 是否显示.
 */
public class MeldSlot {
	public short x;
	public short y;
	public short width;
	public short height;
	public int imageId;
	/** 显示与否 */
	public boolean inHand;
	/* 赖子特效相对牌的偏移和缩放 */
	public short effectOffsetX;
	public short effectOffsetY;
	public float scale = 1.0f;

	public MeldSlot() {
	}

	public MeldSlot(short x, short y, int imageId) {
		this.x = x;
		this.y = y;
		this.imageId = imageId;
	}

	public short getWidth() {
		// A zero width falls back to the bitmap's own width, and to 0 when EffectManager has no
		// bitmap for imageId; getHeight works the same way.
		if (width != 0) {
			return width;
		}
		Bitmap bitmap = EffectManager.getInstance().getBitmap(imageId);
		return bitmap == null ? 0 : (short) bitmap.getWidth();
	}

	public short getHeight() {
		if (height != 0) {
			return height;
		}
		Bitmap bitmap = EffectManager.getInstance().getBitmap(imageId);
		return bitmap == null ? 0 : (short) bitmap.getHeight();
	}

	public void draw(Canvas canvas) {
		EffectManager.getInstance().drawImage(imageId, x, y, getWidth(), getHeight(), canvas);
	}
}
