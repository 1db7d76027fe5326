/*
 * Each tick decrements the owner's seconds and stops it once the count reaches zero. It still
 * reports that final value unless paused.
 */
package app.core;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {

	final CountdownTimer owner;

	CountdownTask(CountdownTimer owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.seconds--;
		if (owner.seconds <= 0) {
			owner.stop();
		}

		if (!owner.paused) {
			owner.listener.onTick(owner.seconds);
		}
	}

}
