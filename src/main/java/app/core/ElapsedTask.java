/*
 * Runs once per second for Countdown. It stops the timer when incrementing wraps seconds past
 * Integer.MAX_VALUE into negative values.
 */
package app.core;

import java.util.TimerTask;

/** 计时任务 */
final class ElapsedTask extends TimerTask {

	final Countdown owner;

	ElapsedTask(Countdown owner) {
		this.owner = owner;
	}

	/** 每秒累加计时并通知监听
	 * 
	 */
	public final void run() {
		owner.seconds++;
		if (owner.seconds < 0) {
			owner.stop();
		}

		if (!owner.paused && owner.listener != null) {
			owner.listener.onTimeChanged(owner.seconds);
		}
	}
}
