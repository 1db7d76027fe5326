/*
 * drawCountdown picks its label from the seconds since its first call. After three seconds it
 * turns showCountdown off and showStart on, with startTime set for the start text. stop, refresh
 * and release each clear both flags and the countdown start.
 */
package com.melvitix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 开局前的 3-2-1 倒计时 (showCountdown), 数完后显示 1.6 秒的开始字样 (showStart, 从 startTime 起).
 */
public final class RefreshCallback {
	private static final String[] LABELS = { "3", "2", "1" };
	public boolean showCountdown;
	public boolean showStart;
	public long startTime;
	private long countdownStart;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RefreshCallback(Context context) {
		paint.setColor(Color.YELLOW);
		paint.setTextSize(96);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 每秒换一个数; 数完转到开始字样 */
	public void drawCountdown(Canvas canvas) {
		long now = System.currentTimeMillis();
		// A zero start marks a fresh countdown, so the first draw anchors it. For example, 2.4 s
		// later i is 2 and "1" is shown.
		if (countdownStart == 0) {
			countdownStart = now;
		}
		int i = (int) ((now - countdownStart) / 1000);
		if (i >= LABELS.length) {
			showCountdown = false;
			countdownStart = 0;
			showStart = true;
			startTime = now;
			return;
		}
		canvas.drawText(LABELS[i], 640, 340, paint);
	}

	public void drawStart(Canvas canvas) {
		canvas.drawText("游戏开始", 640, 340, paint);
	}

	public void stop() {
		showCountdown = false;
		showStart = false;
		countdownStart = 0;
	}

	/** 有人离开: 倒计时作废 */
	public void refresh() {
		stop();
	}

	public void release() {
		stop();
	}
}
