/*
 * The match popup singleton. It shows a state line chosen by the status byte, a public label for
 * the sign-up count, and two buttons that post 800/1 and 800/2 to the stored handler. getInstance
 * must have received a non-null handler before either button is clicked. setStatus can be called
 * before the popup is built; it always stores the value but redraws only once the views exist.
 */
package com.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelix.NetworkCallback;

/**
 * 比赛的弹窗 (椅子上的 14 号按钮): 比赛状态 (72 号回复, 经 800/4) 与报名人数 label (76 号回复, 经 800/6).
 * "报名" 与 "刷新" 交给 handler 的 800/1 与 800/2, 由它发出请求.
 */
public final class StatusPanel extends PopupPanel {
	private static final String[] STATES = { "比赛未开始", "比赛报名中", "比赛进行中" };
	private static StatusPanel instance;
	private Handler handler;
	private NetworkCallback listener;
	private byte status;
	private TextView state;
	public TextView label;

	public static synchronized StatusPanel getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new StatusPanel();
		}
		// A null handler keeps the one stored earlier, so callers without a handler can still
		// fetch the instance.
		if (handler != null) {
			instance.handler = handler;
		}
		return instance;
	}

	/** 宿主活动, 在 onCreate 里登记 */
	public void setListener(NetworkCallback listener) {
		this.listener = listener;
	}

	public static synchronized void clear() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	public void reset() {
		status = 0;
		dismiss();
	}

	public void setStatus(byte status) {
		this.status = status;
		// state stays null until build runs, so before that the status is only stored.
		if (state != null) {
			update();
		}
	}

	void build(Context context, LinearLayout box) {
		state = line(context, box);
		label = line(context, box);
		button(context, box, "报名", new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(800, 1, 0));
			}
		});
		button(context, box, "刷新", new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(800, 2, 0));
			}
		});
	}

	void update() {
		// Values outside 0..2 show an empty line. For example, status 1 shows the sign-up text,
		// and a negative byte shows nothing.
		state.setText(status >= 0 && status < STATES.length ? STATES[status] : "");
	}
}
