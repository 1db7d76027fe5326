/*
 * Popup listing the player's cigarette count and coins. It reads them from the PlayerState
 * singleton each time the popup text is updated.
 */
package com.popup;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 背包的弹窗 (天窗的 22 号按钮): 手上的香烟和金币, 数字来自香烟信息 (PlayerState) */
public final class BackpackPopup extends PopupPanel {
	private static BackpackPopup instance;
	private TextView items;

	public static synchronized BackpackPopup getInstance(Context context) {
		if (instance == null) {
			instance = new BackpackPopup();
		}
		return instance;
	}

	void build(Context context, LinearLayout box) {
		line(context, box).setText("背包");
		items = line(context, box);
	}

	void update() {
		// Passing null for both arguments fetches the existing instance, or an empty new one,
		// without replacing its handler.
		PlayerState smoke = PlayerState.getInstance(null, null);
		items.setText("香烟 × " + smoke.quantity + "\n金币 " + smoke.money);
	}
}
