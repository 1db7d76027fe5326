package com.solsalio;

import android.os.Message;

import com.util.BitmapLoader;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Reads the user's feicui, points, notice and four prop counts into the activity. The reply is
 * "0|feicui|points|notice|a|b|c|d", or "1|error text". Posts 'what' 10 with arg1 2 (read) or 1 (obj =
 * the error text).
 */
final class FeicuiCountFetcher extends Thread {

	final ExchangeActivity activity;

	FeicuiCountFetcher(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HashMap kv = new HashMap();
		kv.put("uid", activity.userName);
		InputStream is = BitmapLoader.postForm("http://api.game.example:81/exchange/count.php", kv, "UTF-8");
		String[] reply = is == null ? new String[0] : BitmapLoader.readString(is).split("[|]");
		Message msg = activity.handler.obtainMessage(10, 1, 0, "获取翡翠数目失败,请检查网络重试!");
		if (reply.length == 8 && "0".equals(reply[0])) {
			activity.feicuiText = reply[1];
			activity.pointsText = reply[2];
			activity.exchangeInfo = reply[3];
			activity.rewardA = Integer.parseInt(reply[4]);
			activity.rewardB = Integer.parseInt(reply[5]);
			activity.rewardC = Integer.parseInt(reply[6]);
			activity.rewardD = Integer.parseInt(reply[7]);
			msg.arg1 = 2;
		} else if (reply.length == 2) {
			msg.obj = reply[1];
		}
		msg.sendToTarget();
	}
}
