/*
 * Singleton popup for cigarettes. It shows a title with the name and state, plus a line with unit
 * price, quantity and coins, all filled by the setters. Its two buttons post handler message 500
 * with arg1 2 or 3 and a Short 1 as the object. getInstance creates the instance once and replaces
 * the stored handler whenever a non-null one is passed.
 */
package com.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvelix.NetworkCallback;

/**
 * 香烟的弹窗 (椅子上的 9 号按钮, 宿主的 showSmoke): 香烟信息 (74 号回复经宿主的 600: 单价, 数量, 金币)
 * 和使用状态. "点一根" 交给 handler 的 500/2, "每局默认一根" 交给 500/3.
 */
public final class PlayerState extends PopupPanel {
	/**
	 * Labels by state: 0 none, 1 buying, 2 in use.
	 */
	private static final String[] STATES = { "", "购买中", "使用中" };
	private static PlayerState instance;
	private Handler handler;
	private NetworkCallback listener;
	String name = "香烟";
	byte state;
	short unitPrice, quantity;
	int money;
	private TextView title, info;

	public static synchronized PlayerState getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new PlayerState();
		}
		// A null handler keeps the current one, so readers can pass null safely.
		if (handler != null) {
			instance.handler = handler;
		}
		return instance;
	}

	/** 宿主活动, 在 onCreate 里登记 */
	public void setListener(NetworkCallback listener) {
		this.listener = listener;
	}

	/**
	 * Closes an open popup and drops the instance, so the next getInstance starts with no handler
	 * until one is passed.
	 */
	public static synchronized void clear() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}

	/** 回大厅: 使用状态清掉, 弹窗收起 */
	public void refresh() {
		state = 0;
		dismiss();
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** 单价 */
	public void setUnitPrice(short unitPrice) {
		this.unitPrice = unitPrice;
	}

	/** 数量 */
	public void setQuantity(short quantity) {
		this.quantity = quantity;
	}

	/** 金币 */
	public void setMoney(int money) {
		this.money = money;
	}

	void build(Context context, LinearLayout box) {
		title = line(context, box);
		info = line(context, box);
		button(context, box, "点一根", new View.OnClickListener() {
			public void onClick(View v) {
				// Uses whichever handler was stored last, so a handler must have been set before
				// the button is pressed.
				handler.sendMessage(handler.obtainMessage(500, 2, 0, Short.valueOf((short) 1)));
			}
		});
		button(context, box, "每局默认一根", new View.OnClickListener() {
			public void onClick(View v) {
				handler.sendMessage(handler.obtainMessage(500, 3, 0, Short.valueOf((short) 1)));
			}
		});
	}

	void update() {
		// Out-of-range states fall back to index 0, an empty label. For example, state 5 shows
		// just the name followed by a space.
		title.setText(name + " " + STATES[state >= 0 && state < STATES.length ? state : 0]);
		info.setText("单价 " + unitPrice + "  数量 " + quantity + "  金币 " + money);
	}
}
