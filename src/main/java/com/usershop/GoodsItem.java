package com.usershop;

/**
 * 一件商品, 由 ShopListHandler 从商品列表 (R.raw.gameshop_xunfei) 读出
 */
public final class GoodsItem {

    public String id;
    public String title;
    /** 价格, 元 */
    public String money;
    /** 会员的月数; 金币商品为 null */
    public String month;
    /** "名称_价格_渠道位": 渠道位是能卖它的支付渠道 1/2/4/8/16 之和 */
    public String info;
}
