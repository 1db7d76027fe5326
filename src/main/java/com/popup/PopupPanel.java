/*
 * Base class for popups anchored on the static host view. getPopup builds the window once, letting
 * the subclass's build add rows, then runs update before every return so the text is current.
 * refresh posts an update to the host's thread, which is skipped if the window is not showing.
 * dismiss closes the window only when it is open.
 */
package com.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 牌桌上的弹窗 (大奖列表, 背包, 比赛, 香烟) 的共同部分: 竖排的几行字和按钮, 以游戏画面 host 为锚显示.
 * 第一次 getPopup 时建出来, 之后每次 getPopup 先刷新文字.
 */
public abstract class PopupPanel {
	/** 游戏画面 (GameController 放进来); 没有时 getAnchor 为 null, 弹窗不显示 */
	public static View host;
	private PopupWindow popup;

	public View getAnchor() {
		return host;
	}

	public PopupWindow getPopup() {
		// With no host, nothing is built and null is returned. Once built, the window keeps the
		// context of the host present at that time.
		if (popup == null && host != null) {
			Context context = host.getContext();
			LinearLayout box = new LinearLayout(context);
			box.setOrientation(LinearLayout.VERTICAL);
			box.setPadding(24, 16, 24, 16);
			build(context, box);
			popup = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(new ColorDrawable(Color.argb(230, 40, 30, 20)));
			// Outside touches are allowed, and a background is set so that touching outside can
			// close the window.
			popup.setOutsideTouchable(true);
		}
		if (popup != null) {
			update();
		}
		return popup;
	}

	abstract void build(Context context, LinearLayout box);

	/** 把数据写进文字 (界面线程) */
	abstract void update();

	static TextView line(Context context, LinearLayout box) {
		TextView view = new TextView(context);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18);
		box.addView(view);
		return view;
	}

	static void button(Context context, LinearLayout box, String text, View.OnClickListener listener) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(listener);
		box.addView(button);
	}

	/** 收信线程来了新数据: 弹窗开着时在界面线程上重写文字 */
	void refresh() {
		if (host != null) {
			// Posting moves the update onto the view's thread. The showing check runs there too,
			// at the moment the update actually runs.
			host.post(new Runnable() {
				public void run() {
					if (popup != null && popup.isShowing()) {
						update();
					}
				}
			});
		}
	}

	void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}
}
