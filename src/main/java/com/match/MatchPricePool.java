/*
 * Builds a popup with the balance, an amount field and deposit and withdraw buttons. A click
 * parses the amount and sends a bank frame through the callback to the game server. Balance
 * updates and 850 replies come in separately. updateBank posts its view changes to the handler.
 * dispatch shows a toast and, on success, clears the field and sends handler message 150.
 */
package com.match;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import arena.MatchCallback;
import com.game.PacketBuilder;
import com.util.BitmapLoader;
import com.util.GameConfig;

/**
 * 保险箱: 显示存款 (游戏服务器的 849 valueA 5), 存入或取出输入的金币数, 游戏服务器以 850 答复
 * (dispatch). 回复在收信线程上到来, 经 handler 在界面线程上显示.
 */
public final class MatchPricePool implements View.OnClickListener {
	private final Activity activity;
	private final MatchCallback callback;
	private final Handler handler;
	private final PopupWindow window;
	final TextView balance;
	final EditText amount;
	final Button deposit, withdraw;

	/**
	 * The bound requires one object that is both the Activity and the MatchCallback.
	 */
	public <A extends Activity & MatchCallback> MatchPricePool(A activity, Handler handler) {
		this.activity = activity;
		this.callback = activity;
		this.handler = handler;
		balance = new TextView(activity);
		balance.setTextColor(Color.WHITE);
		balance.setText("保险箱: 正在获取...");
		amount = new EditText(activity);
		amount.setInputType(InputType.TYPE_CLASS_NUMBER);
		amount.setHint("金币数");
		deposit = button("存入");
		withdraw = button("取出");
		LinearLayout l = new LinearLayout(activity);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(24, 16, 24, 16);
		l.addView(balance);
		l.addView(amount);
		l.addView(deposit);
		l.addView(withdraw);
		// The size scales the 480x360 design by GameConfig.scaleX and scaleY, falling back to 1
		// while a scale is not positive; for example, scaleX 1.5 gives a width of 720.
		window = new PopupWindow(l, (int) (480 * (GameConfig.scaleX > 0 ? GameConfig.scaleX : 1)),
				(int) (360 * (GameConfig.scaleY > 0 ? GameConfig.scaleY : 1)));
		window.setBackgroundDrawable(new ColorDrawable(Color.argb(230, 40, 30, 20)));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
	}

	private Button button(String text) {
		Button b = new Button(activity);
		b.setText(text);
		b.setOnClickListener(this);
		return b;
	}

	/** ok 1: coins 是存款; 0: 保险箱不可用, 存取按钮在再次可用之前不响应 */
	public void updateBank(final byte ok, final long coins) {
		handler.post(new Runnable() {
			public void run() {
				// Any ok value other than 1 shows the unavailable text and disables both buttons.
				balance.setText(ok == 1 ? "保险箱: " + coins + " 金币" : "保险箱暂不可用");
				deposit.setEnabled(ok == 1);
				withdraw.setEnabled(ok == 1);
			}
		});
	}

	/** 850 的答复: kind 1 完成 (value 金币), 2 拒绝 (text 原因) */
	public void dispatch(int kind, int value, Object text) {
		// Kinds other than 1 and 2 are ignored.
		if (kind == 1) {
			amount.setText("");
			BitmapLoader.show(activity, "操作成功: " + value + " 金币", 0, true);
			// 大厅的金币 (849 valueA 1 已改) 重新显示
			handler.sendEmptyMessage(150);
		} else if (kind == 2) {
			BitmapLoader.show(activity, (String) text, 0, true);
		}
	}

	/** 打开前清掉上次的输入 */
	public void refresh() {
		amount.setText("");
	}

	public void show() {
		if (!window.isShowing()) {
			window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public boolean isShowing() {
		return window.isShowing();
	}

	public void dismiss() {
		window.dismiss();
	}

	public void onClick(View v) {
		long coins;
		try {
			// Empty or non-numeric input, or a number beyond long range, shows a prompt and sends
			// nothing.
			coins = Long.parseLong(amount.getText().toString().trim());
		} catch (NumberFormatException e) {
			BitmapLoader.show(activity, "请输入金币数", 0, true);
			return;
		}
		// The clicked view picks the kind: the deposit button sends kind 1, and anything else
		// sends kind 2 (withdraw).
		callback.send(v == deposit ? PacketBuilder.buildBankDeposit(coins) : PacketBuilder.buildBankWithdraw(coins));
	}
}
