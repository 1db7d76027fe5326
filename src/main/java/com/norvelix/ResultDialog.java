/*
 * Builds an alert showing the match result text. Its one button sends handler messages 424 and
 * then 2 through the callback.
 */
package com.norvelix;

import android.app.AlertDialog;
import android.content.Context;

import arena.MatchCallback;

/** 比赛结果 (名次和奖励); 确定后刷新比赛状态 (424) 并回到大厅 (2) */
final class ResultDialog {
	private final AlertDialog dialog;

	ResultDialog(Context context, final MatchCallback callback, String text) {
		// setCancelable(false) blocks dismissing with back, so the two follow-up messages are only
		// sent by pressing the button.
		dialog = new AlertDialog.Builder(context).setTitle("比赛结果").setMessage(text).setCancelable(false)
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					public void onClick(android.content.DialogInterface d, int which) {
						callback.sendHandlerMessage(424, 0, null);
						callback.sendHandlerMessage(2, 0, null);
					}
				}).create();
	}

	void show() {
		dialog.show();
	}
}
