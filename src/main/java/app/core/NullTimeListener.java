/*
 * Default Countdown listener that discards every elapsed-seconds update, so ticks reach no one.
 */
package app.core;

/** 空计时监听 */
final class NullTimeListener implements TimeListener {

	final Countdown owner;

	NullTimeListener(Countdown owner) {
		this.owner = owner;
	}

	/* 空监听 */
	public final void onTimeChanged(int seconds) {

	}

}
