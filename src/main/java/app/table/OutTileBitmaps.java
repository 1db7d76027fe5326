package app.table;

import android.graphics.Bitmap;

/** 刚打出的牌上的指示箭头的两帧; direction 是出牌的座位, 动画从 startMillis 的 step 帧起 */
public final class OutTileBitmaps {
	public final Bitmap[] frames;
	public byte step;
	public byte direction;
	public long startMillis;

	public OutTileBitmaps(Bitmap[] frames) {
		this.frames = frames;
	}
}
