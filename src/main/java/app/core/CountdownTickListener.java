/*
 * Callback that receives the remaining seconds on every countdown tick.
 */
package app.core;

public interface CountdownTickListener {
	void onTick(int remainingSeconds);
}
