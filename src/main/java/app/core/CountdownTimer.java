/*
 * Once-a-second countdown on a java.util.Timer thread. start cancels any earlier timer and
 * schedules a CountdownTask bound to this object. A NullCountdownListener is in place until
 * setListener replaces it.
 */
package app.core;

import java.util.Timer;
import java.util.TimerTask;

/** 倒计时, 每秒减一并通知剩余秒数 */
public final class CountdownTimer {
	/** 剩余秒数 */
	public int seconds;

	/** 是否正在暂停 */
	public boolean paused = false;

	private Timer timer;
	private TimerTask tickTask;

	CountdownTickListener listener;

	public CountdownTimer() {
		listener = new NullCountdownListener(this);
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

	public final void setListener(CountdownTickListener listener) {
		this.listener = listener;
	}

	/** 启动, 一秒后第一次减一 */
	public final void start() {
		// Calling stop first keeps at most one timer running when start is called again.
		stop();
		timer = new Timer();
		tickTask = new CountdownTask(this);
		timer.schedule(tickTask, 1000, 1000);
	}
}
