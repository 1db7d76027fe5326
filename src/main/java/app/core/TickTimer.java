/*
 * Same once-a-second countdown as CountdownTimer, but wired to TickListener and TickTask. start
 * cancels any earlier Timer and schedules a fresh TickTask bound to this object. A
 * NullTickListener stands in until setListener replaces it.
 */
package app.core;

import java.util.Timer;
import java.util.TimerTask;

/** 倒计时, 每秒减一并通知剩余秒数 */
public final class TickTimer {
	/** 剩余秒数 */
	public int seconds;

	/** 是否正在暂停 */
	public boolean paused = false;

	private Timer timer;
	private TimerTask tickTask;

	TickListener listener;

	public TickTimer() {
		listener = new NullTickListener(this);
	}

	/* 停止 */
	public final void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (tickTask != null) {
			tickTask.cancel();
			tickTask = null;
		}
	}

	public final void setListener(TickListener listener) {
		this.listener = listener;
	}

	/** 启动, 一秒后第一次减一 */
	public final void start() {
		// Calling stop first keeps at most one timer ticking across repeated start calls.
		stop();
		timer = new Timer();
		tickTask = new TickTask(this);
		timer.schedule(tickTask, 1000, 1000);
	}
}
