package app.core;

/** 倒计时监听接口 */
public interface TickListener {
	/** 事件触发 */
	void onRemainingChanged(int remainingSeconds);
}
