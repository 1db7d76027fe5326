/*
 * Per-second TickTimer task: it decrements seconds and stops at zero or below. It then reports the
 * value, final zero included, unless paused.
 */
package app.core;

import java.util.TimerTask;

final class TickTask extends TimerTask {

	final TickTimer owner;

	TickTask(TickTimer owner) {
		this.owner = owner;
	}

	/** 执行计时动作 */
	public final void run() {
		owner.seconds--;
		if (owner.seconds <= 0) {
			owner.stop();
		}

		if (!owner.paused && owner.listener != null) {
			owner.listener.onRemainingChanged(owner.seconds);
		}
	}
}
