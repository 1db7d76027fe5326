/*
 * Counts seconds upward on a background Timer thread. Each second an ElapsedTask increments the
 * shared seconds field and reports it to the listener unless paused is set. start keeps the
 * current seconds value rather than resetting it.
 */
package app.core;

import java.util.Timer;
import java.util.TimerTask;

public final class Countdown {
	/** 流逝秒数 */
	public int seconds;

	/** 是否正在暂停 */
	public boolean paused = false;

	/* 计时器 */
	private Timer timer;
	private TimerTask tickTask;

	/** 秒到时监听 */
	TimeListener listener;

	/** 设置默认的空监听 */
	public Countdown() {
		listener = new NullTimeListener(this);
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

	/** 设置计时监听 */
	public final void setListener(TimeListener listener) {
		this.listener = listener;
	}

	/** 启动 */
	public final void start() {
		try {

			// A cancelled Timer or TimerTask cannot be scheduled again, so fresh ones are built
			// after stop has cleared both.
			stop();

			if (timer == null) {
				timer = new Timer();
			}
			if (tickTask == null) {
				tickTask = new ElapsedTask(this);
			}
			if (timer != null && tickTask != null) {
				timer.schedule(tickTask, 0, 1000);// 每秒执行一次

			}

		} catch (Exception e) {
			DebugLog.log("Exception err in  lefttimer indesk startTimer() " + e.toString());
		}

	}
}
