/*
 * Scrolls one notice leftward across the top of the table, starting at RIGHT and moving SPEED
 * design pixels per millisecond. show replaces any notice on screen and restarts it; draw derives
 * the position from elapsed time.
 */
package com.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 牌桌上方滚动的系统公告: show 之后从右向左走过一遍.
 */
public final class NoticeLayer {
	/** 每毫秒走的设计像素 */
	private static final float SPEED = 0.12f;
	/** 走过的一段的右边沿: 椅子的按钮 (ChairManager, x 985 起) 左边, 不压住它们 */
	private static final int RIGHT = 975;
	private static NoticeLayer instance;
	private String text;
	private long startTime;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized NoticeLayer getInstance() {
		if (instance == null) {
			instance = new NoticeLayer();
		}
		return instance;
	}

	private NoticeLayer() {
		paint.setColor(Color.YELLOW);
		paint.setTextSize(26);
	}

	public synchronized void show(String notice) {
		text = notice;
		startTime = System.currentTimeMillis();
	}

	public synchronized void draw(Canvas canvas) {
		if (text == null) {
			return;
		}
		// Two seconds after show, x = 975 - 0.12 * 2000 = 735.
		float x = RIGHT - SPEED * (System.currentTimeMillis() - startTime);
		// A 300-wide text is dropped once x passes -300, about (975 + 300) / 0.12 ≈ 10.6 s after
		// show.
		if (x < -paint.measureText(text)) {
			text = null;
			return;
		}
		canvas.save();
		// The text starts at RIGHT, so the clip makes it slide into view from that edge instead of
		// appearing over the chair buttons.
		canvas.clipRect(0, 0, RIGHT, 720);
		canvas.drawText(text, x, 40, paint);
		canvas.restore();
	}
}
