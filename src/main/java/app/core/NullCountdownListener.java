/*
 * Do-nothing CountdownTickListener, so a countdown can call its listener without a null check.
 */
package app.core;

/** 空事件监听 */
final class NullCountdownListener implements CountdownTickListener {

	final CountdownTimer owner;

	NullCountdownListener(CountdownTimer owner) {
		this.owner = owner;
	}

	/** 什么也不做 */
	public final void onTick(int remainingSeconds) {

	}

}
