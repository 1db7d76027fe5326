/*
 * Runs two independent daemon timers that both report to one NetListener from their timer threads.
 * The countdown lowers interval once a second, reports each tick, and at zero stops itself and
 * passes type to onTimeOut. The keep-alive loop calls sendHeartbeat every HEARTBEAT_MS while
 * running is true.
 */
package com.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 超时倒计时 (start/stop) 与保活循环 (startHeartbeat, running 为 false 时结束).
 */
public final class HeartbeatTimer {
	/** 倒计时到 0 时交给 onTimeOut 的事件 */
	public byte type;
	/** 倒计时的秒数 */
	public int interval;
	/** 保活循环是否继续 */
	public boolean running;

	/** 保活: 心跳间隔, 须小于对方 20 秒的无消息重连 */
	static final long HEARTBEAT_MS = 5000;

	private NetListener listener;
	private Timer timer;
	private Timer heartbeatTimer;

	public void setListener(NetListener listener) {
		this.listener = listener;
	}

	/** 开始倒计时, 之前的倒计时作废 */
	public synchronized void start() {
		stop();
		final Timer t = new Timer(true);
		timer = t;
		t.schedule(new TimerTask() {
			public void run() {
				synchronized (HeartbeatTimer.this) {
					// A task already queued on a cancelled or replaced timer can still run once;
					// this check makes it return without counting.
					if (timer != t) {
						return;
					}
					interval--;
					// With interval 3 the ticks report 2, 1 and 0, and on 0 the timer is stopped
					// before onTimeOut fires.
					if (interval <= 0) {
						stop();
					}
				}
				if (listener != null) {
					listener.onTick((byte) interval);
					if (interval <= 0) {
						listener.onTimeOut(type);
					}
				}
			}
		}, 1000, 1000);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** 保活循环: running 期间每隔一段时间 sendHeartbeat */
	public synchronized void startHeartbeat() {
		if (heartbeatTimer != null) {
			heartbeatTimer.cancel();
		}
		final Timer t = new Timer(true);
		heartbeatTimer = t;
		t.schedule(new TimerTask() {
			public void run() {
				// running must already be true when the first tick comes after 5 s, otherwise the
				// loop cancels itself without sending anything.
				if (!running) {
					t.cancel();
				} else if (listener != null) {
					listener.sendHeartbeat();
				}
			}
		}, HEARTBEAT_MS, HEARTBEAT_MS);
	}
}
