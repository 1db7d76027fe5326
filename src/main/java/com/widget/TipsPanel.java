/*
 * Draws the caller's text centred in a translucent rounded box for SHOW_MS, then stops drawing it
 * and clears visible. The text is passed in on every frame, and a different text restarts the
 * three seconds.
 */
package com.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 牌桌正中的提示: visible 后显示 text 三秒, 换了文字时重新计时.
 */
public final class TipsPanel {
	private static final long SHOW_MS = 3000;
	public boolean visible;
	private String shown;
	private long shownAt;
	private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TipsPanel() {
		box.setARGB(160, 0, 0, 0);
	}

	public void draw(Canvas canvas, String text, Paint paint) {
		if (text == null) {
			visible = false;
			return;
		}
		long now = System.currentTimeMillis();
		if (!text.equals(shown) || shownAt == 0) {
			shown = text;
			shownAt = now;
		}
		if (now - shownAt > SHOW_MS) {
			visible = false;
			// With shownAt back at 0, the next draw with the same text starts a new three seconds.
			shownAt = 0;
			return;
		}
		float width = paint.measureText(text);
		// The box reaches 20 px past the text on each side of x = 640, so a 200-wide text gives a
		// box from 520 to 760.
		canvas.drawRoundRect(new RectF(640 - width / 2 - 20, 390, 640 + width / 2 + 20, 450), 10, 10, box);
		canvas.drawText(text, 640 - width / 2, 432, paint);
	}
}
