/*
 * Static storage shared by the shop tasks, ShopLoader and PayHallActivity: the full product list,
 * the five per-channel buckets and the order page address. These fields live as long as the
 * process and outlive any one shop screen.
 */
package com.usershop;

import java.util.ArrayList;

/**
 * 商城的商品与地址
 */
public final class ShopData {

    /** ShopListTask 读出的全部商品, 失败时为 null */
    public static ArrayList<GoodsItem> goodsList;

    /* 按渠道位分好的商品, ShopLoader 填 */
    public static ArrayList<GoodsItem> flag1Goods;
    public static ArrayList<GoodsItem> flag2Goods;
    public static ArrayList<GoodsItem> flag4Goods;
    public static ArrayList<GoodsItem> flag8Goods;
    public static ArrayList<GoodsItem> flag16Goods;

    /** ShopBuyTask 取订单号的页面 */
    public static String orderUrl = "http://api.game.example:81/shop/getorder.php";
}
