/*
 * A singleton with a static listener that outlives any one instance. refresh sends a status
 * request through that listener. reset, on the UI thread, touches the smoke popup only when its
 * anchor exists. clear drops both the instance and the listener.
 */
package com.popup;

import android.content.Context;

import com.game.PacketBuilder;
import com.norvelix.NetworkCallback;

/**
 * 道具的请求控制: refresh (回大厅时) 向服务器再要一次道具状态 (72); reset (香烟信息到了, 宿主的 600)
 * 把新数字写进香烟的弹窗.
 */
public final class TableController {
	private static TableController instance;
	private static NetworkCallback listener;

	public static synchronized TableController init(Context context) {
		if (instance == null) {
			instance = new TableController();
		}
		return instance;
	}

	public static void setListener(NetworkCallback callback) {
		listener = callback;
	}

	public static synchronized void clear() {
		instance = null;
		listener = null;
	}

	public void refresh() {
		if (listener != null) {
			// With no listener set, or after clear, the request is skipped without notice.
			listener.send(PacketBuilder.buildStatusRequest());
		}
	}

	/** 界面线程 */
	public void reset() {
		PlayerState smoke = PlayerState.getInstance(null, null);
		if (smoke.getAnchor() != null) {
			smoke.getPopup();
		}
	}
}
