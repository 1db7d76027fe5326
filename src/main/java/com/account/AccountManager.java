/*
 * Keeps one shared account code and draws it masked to its last four characters, until a tap in
 * the lower-left corner opens it. Another tap closes it again, and setCode and release also close
 * it.
 */
package com.account;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 牌桌左下角的账号编号 (GameConfig.showAccount 时画): 平时只露后四位, 点一下显示全部, 再点收起.
 * 离桌时宿主把编号设回 "0000000000".
 */
public final class AccountManager {
	private static AccountManager instance;
	private String code = "0000000000";
	private boolean expanded;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	private AccountManager() {
		paint.setColor(Color.LTGRAY);
		paint.setTextSize(20);
	}

	public void setCode(String code) {
		this.code = code;
		expanded = false;
	}

	public void draw(Canvas canvas) {
		// Codes of four characters or fewer show whole; for example, "1234567890" shows as
		// "****7890".
		String shown = expanded || code.length() <= 4 ? code : "****" + code.substring(code.length() - 4);
		canvas.drawText("编号 " + shown, 20, 700, paint);
	}

	public void onTouch(float x, float y) {
		if (x < 220 && y > 676) {
			expanded = !expanded;
		}
	}

	public void release() {
		expanded = false;
	}
}
