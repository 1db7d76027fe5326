package com.usershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.net.RechargeTask;
import app.net.ShopLoader;

import billing.Billing;

import com.norvelix.R;
import com.util.GameConfig;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PayHallActivityTest {

	private HttpStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = new HttpStandIn(0).start();
		GameConfig.httpBase = standIn.base();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
		GameConfig.httpBase = null;
		Billing.setPaid(false);
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private PayHallActivity open() {
		Intent intent = new Intent().putExtra("uname", "tester").putExtra("playercoin", "1200");
		PayHallActivity shop = Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
		ListView list = shop.findViewById(R.id.payhall_goods);
		waitFor(() -> list.getCount() == 6);
		return shop;
	}

	private static void choose(PayHallActivity shop, int position) {
		((ListView) shop.findViewById(R.id.payhall_goods)).performItemClick(null, position, position);
		waitFor(shop.findViewById(R.id.payhall_pay)::isEnabled);
	}

	private static int result(Activity shop) {
		assertTrue(shop.isFinishing());
		return shadowOf(shop).getResultIntent().getIntExtra("result", -1);
	}

	@Test
	public void opensAndListsTheGoodsOfTheRawList() throws Exception {
		PayHallActivity shop = open();
		ListView list = shop.findViewById(R.id.payhall_goods);
		assertEquals("10000金币    1元", list.getItemAtPosition(0));
		assertEquals("会员三个月    25元", list.getItemAtPosition(5));
		assertEquals("tester    金币: 1200", ((TextView) shop.findViewById(R.id.payhall_user)).getText().toString());

		View decor = shop.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/payhall.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void choosingGoodsGetsAnOrderNumberAndTheUnpaidOrderReturnsOne() {
		PayHallActivity shop = open();
		choose(shop, 2);
		assertEquals("50000金币  5元  订单号: 20000001",
				((TextView) shop.findViewById(R.id.payhall_order)).getText().toString());
		shop.findViewById(R.id.payhall_pay).performClick();
		assertEquals(1, result(shop));
	}

	@Test
	public void cardRechargeIsAnsweredUnpaidAndReturnsOne() {
		PayHallActivity shop = open();
		choose(shop, 0);
		((EditText) shop.findViewById(R.id.payhall_cardno)).setText("1234567890");
		((EditText) shop.findViewById(R.id.payhall_cardpwd)).setText("9999");
		shop.findViewById(R.id.payhall_card).performClick();
		waitFor(shop::isFinishing);
		assertEquals(1, result(shop));
		assertEquals("充值卡未到账,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidOrderReturnsZero() {
		PayHallActivity shop = open();
		choose(shop, 0);
		Billing.setPaid(true);
		shop.findViewById(R.id.payhall_pay).performClick();
		assertEquals(0, result(shop));
	}

	@Test
	public void goodsAreFiledByChannelFlagOncePerLoad() {
		open();
		open();
		assertEquals("[1, 2, 3, 4, 7, 8]", ids(ShopData.flag1Goods));
		assertEquals("[1, 3, 6]", ids(ShopData.flag2Goods));
		assertEquals("[1, 2]", ids(ShopData.flag4Goods));
		assertEquals("[4, 5]", ids(ShopData.flag8Goods));
		assertEquals("[5, 6]", ids(ShopData.flag16Goods));

		GoodsItem plain = new GoodsItem();
		plain.info = "5000金币_1元";
		ShopData.goodsList = new ArrayList<GoodsItem>(List.of(plain));
		new ShopLoader(shopContext()).onResult(1);
		assertNull(ShopData.flag1Goods);
	}

	@Test
	public void rechargeRepliesAreParsed() {
		String[][] cases = {{"0|充值成功", "1充值成功"}, {"1|卡号或密码错误", "0卡号或密码错误"},
				{"<html>|error", "0充值失败,请检查网络重试!"}, {"ok", "0充值失败,请检查网络重试!"}};
		for (String[] c : cases) {
			standIn.cardReply = c[0];
			String[] got = new String[1];
			new RechargeTask(shopContext(), (ok, text) -> got[0] = ok + text).execute("tester", "1", "1_2", "m");
			waitFor(() -> got[0] != null);
			assertEquals(c[1], got[0]);
		}
	}

	private static Activity shopContext() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static String ids(List<GoodsItem> goods) {
		List<String> ids = new ArrayList<String>();
		for (GoodsItem item : goods) {
			ids.add(item.id);
		}
		return ids.toString();
	}
}
