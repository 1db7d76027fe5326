package app.net;

/** ShopBuyTask 的订单号, 取不到时为 "0" */
public interface ShopBuyCallback {
    void onResult(String orderNo);
}
