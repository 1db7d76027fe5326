/*
 * Keeps two copies of the latest toast. message waits to be copied out; shown is drawn on the
 * canvas until three seconds after show. Every method is synchronized on the instance, so the
 * receive thread can call show while the view is drawing.
 */
package com.popup;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 画在牌桌上的提示, 显示三秒. getMessage 是还没抄进聊天记录的那一条, DeskView 抄完 clearMessage.
 */
public final class ToastManager {
	private static final long SHOW_MS = 3000;
	private static ToastManager instance;
	/**
	 * Starts as an empty string rather than null, so getMessage returns null only if show was
	 * passed null.
	 */
	private String message = "";
	private String shown;
	private long shownAt;
	private final Paint box = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized ToastManager getInstance() {
		if (instance == null) {
			instance = new ToastManager();
		}
		return instance;
	}

	private ToastManager() {
		box.setARGB(180, 0, 0, 0);
		text.setColor(Color.WHITE);
		text.setTextSize(26);
	}

	public synchronized void show(String toast) {
		message = toast;
		shown = toast;
		shownAt = System.currentTimeMillis();
	}

	public synchronized String getMessage() {
		return message;
	}

	public synchronized void clearMessage() {
		message = "";
	}

	public synchronized void draw(Canvas canvas) {
		// When the toast has expired or was never shown, shown is cleared so later frames stop at
		// the null check.
		if (shown == null || System.currentTimeMillis() - shownAt > SHOW_MS) {
			shown = null;
			return;
		}
		float width = text.measureText(shown);
		// The box is padded by 16 on each side of the measured text and centred on x 640. For
		// example, text 200 wide spans 524 to 756.
		canvas.drawRoundRect(new RectF(640 - width / 2 - 16, 180, 640 + width / 2 + 16, 226), 8, 8, box);
		canvas.drawText(shown, 640 - width / 2, 212, text);
	}

	public synchronized void release() {
		message = "";
		shown = null;
	}
}
