package app.net;

/** 商品列表结果: 1 取到, 0 失败 */
public interface ShopCallback {
    void onResult(int result);
}
