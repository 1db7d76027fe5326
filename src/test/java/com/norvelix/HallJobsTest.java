package com.norvelix;

import static com.norvelix.LoginHallTest.dialog;
import static com.norvelix.LoginHallTest.press;
import static com.norvelix.LoginHallTest.text;
import static com.norvelix.LoginHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import billing.Billing;

import com.melvitix.Settings;
import com.solsalio.ExchangeActivity;
import com.usershop.PayHallActivity;
import com.util.GameConfig;
import com.util.SoundPlayer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The hall's buttons and popups, its connection and the server's messages, from LoginActivity against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HallJobsTest {
	/**
	 * JUnit builds a new instance for each test method, so every test gets its own fixture and
	 * connection.
	 */
	private final LoginHallTest f = new LoginHallTest();

	@Before
	public void start() throws Exception {
		// These statics are set before f.start() so the activity starts with music and sound off
		// and the exchange off; the exchange test shows the login reply switching the exchange on.
		Settings.musicEnabled = false;
		Settings.soundEnabled = false;
		GameConfig.exchangeEnabled = false;
		f.start();
	}

	@After
	public void stop() throws Exception {
		f.stop();
		// The shop test sets Billing's paid flag to true; resetting it keeps a later buy unpaid.
		Billing.setPaid(false);
	}

	/** what the activity told its SoundPlayer (which keeps it to itself) */
	static boolean told(PhoneMajiongActivity pma, String flag) throws Exception {
		// Looks the private boolean up by name, so renaming the SoundPlayer field makes
		// getDeclaredField throw and fails every test that uses this helper.
		java.lang.reflect.Field field = SoundPlayer.class.getDeclaredField(flag);
		field.setAccessible(true);
		return field.getBoolean(pma.soundPlayer);
	}

	static int shown(View view) {
		// Compares the resource id the background drawable was created from, so a toggle's image
		// is checked without comparing pixels; this only works for backgrounds set from a
		// resource.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	static void key(PhoneMajiongActivity pma, int code) {
		// Calls onKeyDown directly, skipping the window's key dispatch.
		pma.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	static PopupWindow popup() {
		// Only the most recently created popup is returned, so each call reflects whatever opened
		// last.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Passes once the latest toast has exactly this text; an older toast with the same text
		// would also satisfy it.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theMenuKeyOpensTheSettingsWhoseControlsTellTheSoundPlayer() throws Exception {
		PhoneMajiongActivity pma = f.hall("sally");
		key(pma, KeyEvent.KEYCODE_MENU);
		assertTrue(popup().isShowing());
		View settings = popup().getContentView();
		((SeekBar) settings.findViewById(R.id.syssetting_seekbar_volume)).setProgress(40);
		assertEquals(40, pma.soundPlayer.getVolume());

		// Music starts off (setup), so the first click turns it on and updates both the settings
		// toggle and the hall's music button.
		settings.findViewById(R.id.syssetting_cb_bgmusic).performClick();
		assertTrue(told(pma, "musicEnabled"));
		assertEquals(R.drawable.setting_bgmusic_press, shown(pma.bgMusicToggle));
		assertEquals(R.drawable.closemusic, shown(pma.musicButton));
		settings.findViewById(R.id.syssetting_cb_bgeffect).performClick();
		assertTrue(told(pma, "soundEnabled"));
		assertEquals(R.drawable.setting_gmusic_press, shown(pma.bgEffectToggle));
		// A second click on the effects box turns sound off again, so the box toggles.
		settings.findViewById(R.id.syssetting_cb_bgeffect).performClick();
		assertFalse(told(pma, "soundEnabled"));
		assertEquals(R.drawable.setting_gmusic_normal, shown(pma.bgEffectToggle));

		// The same key closes the popup it opened.
		key(pma, KeyEvent.KEYCODE_MENU);
		assertFalse(popup().isShowing());
	}

	@Test
	public void theHallMusicButtonSwitchesTheMusic() throws Exception {
		PhoneMajiongActivity pma = f.hall("mo");
		// While music is off the button shows the open-music image, and the close-music image
		// while it plays, so the icon shows what a press would do.
		assertEquals(R.drawable.openmusic, shown(pma.musicButton));
		pma.musicButton.performClick();
		assertTrue(told(pma, "musicEnabled"));
		assertEquals(R.drawable.closemusic, shown(pma.musicButton));
		assertEquals(R.drawable.setting_bgmusic_press, shown(pma.bgMusicToggle));
		pma.musicButton.performClick();
		assertFalse(told(pma, "musicEnabled"));
		assertEquals(R.drawable.openmusic, shown(pma.musicButton));
	}

	@Test
	public void theCustomerServicePopupOpensAndCloses() throws Exception {
		PhoneMajiongActivity pma = f.hall("kim");
		pma.feedbackButton.performClick();
		assertTrue(pma.kefuPopup.isShowing());
		pma.kefuView.findViewById(R.id.kefu_close).performClick();
		assertFalse(pma.kefuPopup.isShowing());
	}

	@Test
	public void switchingAccountReturnsToTheLoginScreenWhichSignsInAnother() throws Exception {
		PhoneMajiongActivity first = f.hall("amy");
		first.qiehuanButton.performClick();
		// The hall finishes but the login screen under it stays, and the next f.hall signs in from
		// that same login screen.
		assertTrue(first.isFinishing());
		assertFalse(f.login.isFinishing());
		PhoneMajiongActivity second = f.hall("bea");
		assertEquals("bea", text(second.accountText));
		// the first connection ended quietly: no notice of a lost link, no reconnect
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void aTrialUserQuittingRenamesTheAccountWhichTheNextSignInUses() throws Exception {
		f.login.findViewById(R.id.login_try).performClick();
		PhoneMajiongActivity trial = f.open(shadowOf(f.login).getNextStartedActivity());
		waitFor(() -> trial.hallShown);
		// For a trial account the back key offers a rename instead of leaving at once.
		key(trial, KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog offer = shadowOf(dialog());
		assertEquals("是否修改个性昵称和密码?", offer.getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

		ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, shadowOf(trial).getNextStartedActivity())
				.setup().get();
		// The rename form is filled in with the trial account's generated name.
		assertEquals(text(trial.accountText), modify.nameEdit.getText().toString());
		modify.nameEdit.setText("阿明");
		modify.pwdEdit.setText("mima");
		modify.findViewById(R.id.modify_ok).performClick();
		// back at the login screen (CLEAR_TOP ends the hall above it), which is filled in with the new account
		Intent back = shadowOf(modify).getNextStartedActivity();
		// The old hall is released by hand, standing in for the finish that CLEAR_TOP causes,
		// before a fresh login screen is built from the returned intent.
		trial.releaseResources();
		f.login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		f.login.findViewById(R.id.login_ok).performClick();
		PhoneMajiongActivity renamed = f.open(shadowOf(f.login).getNextStartedActivity());
		waitFor(() -> renamed.hallShown);
		assertEquals("阿明", text(renamed.accountText));
		// The stored password carries one leading character before what was typed, so substring(1)
		// compares only the typed part.
		assertEquals("mima", renamed.userPwd.substring(1));
	}

	@Test
	public void heartbeatsAreAnsweredAndASilentServerIsReconnectedWithTheSession() throws Exception {
		PhoneMajiongActivity pma = f.hall("hal");
		waitFor(() -> pma.receivedMsg.cmd == 839);
		f.game.quiet();
		// the watchdog's 20 s pass (right after a heartbeat's answer, none is on its way)
		pma.lastMsgTime -= 21000;
		waitForToast("重连成功!");
		assertEquals(1, pma.player.loginState);
		// Opening the room list after the reconnect shows that requests still work on the restored
		// session.
		pma.roomImage.performClick();
		waitFor(() -> pma.roomListView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aLostConnectionShowsTheNoticeAndReconnects() throws Exception {
		PhoneMajiongActivity pma = f.hall("dan");
		f.game.drop();
		waitForToast("重连成功!");
		// The first dialog shown is the lost-link progress notice; after reconnecting it is
		// dismissed but still in the shown list.
		ProgressDialog notice = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("与服务器断开连接,正在重连...", shadowOf(notice).getMessage().toString());
		assertFalse(notice.isShowing());
		assertEquals(1, pma.player.loginState);
	}

	@Test
	public void aServerNoticeIsShown() throws Exception {
		f.hall("nia");
		f.game.notice("今晚十点停机维护");
		waitForToast("今晚十点停机维护");
	}

	@Test
	public void reliefAndClaimedCoinsAreAnnouncedAndCounted() throws Exception {
		PhoneMajiongActivity pma = f.hall("ray");
		// The third argument picks the kind of grant: 1 brings the relief message, 2 the
		// claimed-coins message. The balance starts at 20000, so +500 gives 20500, then +300 gives
		// 20800.
		f.game.giveCoins("ray", 500, 1);
		assertEquals("领取低保成功!", shadowOf(dialog()).getMessage().toString());
		assertEquals("20500", text(pma.moneyText));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		f.game.giveCoins("ray", 300, 2);
		assertEquals("领取金币成功!", shadowOf(dialog()).getMessage().toString());
		assertEquals("20800", text(pma.moneyText));
	}

	/** the clock's text for now or for its last tick (every 30 s) */
	static boolean showsTime(TextView clock) {
		// The clock ticks every 30 s, so its text may lag the current minute; the check accepts
		// the HH:MM (%tR) of now or of 31 s ago.
		Calendar now = Calendar.getInstance();
		Calendar tick = Calendar.getInstance();
		tick.add(Calendar.SECOND, -31);
		return String.format("%tR", now).equals(text(clock)) || String.format("%tR", tick).equals(text(clock));
	}

	@Test
	public void theHallClockShowsTheTime() throws Exception {
		PhoneMajiongActivity pma = f.hall("tim");
		waitFor(() -> showsTime(pma.timeText));
	}

	@Test
	public void theSafeboxShowsTheBankAndTheHallTheCoinsAfterEachMove() throws Exception {
		PhoneMajiongActivity pma = f.hall("sam");
		// The popup's children by index: 0 the bank label, 1 the amount field, 2 deposit, 3
		// withdraw.
		pma.safeboxButton.performClick();
		ViewGroup box = (ViewGroup) popup().getContentView();
		assertTrue(popup().isShowing());
		waitFor(() -> "保险箱: 0 金币".equals(text(box.getChildAt(0))));
		((EditText) box.getChildAt(1)).setText("500");
		// Depositing 500 from the starting 20000: the bank holds 500 and the hall shows 19500.
		box.getChildAt(2).performClick();
		waitForToast("操作成功: 500 金币");
		waitFor(() -> "保险箱: 500 金币".equals(text(box.getChildAt(0))));
		waitFor(() -> "19500".equals(text(pma.moneyText)));
		((EditText) box.getChildAt(1)).setText("450");
		// Withdrawing 450: the bank keeps 50 and the hall rises to 19950.
		box.getChildAt(3).performClick();
		waitFor(() -> "保险箱: 50 金币".equals(text(box.getChildAt(0))));
		waitFor(() -> "19950".equals(text(pma.moneyText)));
		// more than the bank holds: refused with the server's reason
		((EditText) box.getChildAt(1)).setText("9999");
		// 9999 is more than the 50 in the bank, so the server refuses and its reason appears as a
		// toast.
		box.getChildAt(3).performClick();
		waitForToast("保险箱存款不足");
		f.game.bankClosed("sam");
		waitFor(() -> "保险箱暂不可用".equals(text(box.getChildAt(0))));
		// closed, a deposit's tap moves nothing; open again, the withdrawal alone counts
		((EditText) box.getChildAt(1)).setText("100");
		// tap rather than performClick: performClick runs the listener even on a disabled view,
		// which would hide whether closing the bank really blocks the button.
		tap(box.getChildAt(2));
		// Reopens the bank holding 50, the same as before the deposit tap.
		f.game.bank("sam", 50);
		waitFor(() -> "保险箱: 50 金币".equals(text(box.getChildAt(0))));
		((EditText) box.getChildAt(1)).setText("50");
		// Withdrawing 50 gives 19950 + 50 = 20000, which only adds up if the deposit tap while
		// closed moved nothing.
		tap(box.getChildAt(3));
		waitForToast("操作成功: 50 金币");
		waitFor(() -> "20000".equals(text(pma.moneyText)));
	}

	/** a finger's tap on the view, which a disabled one takes without a click */
	static void tap(View view) {
		// Both events carry the same timestamp at (10, 10) in the view's own coordinates; a
		// disabled view consumes them without clicking.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void theLuckyBagShowsTheDaySignedInAndTheSameDayAgainAsDone() throws Exception {
		PhoneMajiongActivity pma = f.hall("lu");
		// signed today: the bag stops glowing when the sign-in state (204) comes, just after signInLoaded is set
		waitFor(() -> pma.signInLoaded && pma.fudaiIcon.getBackground() == null);
		pma.fudaiButton.performClick();
		Dialog signIn = ShadowDialog.getLatestDialog();
		assertTrue(signIn.isShowing());
		ViewGroup box = (ViewGroup) shadowOf((android.app.AlertDialog) signIn).getView();
		ViewGroup days = (ViewGroup) box.getChildAt(0);
		// Only the first day image shows as signed, matching a one-day run; the other four show
		// the unsigned image.
		for (int i = 0; i < 5; i++) {
			int expected = i < 1 ? pma.oneToFiveDayRes[i] : pma.noDayRes[i];
			assertEquals(expected, shadowOf(((ImageView) days.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("已连续签到 1 天, 今天获得 100 金币", text(box.getChildAt(1)));
		// the same day again: still one day, and signed
		PhoneMajiongActivity again = f.hall("lu");
		waitFor(() -> again.signInLoaded && again.signInDays != 0); // the count is read just after signInLoaded is set
		assertTrue(again.signedToday);
		assertEquals(1, again.signInDays);
	}

	/** from the hall's shop button to the shop's pay button, and the result back to the hall */
	static void buy(PhoneMajiongActivity pma) throws Exception {
		pma.shangchengButton.performClick();
		ShadowActivity.IntentForResult shop = shadowOf(pma).getNextStartedActivityForResult();
		// The hall opens the shop for a result with request code 1000.
		assertEquals(1000, shop.requestCode);
		PayHallActivity pay = Robolectric.buildActivity(PayHallActivity.class, shop.intent).setup().get();
		ListView goods = pay.findViewById(R.id.payhall_goods);
		waitFor(() -> goods.getCount() > 0);
		goods.performItemClick(null, 0, 0);
		// The pay button is enabled only after a goods item is chosen.
		waitFor(pay.findViewById(R.id.payhall_pay)::isEnabled);
		pay.findViewById(R.id.payhall_pay).performClick();
		// Robolectric does not pass the shop's result back on its own, so it is handed to the hall
		// with the shop's own code and intent.
		shadowOf(pma).receiveResult(shop.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void theShopListsAChannelsGoodsAndOrdersCoinsAndMembership() throws Exception {
		PhoneMajiongActivity pma = f.hall("una");
		pma.shangchengButton.performClick();
		Intent intent = shadowOf(pma).getNextStartedActivityForResult().intent;
		PayHallActivity pay = Robolectric.buildActivity(PayHallActivity.class, intent).setup().get();
		ListView goods = pay.findViewById(R.id.payhall_goods);
		TextView order = pay.findViewById(R.id.payhall_order);
		Spinner channel = pay.findViewById(R.id.payhall_channel);
		// 联通华建 (bit 4): its coin goods only, ordered with the channel as action
		channel.setSelection(2);
		waitFor(() -> goods.getCount() == 2);
		goods.performItemClick(null, 1, 1);
		// The order number is 2000000 followed by one more digit.
		waitFor(() -> text(order).matches("20000金币  2元  订单号: 2000000\\d"));
		// 支付宝 (bit 1) also sells membership, ordered with the hall's grade
		channel.setSelection(0);
		// Channel 0 lists six goods, the last of them (index 5) a membership.
		waitFor(() -> goods.getCount() == 6);
		goods.performItemClick(null, 5, 5);
		waitFor(() -> text(order).matches("会员三个月  25元  订单号: 2000000\\d"));
		// or a recharge card, which the stand-in leaves unpaid
		((EditText) pay.findViewById(R.id.payhall_cardno)).setText("1234567890");
		((EditText) pay.findViewById(R.id.payhall_cardpwd)).setText("9999");
		pay.findViewById(R.id.payhall_card).performClick();
		waitFor(pay::isFinishing);
		assertEquals("充值卡未到账,请稍后再试", ShadowToast.getTextOfLatestToast());
		// The card payment finishes the shop with result extra 1.
		assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("result", -1));
	}

	@Test
	public void theShopReturnsUnpaidOrPaidAndTheRechargePollCreditsTheCoins() throws Exception {
		PhoneMajiongActivity pma = f.hall("ivy");
		// Billing is unpaid at first, so this buy fails.
		buy(pma);
		assertEquals("购买失败", ShadowToast.getTextOfLatestToast());

		Billing.setPaid(true);
		f.game.markPaid("ivy", 10000);
		buy(pma);
		assertEquals("正在充值中,请稍后查询", ShadowToast.getTextOfLatestToast());
		assertEquals("您购买的10000金币已经成功到账", shadowOf(dialog()).getMessage().toString());
		assertEquals("30000", text(pma.moneyText));
	}

	@Test
	public void theExchangeOpensFromTheHallWhenTheLoginTurnsItOnAndAPrizeIsExchanged() throws Exception {
		PhoneMajiongActivity pma = f.hall("eli");
		assertEquals(View.VISIBLE, pma.duihuanButton.getVisibility());
		pma.duihuanButton.performClick();
		Intent intent = shadowOf(pma).getNextStartedActivity();
		// The exchange screen gets the account name as the uname extra.
		assertEquals("eli", intent.getStringExtra("uname"));
		ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, intent).setup().get();
		waitFor(() -> "500".equals(text(exchange.findViewById(R.id.feicuinum))));
		// a phone top-up prize: 100 feicui
		((GridView) exchange.findViewById(R.id.exchangeList)).performItemClick(null, 0, 0);
		View form = popup().getContentView();
		assertEquals("翡翠 500  积分 1000  道具 0/0/0/0\n奖品在3个工作日内发放", text(form.findViewById(R.id.exchange_pop_counts)));
		((EditText) form.findViewById(R.id.exchange_pop_phone)).setText("13800000000");
		((EditText) form.findViewById(R.id.exchange_pop_phone2)).setText("13800000000");
		form.findViewById(R.id.exchange_pop_ok).performClick();
		waitFor(() -> "400".equals(text(exchange.findViewById(R.id.feicuinum))));
		assertEquals("兑换成功,奖品在3个工作日内发放", ShadowToast.getTextOfLatestToast());
		// A successful exchange also closes the form popup.
		assertFalse(popup().isShowing());
	}

	@Test
	public void withTheExchangeOffTheHallHidesIt() throws Exception {
		// Set before f.hall so the login reply already carries the exchange off.
		f.game.exchange = false;
		PhoneMajiongActivity pma = f.hall("ned");
		assertEquals(View.INVISIBLE, pma.duihuanButton.getVisibility());
		pma.duihuanButton.performClick();
		// performClick still reaches any listener on the invisible button, so the null result
		// shows that no activity is started.
		assertNull(shadowOf(pma).getNextStartedActivity());
	}
}
