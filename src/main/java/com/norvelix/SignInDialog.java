/*
 * Builds the five-day sign-in dialog from fields on PhoneMajiongActivity. It shows one image per
 * day, then a line with the streak and, when signed today, the coins earned. A tap on the content
 * or outside the dialog closes it.
 */
package com.norvelix;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 福袋: 五天的签到 (已签的天 oneToFiveDayRes, 其余 noDayRes) 和今天的奖励 (签到回复); 点一下关闭 */
final class SignInDialog {
	private final AlertDialog dialog;

	SignInDialog(Context context, PhoneMajiongActivity activity) {
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout days = new LinearLayout(context);
		for (int i = 0; i < 5; i++) {
			ImageView day = new ImageView(context);
			// Days before signInDays get the signed image and the rest get the unsigned one. For
			// example, signInDays 3 shows days 0..2 signed and days 3..4 unsigned. Both arrays
			// need at least five entries.
			day.setImageResource(i < activity.signInDays ? activity.oneToFiveDayRes[i] : activity.noDayRes[i]);
			day.setPadding(8, 8, 8, 8);
			days.addView(day);
		}
		box.addView(days);
		TextView text = new TextView(context);
		text.setTextSize(18);
		text.setText("已连续签到 " + activity.signInDays + " 天"
				+ (activity.signedToday ? ", 今天获得 " + activity.signInMoney + " 金币" : ""));
		box.addView(text);
		dialog = new AlertDialog.Builder(context).setTitle("每日签到").setView(box).create();
		// Touching outside closes the dialog; the listener below closes it on a tap inside the
		// content as well.
		dialog.setCanceledOnTouchOutside(true);
		box.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				dialog.dismiss();
			}
		});
	}

	void show() {
		dialog.show();
	}
}
