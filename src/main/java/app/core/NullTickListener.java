/*
 * Do-nothing TickListener that ignores every remaining-seconds update it receives.
 */
package app.core;

/** 空倒计时 */
final class NullTickListener implements TickListener {

	final TickTimer owner;

	NullTickListener(TickTimer owner) {
		this.owner = owner;
	}

	/* 空监听 */
	public final void onRemainingChanged(int remainingSeconds) {

	}

}
