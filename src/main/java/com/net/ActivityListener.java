package com.net;

/** NetConnection 的监听 (活动实现) */
public interface ActivityListener {
	/** 连接断了, 随后自动重连 */
	void onDisconnected();

	/** 重连结果; 成功时由监听发重连指令, 再清掉 reconnecting */
	void onReconnectResult(boolean isSuccess);
}
