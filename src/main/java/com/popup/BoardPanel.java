package com.popup;

import android.content.Context;

import com.norvelix.NetworkCallback;

/** 大奖榜: reset (回大厅时) 让大奖列表下次从头取 */
public final class BoardPanel {
	private static BoardPanel instance;

	public static synchronized BoardPanel init(Context context) {
		if (instance == null) {
			instance = new BoardPanel();
		}
		return instance;
	}

	/** 宿主在 onCreate 里登记; 没有人读它, 不留 */
	public static void setListener(NetworkCallback callback) {
	}

	public static synchronized void clear() {
		instance = null;
	}

	public void reset() {
		RewardList.getInstance().setDirty(true);
	}
}
