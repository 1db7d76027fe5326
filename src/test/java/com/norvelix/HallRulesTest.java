/*
 * Drives the hall through a LoginHallTest instance used as a fixture, whose stubs and screens the
 * tests reach through its package-private fields. The cases are a failed reconnect, a sign-in
 * fetch that failed and is retried from the lucky bag, a recharge poll that runs out, and a
 * settings toggle made before the hall appears. Each case ends either at a dialog whose OK must
 * bring back the login screen or at the hall's widgets, which are read after polling with waitFor.
 */
package com.norvelix;

import static com.norvelix.HallJobsTest.key;
import static com.norvelix.HallJobsTest.popup;
import static com.norvelix.HallJobsTest.told;
import static com.norvelix.LoginHallTest.dialog;
import static com.norvelix.LoginHallTest.press;
import static com.norvelix.LoginHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import billing.Billing;

import com.game.PacketBuilder;
import com.melvitix.Settings;
import com.net.NetConnection;
import com.util.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.HttpStandIn;

/** The rules under the hall's jobs: lost sessions, the sign-in before it is known, the recharge poll's end, the settings before the hall. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HallRulesTest {
	private final LoginHallTest f = new LoginHallTest();

	@Before
	public void start() throws Exception {
		// Music starts off so the toggle in the settings test must turn it on.
		Settings.musicEnabled = false;
		f.start();
	}

	@After
	public void stop() throws Exception {
		f.stop();
		// The paid flag is static and set by the recharge test, so it is cleared here to keep it
		// from reaching later tests.
		Billing.setPaid(false);
	}

	/** the error dialog's OK ends the hall: back at the login screen */
	private void endsWith(PhoneMajiongActivity pma, String error) throws Exception {
		AlertDialog dialog = dialog();
		assertEquals(error, shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(pma.isFinishing());
		assertFalse(f.login.isFinishing());
	}

	@Test
	public void aSessionThatCannotBeResumedEndsAtTheLoginScreen() throws Exception {
		// signed in again elsewhere: the server refuses the old session's token
		PhoneMajiongActivity pma = f.hall("kay");
		// A second link signs the same name in again, so the hall's old session token is no longer
		// valid.
		NetConnection elsewhere = new NetConnection("server.example");
		assertTrue(elsewhere.connect());
		elsewhere.start();
		elsewhere.send(PacketBuilder.buildLogin("kay", "pw", ""));
		waitFor(() -> elsewhere.available() > 271);
		// Cutting the hall's link makes it reconnect with that refused token.
		f.game.drop();
		endsWith(pma, "重连失败!失败原因:登录信息无效");
		elsewhere.close();
		// Released by hand, because the fixture's stop() only releases the activity that the last
		// hall() call stored.
		pma.releaseResources();

		// the server is gone
		PhoneMajiongActivity gone = f.hall("lee");
		// With the game server stopped, the reconnect finds no server at all.
		f.game.stop();
		endsWith(gone, "重连失败,请重新登陆游戏!");
	}

	@Test
	public void theLuckyBagFetchesTheSignInAgainWhenTheFirstFetchFailed() throws Exception {
		f.http.stop();
		PhoneMajiongActivity pma = f.hall("ann");
		waitFor(() -> "获取签到失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pma.signInLoaded);

		f.http = new HttpStandIn(0).start();
		GameConfig.httpBase = f.http.base();
		waitFor(() -> HallJobsTest.showsTime(pma.timeText));
		pma.fudaiButton.performClick();
		// The lucky bag click triggers the second fetch; the toast and the loaded flag show that
		// it went through.
		waitFor(() -> pma.signInLoaded && "正在获取签到信息,请稍候...".equals(ShadowToast.getTextOfLatestToast()));
		// the second fetch signs the day in: the bag stops glowing, the clock keeps the time
		waitFor(() -> pma.fudaiIcon.getBackground() == null);
		assertTrue(HallJobsTest.showsTime(pma.timeText));
		pma.fudaiButton.performClick();
		// The second click opens the sign-in dialog, whose second child holds the result line.
		ViewGroup box = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("已连续签到 1 天, 今天获得 100 金币", LoginHallTest.text(box.getChildAt(1)));
	}

	@Test
	public void theRechargePollGivesUpAfterAMinuteWithoutThePayment() throws Exception {
		PhoneMajiongActivity pma = f.hall("ike");
		Billing.setPaid(true);
		HallJobsTest.buy(pma);
		// Moving the start back by one full timeout makes the next poll find the time already
		// spent, so the test does not have to wait.
		pma.rechargeStartTime -= pma.rechargeTimeoutMs;
		assertEquals("领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!", shadowOf(dialog()).getMessage().toString());
		// The coins stay at the 20000 sent at sign-in, because no payment was credited.
		assertEquals("20000", LoginHallTest.text(pma.moneyText));
	}

	@Test
	public void theSettingsWorkOnTheWaitScreenBeforeTheHall() throws Exception {
		f.type("una", "pw");
		// The screen is opened without waiting for the hall, so the toggle is made on the wait
		// screen.
		PhoneMajiongActivity pma = f.open(shadowOf(f.login).getNextStartedActivity());
		assertFalse(pma.hallShown);
		key(pma, KeyEvent.KEYCODE_MENU);
		assertTrue(popup().isShowing());
		pma.bgMusicToggle.performClick();
		assertTrue(Settings.musicEnabled);
		assertTrue(told(pma, "musicEnabled"));
		waitFor(() -> pma.hallShown);
		// Once the hall shows, its music button reflects the setting that was made before it.
		assertEquals(R.drawable.closemusic, HallJobsTest.shown(pma.musicButton));
	}
}
