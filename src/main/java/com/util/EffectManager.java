/*
 * Caches decoded bitmaps by resource id in one shared instance. init must supply Resources before
 * anything can be decoded; until then getBitmap returns null and caches nothing. drawImage fetches
 * through getBitmap and draws into a target box using two reused rect fields. reset recycles every
 * cached bitmap and empties the cache, so later draws decode again.
 */
package com.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

/**
 * 按资源 id 缓存的图片, 两张牌桌共用: 第一次用到时解码, reset 时全部回收.
 */
public final class EffectManager {
	private static EffectManager instance;
	private static Resources resources;

	private final SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	private final Rect src = new Rect();
	private final RectF dst = new RectF();

	public static synchronized EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}

	public static void init(Resources res) {
		resources = res;
	}

	/** 把 resId 的图画进 (x, y, w, h); w 或 h 不大于 0 时用图本身的宽或高 */
	public synchronized void drawImage(int resId, float x, float y, short w, short h, Canvas canvas) {
		Bitmap bitmap = getBitmap(resId);
		// getBitmap hands out cached bitmaps, so one recycled by another caller is skipped rather
		// than drawn.
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// A size of 0 falls back to the bitmap's own: w = 0 on a 120-wide bitmap at x = 10 ends at
		// 130, while w = 80 scales it to end at 90.
		dst.set(x, y, x + (w > 0 ? w : bitmap.getWidth()), y + (h > 0 ? h : bitmap.getHeight()));
		canvas.drawBitmap(bitmap, src, dst, null);
	}

	/** resId 的图, 第一次用到时解码; 没有时为 null */
	public synchronized Bitmap getBitmap(int resId) {
		Bitmap bitmap = cache.get(resId);
		if (bitmap == null && resources != null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
			// A failed decode stores null, which cache.get cannot tell from a missing entry, so
			// the decode is tried again on the next call.
			cache.put(resId, bitmap);
		}
		return bitmap;
	}

	/** 回收所有缓存的图 */
	public synchronized void reset() {
		for (int i = 0; i < cache.size(); i++) {
			Bitmap bitmap = cache.valueAt(i);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		cache.clear();
	}
}
