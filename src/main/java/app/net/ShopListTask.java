/*
 * Loads the goods catalogue XML, parses it with ShopListHandler into a new ShopData.goodsList, and
 * reports "1" for success or "0" for failure. onResult converts that string to an int for
 * ShopCallback. The bundled raw resource is opened first; the network URL is requested only while
 * that stream is null.
 */
package app.net;

import android.content.Context;

import com.norvelix.R;

import com.usershop.GoodsItem;
import com.usershop.ShopData;
import com.usershop.ShopListHandler;

import com.util.BitmapLoader;
import com.util.Logger;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 获取商品列表的网络任务
 */
public final class ShopListTask extends NetTask {

    private ShopCallback callback = null;
    private Context context = null;

    public ShopListTask(Context context, ShopCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected final String runRequest(String[] params) {
        publishProgress(new String[] { "正在获取商品列表,请稍候..." });

        // If the raw stream is non-null the loop never runs and count stays 0; otherwise count
        // rises 1 to 6 with a post each time, then breaks at 7.
        byte count = 0;
        InputStream is = context.getResources().openRawResource(
                R.raw.gameshop_xunfei);
        while (is == null) {
            count++;
            if (count > 6)
                break;

            is = BitmapLoader.postForm("http://api.game.example:81/gameshop_test.xml",
                    null, "utf-8");
        }

        // count above 5 means at least six network posts were made; that case returns "0" without
        // parsing.
        if (count > 5) {
            Logger.log("获取商城有效信息失败，请重试！");
            return "0";
        } else {
            String resultstr = BitmapLoader.readString(is);
            Logger.log("shoplistInit resultstr = " + resultstr);
            try {
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // Assigned before parsing, so after an exception ShopData.goodsList may hold
                // partial entries while the task still returns "0".
                ShopData.goodsList = new ArrayList<GoodsItem>();

                xr.setContentHandler(new ShopListHandler(ShopData.goodsList));

                xr.parse(new InputSource(new StringReader(resultstr)));

                Logger.log("shoplistInit ShopLists.size() = "
                        + ShopData.goodsList.size());
            } catch (Exception ex_events) {
                Logger.log("Exception in shoplistInit err:"
                        + ex_events.toString());
                return "0";
            }
            return "1";
        }
    }

    @Override
    protected final void onResult(String data) {
        Logger.log("data = " + data);
        // No null check here, so this task needs a non-null callback; data is always "0" or "1"
        // from runRequest.
        callback.onResult(Integer.valueOf(data));
    }
}
