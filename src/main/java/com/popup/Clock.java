/*
 * Singleton that records its creation time. getValue returns whole minutes since then, and release
 * lets the next getInstance start a new count.
 */
package com.popup;

/** 牌桌上的在线时钟: 从第一次取用起过了多少分钟, release 后重新计. */
public final class Clock {
	private static Clock instance;
	private final long startTime = System.currentTimeMillis();

	public static synchronized Clock getInstance() {
		if (instance == null) {
			instance = new Clock();
		}
		return instance;
	}

	public int getValue() {
		// Integer division truncates, so 119999 ms gives 1.
		return (int) ((System.currentTimeMillis() - startTime) / 60000);
	}

	public void release() {
		synchronized (Clock.class) {
			instance = null;
		}
	}
}
