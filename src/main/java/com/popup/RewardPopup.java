/*
 * A singleton popup for the big-reward list. build adds a fixed title line and an empty line.
 * update copies RewardList's current text into that empty line, so build must run before update.
 */
package com.popup;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 大奖列表的弹窗 (椅子上的 25 号按钮) */
public final class RewardPopup extends PopupPanel {
	private static RewardPopup instance;
	private TextView list;

	public static synchronized RewardPopup getInstance(Context context) {
		if (instance == null) {
			instance = new RewardPopup();
		}
		return instance;
	}

	void build(Context context, LinearLayout box) {
		line(context, box).setText("大奖列表");
		list = line(context, box);
	}

	void update() {
		list.setText(RewardList.getInstance().text());
	}
}
