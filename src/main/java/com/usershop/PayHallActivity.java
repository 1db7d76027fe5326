/*
 * Drives one purchase from product list to result. onCreate shows the user and coins from the
 * intent and starts loading the list. When the list arrives, and whenever the channel spinner
 * changes, showChannel refills the list from that channel's bucket. Tapping a product disables pay
 * and enables card top-up while one of three order tasks runs, and a valid order number re-enables
 * pay. Paying, or a card result, finishes with the result extra; the back button finishes without
 * setting one.
 */
package com.usershop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.net.GradeCallback;
import app.net.GradeOrderTask;
import app.net.OrderCallback;
import app.net.OrderQueryTask;
import app.net.RechargeCallback;
import app.net.RechargeTask;
import app.net.ShopBuyCallback;
import app.net.ShopBuyTask;
import app.net.ShopCallback;
import app.net.ShopListTask;
import app.net.ShopLoader;

import billing.Billing;

import com.norvelix.R;
import com.util.BitmapLoader;
import com.util.CodeUtil;

import java.util.ArrayList;

/**
 * 商城: 选一个支付渠道, 列出它的商品, 选中一件取订单号 (支付宝 OrderQueryTask, 其他渠道 ShopBuyTask,
 * 会员 GradeOrderTask), 交给支付服务付款或用充值卡充值. 结果以 "result" 交回大厅
 * (0 已支付, 大厅开始查询到账; 1 没有支付)
 */
public final class PayHallActivity extends Activity implements ShopCallback, OrderCallback, ShopBuyCallback,
        GradeCallback, RechargeCallback, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        View.OnClickListener {

    private ShopLoader loader;
    private ArrayAdapter<String> goods;
    private String userName;
    /** 大厅交来的会员等级 */
    private int grade;
    /** 选中的支付渠道 (0..4, 渠道位 1/2/4/8/16) 与它的商品 */
    private int channel;
    private ArrayList<GoodsItem> channelGoods;
    private GoodsItem chosen;
    private String orderNo;
    private TextView orderText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payhall);
        userName = getIntent().getStringExtra("uname");
        grade = getIntent().getIntExtra("grade", 0);
        ((TextView) findViewById(R.id.payhall_user)).setText(userName + "    金币: "
                + getIntent().getStringExtra("playercoin"));
        goods = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.payhall_goods);
        list.setAdapter(goods);
        list.setOnItemClickListener(this);
        ((Spinner) findViewById(R.id.payhall_channel)).setOnItemSelectedListener(this);
        orderText = (TextView) findViewById(R.id.payhall_order);
        findViewById(R.id.payhall_pay).setOnClickListener(this);
        findViewById(R.id.payhall_card).setOnClickListener(this);
        findViewById(R.id.payhall_back).setOnClickListener(this);
        loader = new ShopLoader(this);
        // showChannel runs again when this task reports back, so a list drawn by an earlier
        // spinner callback is redrawn.
        new ShopListTask(this, this).execute();
    }

    /** 商品列表取完: ShopLoader 分类 (失败时报错并关掉商城), 再列出选中渠道的商品 */
    @Override
    public void onResult(int result) {
        // This is the ShopCallback overload. The three onResult methods differ only by parameters:
        // (int) means the list is loaded, (String) carries the order number, and (int, String)
        // carries the card result.
        loader.onResult(result);
        showChannel();
    }

    /** 换支付渠道 */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        channel = position;
        showChannel();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void showChannel() {
        // The index order matches the channel bits, so channel 2 takes flag4Goods, which is bit 1
        // << 2.
        ArrayList<GoodsItem>[] lists = new ArrayList[] {ShopData.flag1Goods, ShopData.flag2Goods,
                ShopData.flag4Goods, ShopData.flag8Goods, ShopData.flag16Goods};
        // When goodsList is null, every channel shows an empty list and channelGoods stays null.
        channelGoods = ShopData.goodsList == null ? null : lists[channel];
        goods.clear();
        if (channelGoods != null) {
            for (GoodsItem item : channelGoods) {
                goods.add(item.title + "    " + item.money + "元");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes channelGoods directly because the adapter was filled from it in the
        // same order.
        chosen = channelGoods.get(position);
        // Pay stays off until onResult(String) brings a valid order number. Card top-up needs only
        // the chosen item's id.
        findViewById(R.id.payhall_pay).setEnabled(false);
        findViewById(R.id.payhall_card).setEnabled(true);
        // A non-null month marks a membership product, which always uses the grade order task
        // whatever the channel.
        if (chosen.month != null) {
            new GradeOrderTask(this, this).execute(userName, chosen.money, chosen.month, String.valueOf(grade));
        } else if (channel == 0) {
            new OrderQueryTask(this, this).execute(userName, chosen.money);
        } else {
            // The channel bit is sent as text; for example, channel 3 sends 8.
            new ShopBuyTask(this, this).execute(userName, chosen.money, String.valueOf(1 << channel));
        }
    }

    /** 订单号 (三个订单任务共用), "0" 为没有取到 */
    @Override
    public void onResult(String no) {
        // A failed order leaves pay disabled. The previous orderNo stays stored but cannot be
        // used, since pay is off.
        if ("0".equals(no)) {
            orderText.setText("获取订单号失败,请检查网络重试!");
        } else {
            orderNo = no;
            orderText.setText(chosen.title + "  " + chosen.money + "元  订单号: " + no);
            findViewById(R.id.payhall_pay).setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.payhall_pay:
            // Billing.pay returning true finishes with 0, and false finishes with 1.
            finishWith(Billing.pay(orderNo, chosen.money) ? 0 : 1);
            break;
        case R.id.payhall_card:
            // Card number and password are joined with an underscore, so 123 and 456 give 123_456.
            // The hash covers the user name, item id and that string, concatenated in that order.
            String card = ((TextView) findViewById(R.id.payhall_cardno)).getText() + "_"
                    + ((TextView) findViewById(R.id.payhall_cardpwd)).getText();
            new RechargeTask(this, this).execute(userName, chosen.id, card,
                    CodeUtil.hash(userName + chosen.id + card));
            break;
        default:
            finish();
        }
    }

    /** 充值卡结果: ok 1 成功 */
    @Override
    public void onResult(int ok, String text) {
        BitmapLoader.show(this, text, 1, true);
        // Any ok other than 1 counts as unpaid. The long, centred toast is posted before the
        // activity finishes.
        finishWith(ok == 1 ? 0 : 1);
    }

    /** 结果交回大厅 */
    private void finishWith(int result) {
        // RESULT_OK is set in both cases, so the caller must read the result extra to tell paid
        // from unpaid.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
