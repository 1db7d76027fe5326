/*
 * Singleton whose reset marks the shared RewardList dirty, so its next check asks for a full
 * reload. clear drops both the instance and the registered callback.
 */
package com.popup;

import android.content.Context;

import com.norvelix.NetworkCallback;

/** 大奖榜: reset (回大厅时) 让大奖列表下次从头取 */
public final class BoardPanel {
	private static BoardPanel instance;
	private static NetworkCallback listener;

	/**
	 * The context is unused; the first call creates the instance and later calls return it.
	 */
	public static synchronized BoardPanel init(Context context) {
		if (instance == null) {
			instance = new BoardPanel();
		}
		return instance;
	}

	/** 宿主活动, 在 onCreate 里登记 */
	public static void setListener(NetworkCallback callback) {
		listener = callback;
	}

	public static synchronized void clear() {
		instance = null;
		listener = null;
	}

	public void reset() {
		RewardList.getInstance().setDirty(true);
	}
}
