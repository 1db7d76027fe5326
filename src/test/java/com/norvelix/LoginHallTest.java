package com.norvelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.RoomListAdapter;
import com.game.PacketBuilder;
import com.net.NetConnection;
import com.storage.UserStore;
import com.util.GameConfig;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameServerStub;
import stubs.HttpStandIn;
import stubs.MatchServerStub;

/** The program's start from LoginActivity against the stand-ins: sign-in, the hall, its room lists and a table. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginHallTest {
	GameServerStub game;
	MatchServerStub match;
	private HttpStandIn http;
	private LoginActivity login;
	PhoneMajiongActivity pma;

	@Before
	public void start() throws Exception {
		game = new GameServerStub(11).start(0);
		match = new MatchServerStub(11).start(0);
		http = new HttpStandIn(0).start();
		GameConfig.serverHost = "127.0.0.1";
		GameConfig.serverPort = game.port();
		GameConfig.matchPort = match.port();
		GameConfig.httpBase = http.base();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** stops the activity's threads and connections the way switching account does, short of onDestroy */
	@After
	public void stop() throws Exception {
		if (pma != null) {
			pma.releaseResources();
		}
		game.stop();
		match.stop();
		http.stop();
		GameConfig.serverHost = null;
		GameConfig.httpBase = null;
	}

	/** within 10 s, idling the main looper */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 10_000_000_000L; !done.getAsBoolean();) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void type(String name, String pwd) {
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		login.findViewById(R.id.login_ok).performClick();
	}

	/** the activity LoginActivity started */
	private PhoneMajiongActivity open(Intent intent) {
		assertNotNull(intent);
		pma = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup().get();
		return pma;
	}

	PhoneMajiongActivity hall(String name) throws Exception {
		type(name, "pw");
		open(shadowOf(login).getNextStartedActivity());
		waitFor(() -> pma.hallShown);
		return pma;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static AlertDialog dialog() throws InterruptedException {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** the dialog's button; its click arrives through the main looper */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the first room of the first list: the game view */
	private void seat() throws Exception {
		hall("dan").roomImage.performClick();
		waitFor(() -> pma.roomListView.getVisibility() == View.VISIBLE);
		pma.roomListView.performItemClick(null, 0, 0);
		waitFor(() -> shadowOf(pma).getContentView() == pma.game && pma.game != null);
	}

	@Test
	public void signingInShowsTheHallWithTheNameAndCoinsTheServerSent() throws Exception {
		hall("ann");
		assertNotNull("onCreate ran to its end", pma.kefuPopup);
		assertSame(pma.hallLayout, shadowOf(pma).getContentView());
		assertEquals("ann", text(pma.accountText));
		assertEquals("20000", text(pma.moneyText));
		assertEquals("ann", new UserStore(login).get("lastname", "uInfo"));
	}

	@Test
	public void aTrialLoginSignsInWithAGeneratedAccountItKeeps() throws Exception {
		login.findViewById(R.id.login_try).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals('1', intent.getCharExtra("tryaccount", '0'));
		String name = intent.getStringExtra("username");
		open(intent);
		waitFor(() -> pma.hallShown);
		assertEquals(name, text(pma.accountText));
		// a trial account keeps its password for the next trial login
		assertEquals(intent.getStringExtra("userpwd"), new UserStore(login).get(name, "uInfo"));
	}

	@Test
	public void aWrongPasswordShowsTheErrorAndReturnsToTheLoginScreen() throws Exception {
		NetConnection other = new NetConnection("server.example");
		assertTrue(other.connect());
		other.send(PacketBuilder.buildLogin("bob", "right", ""));
		type("bob", "wrong");
		open(shadowOf(login).getNextStartedActivity());
		AlertDialog error = dialog();
		assertEquals("密码错误,请重新输入", shadowOf(error).getMessage().toString());
		press(error, DialogInterface.BUTTON_POSITIVE);
		assertTrue(pma.isFinishing());
		assertFalse(login.isFinishing());
		other.close();
	}

	@Test
	public void anEmptyNameIsCaughtOnTheLoginScreen() {
		type(" ", "pw");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachRoomTileOpensItsRoomList() throws Exception {
		hall("cat");
		View[] tiles = { pma.roomImage, pma.roomFacaiImage, pma.room74Image, pma.roomBufengdingImage };
		RoomListAdapter[] lists = { pma.roomAdapterFirst, pma.roomAdapterSecond, pma.roomAdapterThird, pma.roomAdapterFourth };
		ListView list = pma.roomListView;
		for (int i = 0; i < 4; i++) {
			tiles[i].performClick();
			RoomListAdapter expected = lists[i];
			waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() == expected);
			assertEquals(3, expected.getCount());
			assertEquals("新手房", text(expected.getView(0, null, list).findViewById(R.id.room_item_name)));
		}
	}

	@Test
	public void aRoomRowSeatsThePlayerAtTheGameView() throws Exception {
		seat();
		assertEquals(60, pma.stateCode);
		assertEquals("口口番六口胡5条", GameConfig.roomTitle);
	}

	@Test
	public void theBackKeyAtTheTableLeavesForTheHall() throws Exception {
		seat();
		pma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog leave = dialog();
		assertEquals("确认退出游戏到大厅？", shadowOf(leave).getMessage().toString());
		press(leave, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(pma).getContentView() == pma.hallLayout);
		assertEquals(50, pma.stateCode);
		assertNull(pma.game);
	}

	@Test
	public void theBackKeyInTheHallAsksAndQuitsTheProgram() throws Exception {
		hall("eve");
		pma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = dialog();
		assertEquals("确认退出游戏？", shadowOf(quit).getMessage().toString());
		press(quit, DialogInterface.BUTTON_POSITIVE);
		// both screens finish; onDestroy, which would exit the process with exitFlag set, is not run here
		assertTrue(pma.isFinishing());
		assertTrue(login.isFinishing());
		assertTrue(pma.exitFlag);
	}
}
