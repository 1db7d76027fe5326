package com.solsalio;

import android.os.Handler;

import com.util.BitmapLoader;

import java.io.InputStream;
import java.util.HashMap;

/**
 * Sends the exchange the user filled in. The reply is "0|text|feicui|points" (done: 'what' 8 with
 * arg1 2 and the new counts), "2|text" (too few feicui or points: 'what' 9) or "1|error text"; each
 * ends with 'what' 10, which closes the progress dialog.
 */
final class ExchangeInfoFetcher extends Thread {

	final ExchangeActivity activity;

	ExchangeInfoFetcher(ExchangeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HashMap kv = new HashMap();
		kv.put("uid", activity.userName);
		kv.put("productid", activity.productId);
		kv.put("phone", activity.phone);
		kv.put("address", activity.address);
		kv.put("idcard", activity.idNumber);
		kv.put("name", activity.recipientName);
		InputStream is = BitmapLoader.postForm("http://api.game.example:81/exchange/do.php", kv, "UTF-8");
		String[] reply = is == null ? new String[0] : BitmapLoader.readString(is).split("[|]");
		Handler handler = activity.handler;
		if (reply.length == 4 && "0".equals(reply[0])) {
			activity.feicuiText = reply[2];
			activity.pointsText = reply[3];
			handler.obtainMessage(8, 2, 0, reply[1]).sendToTarget();
		} else if (reply.length == 2 && "2".equals(reply[0])) {
			handler.sendEmptyMessage(9);
		} else {
			handler.obtainMessage(10, 1, 0, reply.length == 2 ? reply[1] : "兑换失败,请检查网络重试!").sendToTarget();
			return;
		}
		handler.obtainMessage(10, 2, 0).sendToTarget();
	}
}
