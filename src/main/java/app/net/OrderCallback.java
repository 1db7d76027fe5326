package app.net;

/** OrderQueryTask 的订单号, 取不到时为 "0" */
public interface OrderCallback {
    void onResult(String orderNo);
}
