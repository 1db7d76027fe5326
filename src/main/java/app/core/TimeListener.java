/*
 * Callback that receives the elapsed second count after each Countdown tick.
 */
package app.core;

public interface TimeListener {
	/** 计时变化接口 */
	void onTimeChanged(int seconds);
}
