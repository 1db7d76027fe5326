/*
 * Builds the chat popup once in the constructor and keeps it for reuse: a four-line log, a list of
 * preset phrases, an input box and a send button stacked vertically. Both send paths go through
 * send, which hands the text to the handler and hides the window. showMessage can be called from
 * any thread, because it switches to the UI thread before touching the log.
 */
package com.service;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.GameConfig;

/**
 * 牌桌的聊天弹窗: 收到的聊天记录, 常用语 (GameConfig.tips) 和自己输入的话. 选一句常用语或按发送就把
 * handler 的 400 (obj 为文字, arg1 为常用语序号从 1 起, 0 = 自己输入的) 交给宿主发出, 弹窗收起.
 */
public final class ChatPopup {
	private final Activity activity;
	private final Handler handler;
	private final PopupWindow popup;
	final TextView log;
	final ListView phrases;
	final EditText input;

	public ChatPopup(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		log = new TextView(activity);
		log.setTextColor(Color.WHITE);
		log.setMaxLines(4);
		phrases = new ListView(activity);
		phrases.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, GameConfig.tips));
		phrases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is zero-based, so the first phrase is sent with index 1, leaving 0 to
				// mean typed text.
				send(GameConfig.tips[position], position + 1);
			}
		});
		input = new EditText(activity);
		input.setHint("说点什么");
		Button sendButton = new Button(activity);
		sendButton.setText("发送");
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty box sends nothing and keeps the popup open. The box is cleared only
				// after a send.
				if (input.getText().length() > 0) {
					send(input.getText().toString(), 0);
					input.setText("");
				}
			}
		});
		LinearLayout box = new LinearLayout(activity);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setPadding(24, 16, 24, 16);
		box.addView(log);
		// Height 0 with weight 1 lets the phrase list fill whatever height the log, input and
		// button leave over.
		box.addView(phrases, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		box.addView(input);
		box.addView(sendButton);
		// Sized from 600x560 times the scale factors. scale falls back to 1 when a factor is zero
		// or negative, so scaleX 0 gives width 600.
		popup = new PopupWindow(box, (int) (600 * scale(com.util.GameConfig.scaleX)),
				(int) (560 * scale(com.util.GameConfig.scaleY)));
		popup.setBackgroundDrawable(new ColorDrawable(Color.argb(230, 40, 30, 20)));
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
	}

	static float scale(float s) {
		return s > 0 ? s : 1;
	}

	void send(String text, int index) {
		handler.sendMessage(handler.obtainMessage(400, index, 0, text));
		hide();
	}

	/** 收到的一句聊天 (收信线程上) */
	public void showMessage(final String message) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// A newline is added only between lines, so the first message has no leading
				// break.
				log.append((log.length() > 0 ? "\n" : "") + message);
			}
		});
	}

	public void hide() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	public View getAnchor() {
		return activity.getWindow().getDecorView();
	}

	public PopupWindow getPopup() {
		return popup;
	}
}
