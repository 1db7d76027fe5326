/*
 * Posts userid, money and action to the order URL held in ShopData.orderUrl as a NetTask and
 * forwards the response body, or "0" when no stream is returned, to ShopBuyCallback. params needs
 * three entries in that order.
 */
package app.net;

import android.content.Context;

import com.usershop.ShopData;

import com.util.BitmapLoader;
import com.util.Logger;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 带 action 参数查询订单号的网络任务
 */
public final class ShopBuyTask extends NetTask {

    /**
     * May be null; onResult checks before calling.
     */
    ShopBuyCallback callback;

    public ShopBuyTask(Context context, ShopBuyCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected final String runRequest(String[] params) {
        publishProgress(new String[] { "正在获取订单号,请稍候..." });
        HashMap kv = new HashMap();
        kv.put("userid", params[0]);
        kv.put("money", params[1]);
        kv.put("action", params[2]);
        InputStream is = BitmapLoader.postForm(ShopData.orderUrl, kv, "UTF-8");

        // "0" stands for no response stream.
        if (null != is) {
            String regstr = BitmapLoader.readString(is);
            Logger.log("订单号为：" + regstr);
            return regstr;
        } else {
            return "0";
        }
    }

    @Override
    protected final void onResult(String data) {
        if (callback != null) {
            callback.onResult(data);
        }
    }
}
