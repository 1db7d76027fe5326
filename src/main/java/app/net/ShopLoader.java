/*
 * Starts ShopListTask with itself as the callback. On success it sorts ShopData.goodsList into
 * five category lists, selected by bit flags read from each item's info string. On failure it
 * nulls goodsList and shows a non-cancelable alert whose OK button is handled by
 * ShopDialogListener.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;

import com.usershop.ShopData;

import com.util.Logger;

import java.util.ArrayList;

/**
 * 商品列表获取与分类
 */
public final class ShopLoader implements ShopCallback {

    /**
     * Used both to run the task and to build the failure dialog.
     */
    Context context;

    public ShopLoader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void onResult(int result) {
        // 0 comes from ShopListTask on any load or parse failure; any other value triggers
        // sorting.
        if (result == 0) {
            ShopData.goodsList = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("示例娱乐平台");
            builder.setMessage("获取商品列表失败,请检查网络重试!");
            builder.setCancelable(false);
            builder.setPositiveButton("确定", new ShopDialogListener(this))
                    .show();
        } else {
            sortGoods();
        }
    }

    /**
     * params are passed through to execute; ShopListTask.runRequest does not read them.
     */
    public final void startLoad(String[] params) {
        new ShopListTask(context, this).execute(params);
    }

    /**
     * Each item's info is split on "_" and the third field is read as a bitmask; for example
     * "a_b_5" gives 5 = 1|4, so the item joins flag1Goods and flag4Goods. Fewer than three fields
     * means value 0 and no category. A non-numeric third field throws NumberFormatException out of
     * onResult.
     */
    private static void sortGoods() {
        // 每次重新分类, 先丢掉上次的分类
        ShopData.flag1Goods = ShopData.flag2Goods = ShopData.flag4Goods = ShopData.flag8Goods = ShopData.flag16Goods = null;
        if (ShopData.goodsList != null) {
            int length = ShopData.goodsList.size();
            int value = 0;

            Logger.log("initEachGoodsList： " + ShopData.goodsList.size());

            for (int i = 0; i < length; i++) {
                final String[] flags = ShopData.goodsList.get(i).info
                        .split("_");
                if (flags != null && flags.length > 2) {
                    value = Integer.valueOf(flags[2]).intValue();
                    Logger.log("initEachGoodsList value: " + value);
                } else {
                    value = 0;
                }

                if ((value & 1) != 0) {
                    if (ShopData.flag1Goods == null) {
                        ShopData.flag1Goods = new ArrayList();
                    }

                    ShopData.flag1Goods.add(ShopData.goodsList
                            .get(i));
                }
                if ((value & 2) != 0) {
                    if (ShopData.flag2Goods == null) {
                        ShopData.flag2Goods = new ArrayList();
                    }

                    ShopData.flag2Goods.add(ShopData.goodsList
                            .get(i));
                }
                if ((value & 4) != 0) {
                    if (ShopData.flag4Goods == null) {
                        ShopData.flag4Goods = new ArrayList();
                    }

                    Logger.log("initEachGoodsList value2: " + value);
                    Logger.log("联通华建1： "
                            + ShopData.goodsList.get(i).title
                            + " id: "
                            + ShopData.goodsList.get(i).id
                            + " i : " + i);
                    ShopData.flag4Goods.add(ShopData.goodsList
                            .get(i));

                    // Logs the whole flag4Goods list after each addition.
                    for (byte j = 0; j < ShopData.flag4Goods.size(); j++) {
                        Logger.log("联通华建2： "
                                + ShopData.flag4Goods.get(j).title
                                + " prize: "
                                + ShopData.flag4Goods.get(j).id
                                + " j : " + j);
                    }
                }
                if ((value & 8) != 0) {
                    if (ShopData.flag8Goods == null) {
                        ShopData.flag8Goods = new ArrayList();
                    }

                    ShopData.flag8Goods.add(ShopData.goodsList
                            .get(i));
                }
                if ((value & 16) != 0) {
                    if (ShopData.flag16Goods == null) {
                        ShopData.flag16Goods = new ArrayList();
                    }

                    ShopData.flag16Goods.add(ShopData.goodsList
                            .get(i));
                }
            }
        }
    }
}
