package app.net;

/** GradeOrderTask 的会员订单号, 取不到时为 "0" */
public interface GradeCallback {
    void onResult(String orderNo);
}
