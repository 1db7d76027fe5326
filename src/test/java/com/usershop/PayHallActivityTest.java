package com.usershop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.net.RechargeTask;
import app.net.ShopLoader;

import com.norvelix.R;
import com.util.GameConfig;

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

import stubs.HttpStandIn;

/** The shop's rules: the goods filed by channel bits, the card recharge's replies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PayHallActivityTest {

	private HttpStandIn standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = new HttpStandIn(0).start();
		// Must be set before any activity or task is built, since their requests are addressed
		// from this base.
		GameConfig.httpBase = standIn.base();
	}

	@After
	public void stopStandIn() {
		standIn.stop();
		// Clearing the static keeps later test classes from reaching a stopped server.
		GameConfig.httpBase = null;
	}

	/**
	 * Polls done, idling the main looper each round so results posted to it get run, and sleeps 10
	 * ms between rounds; fails with "timed out" after 10 s. A condition already true on entry
	 * returns at once without idling.
	 */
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
		// The coin count is passed as the string "1200", not as a number.
		Intent intent = new Intent().putExtra("uname", "tester").putExtra("playercoin", "1200");
		PayHallActivity shop = Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
		ListView list = shop.findViewById(R.id.payhall_goods);
		waitFor(() -> list.getCount() == 6);
		return shop;
	}

	@Test
	public void goodsAreFiledByChannelFlagOncePerLoad() {
		// Opening twice loads the goods twice; the lists checked below must still hold each id
		// once, so a load replaces the filing rather than adding to it.
		open();
		open();
		// One item may sit in several lists: id 1 is in the flag 1, 2 and 4 lists.
		assertEquals("[1, 2, 3, 4, 7, 8]", ids(ShopData.flag1Goods));
		assertEquals("[1, 3, 6]", ids(ShopData.flag2Goods));
		assertEquals("[1, 2]", ids(ShopData.flag4Goods));
		assertEquals("[4, 5]", ids(ShopData.flag8Goods));
		assertEquals("[5, 6]", ids(ShopData.flag16Goods));

		// A goods list holding one plain item, re-filed through onResult(1), leaves flag1Goods
		// null, so a flag with no goods ends as null rather than an empty list.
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
			// got is a one-slot array so the lambda can write to it; waitFor then runs the looper
			// until the callback has filled it.
			new RechargeTask(shopContext(), (ok, text) -> got[0] = ok + text).execute("tester", "1", "1_2", "m");
			waitFor(() -> got[0] != null);
			assertEquals(c[1], got[0]);
		}
	}

	/**
	 * A fresh bare Activity serves as the Context for ShopLoader and RechargeTask.
	 */
	private static Activity shopContext() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Joins the ids in list order, so each assertion checks order as well as membership; a null
	 * list throws.
	 */
	private static String ids(List<GoodsItem> goods) {
		List<String> ids = new ArrayList<String>();
		for (GoodsItem item : goods) {
			ids.add(item.id);
		}
		return ids.toString();
	}
}
