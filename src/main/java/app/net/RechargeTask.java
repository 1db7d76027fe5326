/*
 * Posts a shop recharge request as a NetTask. It turns the server reply "status|message" into a
 * string whose first character is an outcome flag and whose remainder is the message. onResult
 * splits that string again and passes the flag as an int, with the message, to RechargeCallback.
 * params needs four entries: userid, goodsid, cardinfo, msg.
 */
package app.net;

import android.content.Context;

import com.util.BitmapLoader;

import com.util.Logger;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 商城充值网络请求任务
 */
public final class RechargeTask extends NetTask {

    RechargeCallback callback;

    public RechargeTask(Context context, RechargeCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected final String runRequest(String[] params) {
        publishProgress(new String[] { "正在支付,请稍候..." });

        HashMap kv = new HashMap();
        kv.put("userid", params[0]);
        kv.put("goodsid", params[1]);
        kv.put("cardinfo", params[2]);
        kv.put("msg", params[3]);

        String url = "https://api.game.example:81/androidinterface/dopostdata.php";
        InputStream is = BitmapLoader.postForm(url, kv, "UTF-8");

        String regstr;
        if (null != is) {
            regstr = BitmapLoader.readString(is);
            Logger.log("regstr = " + regstr);
            // The pipe is in brackets because a bare "|" is regex alternation; a reply without a
            // pipe yields one element and takes the generic failure branch.
            String[] regstate = regstr.split("[|]");
            if (null == regstate || regstate.length < 2) {
                regstr = "0充值失败,请检查网络重试!";
            } else if ("0".equals(regstate[0])) {
                regstr = "1" + regstate[1];
            } else if ("1".equals(regstate[0])) {
                Logger.log("regstate[1] = " + regstate[1]);
                regstr = "0" + regstate[1];
            } else {
                regstr = "0充值失败,请检查网络重试!";
            }
        } else {
            regstr = "0充值失败,请检查网络重试!";
        }

        return regstr;
    }

    @Override
    protected final void onResult(String data) {
        if (callback != null) {
            // Every path in runRequest returns at least one character, so the first character is
            // the 0/1 flag and the rest is the message.
            callback.onResult(Integer.valueOf(data.substring(0, 1)),
                    data.substring(1));
        }
    }
}
