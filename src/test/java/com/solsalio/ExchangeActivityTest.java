package com.solsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvelix.R;
import com.util.GameConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpStandIn;

/** The exchange form's rules: what each prize asks for, and an exchange beyond the counts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ExchangeActivityTest {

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
	}

	/**
	 * Polls for up to 10 s, idling the main looper between checks so posted callbacks run. An
	 * already true condition returns at once, and an interrupt becomes an AssertionError.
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

	/** Opens the screen and waits for the counts to arrive. */
	private ExchangeActivity open() {
		// The same "tester" name is the key the refusal test passes to setWallet.
		Intent intent = new Intent().putExtra("uname", "tester");
		ExchangeActivity screen = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		waitFor(() -> screen.progressDialog == null);
		return screen;
	}

	/** Taps prize position, fills the popup's fields (id, text pairs) and confirms. */
	private static void exchange(ExchangeActivity screen, int position, Object... fields) {
		((GridView) screen.findViewById(R.id.exchangeList)).performItemClick(null, position, position);
		assertTrue(screen.popup.getPopupWindow().isShowing());
		View form = screen.popup.getPopupWindow().getContentView();
		// Fields come in pairs: an Integer view id at each even index and its text right after it.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		form.findViewById(R.id.exchange_pop_ok).performClick();
		// Idled so the click's handlers and any toast run before the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String feicui(ExchangeActivity screen) {
		return ((TextView) screen.findViewById(R.id.feicuinum)).getText().toString();
	}

	@Test
	public void anExchangeBeyondTheCountsIsRefused() {
		standIn.setWallet("tester", 100, 50);
		ExchangeActivity screen = open();
		exchange(screen, 3);
		waitFor(() -> screen.progressDialog == null);
		assertEquals("您的翡翠或道具不够,无法兑换物品，请购买使用香烟获得翡翠！", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the shown count at the wallet's 100.
		assertEquals("100", feicui(screen));
	}

	@Test
	public void theFormAsksForWhatThePrizeNeeds() {
		ExchangeActivity screen = open();
		exchange(screen, 0);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.popup.getPopupWindow().isShowing());
		exchange(screen, 1, R.id.exchange_pop_phone, "138", R.id.exchange_pop_phone2, "139");
		assertEquals("两次输入手机号不一致,请重新输入手机号码", ShadowToast.getTextOfLatestToast());
		// Each row holds the expected toast, then id and text pairs sent after a valid phone; for
		// example, the second row gives the address "武汉" and expects the toast about the id
		// number.
		Object[][] goods = {{"领奖地址不能为空"}, {"身份证号不能为空", R.id.exchange_pop_address, "武汉"},
				{"领奖姓名不能为空", R.id.exchange_pop_idnumber, "420100"}, {"请输入正确的姓名", R.id.exchange_pop_name, "张3"}};
		for (Object[] c : goods) {
			// Two slots for the phone plus the row's pairs: a row of 3 makes 4 entries.
			Object[] fields = new Object[c.length + 1];
			fields[0] = R.id.exchange_pop_phone;
			fields[1] = "13800000000";
			System.arraycopy(c, 1, fields, 2, c.length - 1);
			exchange(screen, 2, fields);
			assertEquals(c[0], ShadowToast.getTextOfLatestToast());
		}
		// an address with spaces stays whole, and the fields after it keep their places
		exchange(screen, 2, R.id.exchange_pop_phone, "13800000000", R.id.exchange_pop_address, "武汉 洪山区 1号",
				R.id.exchange_pop_idnumber, "420100", R.id.exchange_pop_name, "张三");
		assertEquals("武汉 洪山区 1号", screen.address);
		assertEquals("420100", screen.idNumber);
		assertEquals("张三", screen.recipientName);
		waitFor(() -> screen.progressDialog == null);
	}
}
