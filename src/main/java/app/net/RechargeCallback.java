package app.net;

/** 充值卡充值结果: ok 1 成功, 0 失败; text 为服务器或失败的提示 */
public interface RechargeCallback {
    void onResult(int ok, String text);
}
