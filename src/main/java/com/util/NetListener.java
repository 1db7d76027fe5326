package com.util;

/** HeartbeatTimer 的监听 */
public interface NetListener {
	/** 倒计时到 0, type 为计时器的 type */
	void onTimeOut(byte type);

	/** 每秒一次, 剩余秒数 */
	void onTick(byte seconds);

	/** 保活循环每次要发的心跳 */
	default void sendHeartbeat() {
	}
}
