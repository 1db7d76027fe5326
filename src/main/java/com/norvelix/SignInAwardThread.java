/*
 * Fetches daily sign-in data for the current user by HTTP form post, retrying when no stream comes
 * back. A parsed reply stores the days, money and signed-today flag on the activity and posts
 * handler message 204; no stream or an unparsable reply posts 205 instead.
 */
package com.norvelix;

import android.os.Message;

import com.util.BitmapLoader;
import com.util.CodeUtil;
import com.util.GameConfig;
import com.util.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class SignInAwardThread extends Thread {
    final PhoneMajiongActivity activity;

    SignInAwardThread(PhoneMajiongActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        byte count = 0;
        String username = this.activity.username;
        Map params = new HashMap();
        params.put("uid", username);
        params.put("sorn", "1");
        params.put("cap", GameConfig.cap);
        // msg is the hash of the uid, the sorn value "1", cap and a fixed suffix, joined in that
        // order.
        String sign = CodeUtil.hash((new StringBuilder(String.valueOf(username))).append("1").append(GameConfig.cap).append("YOUR_SIGN_SALT").toString());
        params.put("msg", sign);
        InputStream stream = BitmapLoader.postForm("http://func.example:81/signin/signday.php", params, "UTF-8");
        Logger.log((new StringBuilder("regstr....加密后的msg =")).append(sign).append("用户名").append(username).toString());

        // retry the request until a stream arrives or the attempts run out
        byte attempts;
        // If every post fails, count climbs to 6 and the loop exits with attempts 7, so seven
        // posts are made in all; a stream on the first post leaves attempts at 0.
        while (true) {
            if (stream != null) {
                attempts = count;
                break;
            }
            attempts = (byte) (count + 1);
            if (count > 5) {
                break;
            }
            stream = BitmapLoader.postForm("http://func.example:81/signin/signday.php", params, "UTF-8");
            count = attempts;
        }

        // The failure path cancels and dismisses the wait dialog, then clears it through the
        // activity before posting 205.
        if (attempts > 5) {
            if (this.activity.waitDialog != null) {
                this.activity.waitDialog.cancel();
                this.activity.waitDialog.dismiss();
                PhoneMajiongActivity.clearWaitDialog(this.activity);
            }

            Logger.log("fudai-->count=" + attempts + "  请求签到信息失败！");
            Message message = new Message();
            message.what = 205;
            PhoneMajiongActivity.handler.sendMessage(message);
        } else {
            String result = BitmapLoader.readString(stream);
            Logger.log((new StringBuilder("fudai-->regstr=")).append(result).toString());

            try {
                // The reply is read by position: index 1 is the signed flag and money starts at
                // index 3. For example, "31,50" gives money "50" and signedToday true, while "30"
                // posts 205 and marks the data unloaded but still continues below.
                if (result.charAt(1) == '0') {
                    if (result.length() == 2) {
                        Message message = new Message();
                        message.what = 205;
                        PhoneMajiongActivity.handler.sendMessage(message);
                        this.activity.signInLoaded = false;
                    } else {
                        this.activity.signInMoney = "0";
                        this.activity.signedToday = false;
                        this.activity.signInLoaded = true;
                    }
                } else {
                    this.activity.signInMoney = result.substring(3);
                    this.activity.signedToday = true;
                    this.activity.signInLoaded = true;
                }

                // Only the first character gives the day count, so "31,50" yields 3. A non-digit
                // there, or a reply shorter than two characters, throws into the catch, which
                // posts 205.
                this.activity.signInDays = Integer.parseInt(result.substring(0, 1));
                Message message = new Message();
                message.what = 204;
                PhoneMajiongActivity.handler.sendMessage(message);
                Logger.log((new StringBuilder("fudai-->signInResult=")).append(this.activity.signInDays).append(" showDialogMoney=").append(this.activity.signInMoney).append(" signed=").append(this.activity.signedToday).toString());
            } catch (Exception e) {
                Logger.log((new StringBuilder("in signInAward err ")).append(e.toString()).toString());
                PhoneMajiongActivity.handler.sendEmptyMessage(205);
            }
        }

    }
}
