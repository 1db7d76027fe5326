/*
 * Singleton banner drawn directly on the canvas. show stores the text and the time. isShowing
 * drops the text once more than four seconds have passed, so draw stops on its own.
 */
package com.popup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 画在牌桌上的消息框 (中奖等, 79 号回复), 显示四秒; 显示期间牌桌不画战绩和继续按钮.
 */
public final class PopupManager {
	private static final long SHOW_MS = 4000;
	private static PopupManager instance;
	private String text;
	private long shownAt;
	private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	private PopupManager() {
		box.setARGB(220, 90, 30, 20);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public synchronized void show(String message) {
		text = message;
		shownAt = System.currentTimeMillis();
	}

	public synchronized boolean isShowing() {
		// Expiry happens lazily on the next check. For example, text shown at time t stays visible
		// until a check made after t plus 4000 ms.
		if (text != null && System.currentTimeMillis() - shownAt > SHOW_MS) {
			text = null;
		}
		return text != null;
	}

	public synchronized void draw(Canvas canvas) {
		if (isShowing()) {
			// The box is 600 by 160 pixels, centred on x 640, and the text is centred at 640,350.
			canvas.drawRoundRect(new RectF(340, 260, 940, 420), 16, 16, box);
			canvas.drawText(text, 640, 350, paint);
		}
	}

	public synchronized void release() {
		text = null;
	}
}
