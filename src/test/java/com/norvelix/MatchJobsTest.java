package com.norvelix;

import static com.norvelix.LoginHallTest.dialog;
import static com.norvelix.LoginHallTest.press;
import static com.norvelix.LoginHallTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.mahjong.table.GameBoard;
import app.mahjong.table.GameView;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.MeldSlot;
import app.mahjong.tile.Tile;
import app.mahjong.ui.ActionButton;
import draw.DealerSlot;
import match.DayMatchClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The day-match jobs as a player reaches them: LoginActivity, the hall, the arena button, against the stand-ins of
 * LoginHallTest (the match server's first table deals the same wall each time: seed 11).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class MatchJobsTest {
	/** hu on the first own draw */
	static final int[] HU = {0x21, 0x21, 0x21, 0x32, 0x32, 0x32, 0x43, 0x43, 0x43, 0x27, 0x27, 0x27, 0x39, 0x39};
	private final LoginHallTest fixture = new LoginHallTest();
	private PhoneMajiongActivity pma;
	private DayMatchClient dm;

	@Before
	public void start() throws Exception {
		fixture.start();
	}

	@After
	public void stop() throws Exception {
		fixture.stop();
	}

	/** the hall, and the arena button pressed once the match login and its list went through (no wait dialog); returns once the list shows its rows */
	private void arena() throws Exception {
		pma = fixture.hall("ann");
		dm = pma.dayMatch;
		waitFor(() -> dm.matchInfo != null && dm.matchInfo.status == 1);
		pma.imgMatchRoom.performClick();
		waitFor(() -> dm.getMatchPopup().isShowing() && list().getAdapter().getCount() > 0);
	}

	private ListView list() {
		return (ListView) ((ViewGroup) dm.getMatchPopup().getContentView()).getChildAt(1);
	}

	/** the match list's row, then the sign-up button of the match info that opens */
	private void signUp(int row) throws Exception {
		ListView list = list();
		list.getAdapter().getView(row, null, list).performClick();
		waitFor(() -> dm.getInfoPopup().isShowing());
		apply();
	}

	private void apply() {
		ViewGroup info = (ViewGroup) dm.getInfoPopup().getContentView();
		info.getChildAt(info.getChildCount() - 1).performClick();
	}

	private GameView table() throws Exception {
		waitFor(() -> shadowOf(pma).getContentView() instanceof GameView);
		return dm.gameView;
	}

	private void back() {
		pma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** a finger lifted at the design coordinates (the view is 1280x720) */
	static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static boolean offered(ActionButton b) {
		return b.isVisible() && b.state() == 0;
	}

	/** a claim on another's discard is offered: peng, chi or gang */
	private static boolean claimOffered(GameBoard b) {
		return offered(b.pengButton) || offered(b.chiButton) || offered(b.gangButton);
	}

	/**
	 * The player's move, by touches: hu, gang (and the gang tile), peng, chi when offered; on the own
	 * turn the highest single tile goes (not the wild one), else the highest tile. Returns what it did or null.
	 */
	static String play(GameView view) {
		GameBoard b = view.board;
		for (DealerSlot slot : b.gangDisplay.visible ? b.gangDisplay.slots : new ArrayList<DealerSlot>()) {
			if (slot.inHand) {
				touch(view, slot.x + 5, slot.y + 5);
				return "gang" + Integer.toHexString(slot.getValue());
			}
		}
		for (ActionButton button : new ActionButton[] {b.huButton, b.gangButton, b.pengButton, b.chiButton}) {
			if (offered(button)) {
				touch(view, button.x() + 5, button.y() + 5);
				return button == b.huButton ? "hu" : button == b.pengButton ? "peng" : button == b.chiButton ? "chi" : null;
			}
		}
		if (!b.isOwnTurn) {
			return null;
		}
		HandTiles own = b.playerAreas[0];
		Tile out = null;
		int best = -2;
		for (int i = 0; i < own.count; i++) {
			int value = own.tiles.get(i).getValue(), copies = 0;
			for (int j = 0; j < own.count; j++) {
				copies += own.tiles.get(j).getValue() == value ? 1 : 0;
			}
			int rank = value == b.wildTile.getValue() ? -1 : (copies == 1 ? 1000 : 0) + value;
			if (rank > best) {
				best = rank;
				out = own.tiles.get(i);
			}
		}
		// the first touch raises the tile, the second plays it
		touch(view, out.x + 5, out.y + 30);
		touch(view, out.x + 5, out.y + 30);
		return "d" + Integer.toHexString(out.getValue());
	}

	/** plays until the hand's score board is given, within 60 s; what was done */
	static List<String> hand(GameView view) throws InterruptedException {
		List<String> done = new ArrayList<>();
		touch(view, 640, 360); // the guide picture
		HandTiles own = view.board.playerAreas[0];
		for (long end = System.nanoTime() + 60_000_000_000L; !view.zhanjiView;) {
			assertTrue("hand timed out " + done, System.nanoTime() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			int melds = own.meldCount, count = own.count;
			String move = done.contains("hu") ? null : play(view);
			if (move != null) {
				done.add(move);
			}
			if (move != null && move.startsWith("gang")) {
				// still the own turn: the next move waits for the gang and the tile drawn after it
				waitFor(() -> own.meldCount > melds && own.count == count - 3);
			}
		}
		return done;
	}

	// ---- J1-J4: logins and the match list ----

	@Test
	public void theHallLoginAlsoSignsInToTheMatchServer() throws Exception {
		pma = fixture.hall("ann");
		waitFor(() -> pma.dayMatch.loggedIn);
		assertTrue(fixture.match.log.contains("login ann"));
		// the list came too, but stays closed until the arena button
		waitFor(() -> pma.dayMatch.matchInfo != null && pma.dayMatch.matchInfo.status == 1);
		assertFalse(pma.dayMatch.getMatchPopup().isShowing());
	}

	@Test
	public void theArenaButtonShowsTheMatchListOfTheXmlFile() throws Exception {
		arena();
		ListView list = list();
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("开口番日赛", text(first.findViewById(R.id.daymatch_list_item_title)));
		assertEquals("每日积分赛  0/4人", text(first.findViewById(R.id.daymatch_list_item_text)));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.daymatch_list_item_state).getVisibility());
		pma.imgMatchRoom.performClick();
		assertFalse(dm.getMatchPopup().isShowing());
	}

	@Test
	public void aRefusedMatchLoginShowsTheReasonAndTheArenaLogsInAgainAfterItAndAfterALostLink() throws Exception {
		fixture.match.refusal = "帐号已在别处登录";
		pma = fixture.hall("ann");
		dm = pma.dayMatch;
		waitFor(() -> ShadowToast.showedToast("帐号已在别处登录"));
		assertFalse(dm.loggedIn);
		waitFor(() -> dm.connection == null);
		fixture.match.refusal = null;
		pma.imgMatchRoom.performClick();
		waitFor(() -> dm.getMatchPopup().isShowing());
		assertEquals(1, logins("ann"));
		dm.getMatchPopup().dismiss();
		// in the hall the link drops and cannot come back; then the server is back
		int port = fixture.match.port();
		fixture.match.stop();
		waitFor(() -> dm.connection == null);
		fixture.match.start(port);
		pma.imgMatchRoom.performClick();
		waitFor(() -> dm.getMatchPopup().isShowing());
		assertEquals(2, logins("ann"));
	}

	private int logins(String name) {
		return (int) fixture.match.log.stream().filter(("login " + name)::equals).count();
	}

	@Test
	public void anUnansweredArenaLoginTimesOut() throws Exception {
		fixture.match.silent = true;
		pma = fixture.hall("ann");
		pma.imgMatchRoom.performClick();
		assertTrue(pma.waitDialog.isShowing());
		pma.heartbeat.interval = 1; // of the 10 s the button set
		waitFor(() -> "登陆竞技场超时,请重新尝试。。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(pma.waitDialog);
		assertFalse(pma.dayMatch.loggingIn);
		assertFalse(pma.dayMatch.getMatchPopup().isShowing());
	}

	// ---- J5, J6, J8: signing up, leaving before the start, the start ----

	@Test
	public void signingUpWaitsForTheStartAndAnotherMatchAsksFirst() throws Exception {
		fixture.match.holdStart = true;
		arena();
		signUp(0);
		waitFor(() -> "报名成功,请等待开赛".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, dm.state);
		ListView list = list();
		waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.daymatch_list_item_state)
				.getVisibility() == View.VISIBLE);
		dm.getInfoPopup().dismiss(); // a touch outside it
		list.getAdapter().getView(1, null, list).performClick();
		AlertDialog ask = dialog();
		assertEquals("您已经报名其他1场比赛，报名本场比赛将会退出其他比赛，是否继续报名？", shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(dm.getInfoPopup().isShowing());
		assertEquals("口口番日赛\n每日积分赛\n报名后等待开赛,按积分排名\n奖励: 前三名获得金币奖励",
				text(((ViewGroup) dm.getInfoPopup().getContentView()).getChildAt(0)));
	}

	@Test
	public void leavingBeforeTheStartRefundsTheTicketAndTheArenaLogsInAgain() throws Exception {
		fixture.match.holdStart = true;
		arena();
		ListView list = list();
		list.getAdapter().getView(0, null, list).performClick();
		((ListView) ((ViewGroup) dm.getInfoPopup().getContentView()).getChildAt(1)).performItemClick(null, 1, 1);
		apply(); // with a ticket
		waitFor(() -> dm.joined);
		back(); // the list, then the match info close first
		back();
		assertFalse(dm.getMatchPopup().isShowing() || dm.getInfoPopup().isShowing());
		back();
		AlertDialog leave = dialog();
		assertEquals("比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!", shadowOf(leave).getMessage().toString());
		press(leave, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> fixture.match.log.contains("refund ann 门票"));
		assertEquals(10, dm.state);
		assertNull(dm.connection);
		// the match connection is gone: the arena button logs in anew and opens the list
		waitFor(() -> !dm.loggedIn);
		pma.imgMatchRoom.performClick();
		assertTrue(pma.waitDialog.isShowing());
		pma.heartbeat.interval = 1;
		waitFor(() -> dm.getMatchPopup().isShowing());
		assertNull(pma.waitDialog);
		// the login's timeout was stopped
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登陆竞技场成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFullTableOpensTheMatchGameView() throws Exception {
		fixture.match.holdStart = true;
		arena();
		signUp(0);
		waitFor(() -> dm.joined);
		fixture.match.fill();
		GameView view = table();
		assertFalse(dm.getMatchPopup().isShowing() || dm.getInfoPopup().isShowing());
		assertEquals(1041, app.core.GameConfig.minId);
		assertEquals(100, dm.roomId);
		// the view told the server it sat down: the hand is dealt
		waitFor(() -> view.matchStarted && view.board.playerAreas[0].count == 13);
		assertEquals("ann", view.board.playerAreas[0].name);
	}

	// ---- J9-J12: the hand, its score board, the result, the next match ----

	@Test
	public void aHandIsPlayedByTouchesWithGangPengChiAndHu() throws Exception {
		// seed 11's wall with this hand: a concealed gang, then peng, chi and hu on a discard
		fixture.match.ownTiles = new int[] {0x27, 0x27, 0x34, 0x49, 0x12, 0x46, 0x46, 0x49, 0x47, 0x27, 0x46, 0x27, 0x47, 0x34};
		arena();
		signUp(0);
		List<String> done = hand(table());
		assertEquals("[gang27, d16, d38, d16, d31, peng, d12, d16, chi, d47, d31, hu]", done.toString());
		waitFor(() -> pma.zhanjiPopup.isShowing());
		assertTrue(fixture.match.log.contains("result ann 1"));
	}

	@Test
	public void theScoreBoardOpensAfterTheHandReopensOnATouchAndCloses() throws Exception {
		fixture.match.rounds = 2;
		fixture.match.ownTiles = HU;
		arena();
		signUp(0);
		GameView view = table();
		assertEquals("[hu]", hand(view).toString());
		Bitmap png = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(png));
		assertNotEquals(Color.rgb(20, 90, 50), png.getPixel(640, 700));
		waitFor(() -> pma.zhanjiPopup.isShowing());
		View sheet = pma.zhanjiPopup.getContentView();
		assertEquals("ann", text(sheet.findViewById(R.id.firstHead)));
		assertEquals(0xff0000ff, ((TextView) sheet.findViewById(R.id.firstHead)).getCurrentTextColor());
		String own = text(sheet.findViewById(R.id.firstContent));
		assertTrue(own, own.startsWith("初始:1000\n本局底分:10") && own.contains("自摸: 3") && own.contains("自摸： 1 番"));
		assertEquals("最终分：90积分", text(sheet.findViewById(R.id.firstFinal)));
		assertEquals("最终分：-30积分", text(sheet.findViewById(R.id.secondFinal)));
		sheet.findViewById(R.id.close).performClick();
		assertFalse(pma.zhanjiPopup.isShowing());
		touch(view, 640, 300);
		waitFor(() -> pma.zhanjiPopup.isShowing());
		pma.zhanjiPopup.dismiss();
		// the agree button: ready for the second hand
		touch(view, view.board.agreeButton.x() + 5, view.board.agreeButton.y() + 5);
		waitFor(() -> !view.zhanjiView && view.board.playerAreas[0].count == 13);
	}

	@Test
	public void theResultShowsPlaceAndPrizeAndLeadsBackToTheHall() throws Exception {
		fixture.match.ownTiles = HU;
		arena();
		signUp(0);
		GameView view = table();
		hand(view);
		AlertDialog result = dialog();
		assertEquals("亲爱的ann您在[开口番日赛]中获得了第1名,奖励:5000金币", shadowOf(result).getMessage().toString());
		touch(view, 60, 30); // the table's 排行榜
		assertTrue(dm.getRankPopup().isShowing());
		assertTrue(text(((ViewGroup) dm.getRankPopup().getContentView()).getChildAt(1)).startsWith("第1轮  我的排名: 1\n1. ann  1090"));
		press(result, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(pma).getContentView() == pma.hallLayout);
		assertEquals(10, dm.state);
		assertTrue(dm.getInfoPopup().isShowing());
	}

	@Test
	public void aMatchStartingWhileTheLastTableIsOpenAsksAndOpensANewTable() throws Exception {
		fixture.match.ownTiles = HU;
		arena();
		signUp(0);
		GameView first = table();
		hand(first);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dm.getInfoPopup().isShowing());
		apply(); // the same match again, from the match info the result opened
		AlertDialog remind = dialog();
		assertEquals("您报名的[开口番日赛]第1轮比赛开始了,是否进入?", shadowOf(remind).getMessage().toString());
		press(remind, DialogInterface.BUTTON_POSITIVE);
		GameView second = table();
		assertNotSame(first, second);
		assertFalse(dm.rematchPending);
		waitFor(() -> second.matchStarted && second.board.playerAreas[0].count >= 13);
	}

	@Test
	public void aMatchStartingAfterTheResultCanBeDeclinedForTheHall() throws Exception {
		fixture.match.ownTiles = HU;
		arena();
		signUp(0);
		hand(table());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> dm.getInfoPopup().isShowing());
		apply();
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(10, dm.state);
		assertNull(dm.connection);
		assertFalse(dm.rematchPending);
		assertTrue(shadowOf(pma).getContentView() == pma.hallLayout);
	}

	// ---- J7, J14, J15: forfeit, cancel, chat ----

	@Test
	public void theBackKeyMidMatchForfeits() throws Exception {
		arena();
		signUp(0);
		GameView view = table();
		waitFor(() -> view.matchStarted);
		back();
		AlertDialog quit = dialog();
		assertEquals("您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!", shadowOf(quit).getMessage().toString());
		press(quit, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> fixture.match.log.contains("quit ann"));
		waitFor(() -> shadowOf(pma).getContentView() == pma.hallLayout);
		assertEquals(10, dm.state);
		assertFalse(fixture.match.log.toString().contains("refund"));
	}

	@Test
	public void aMatchCancelledByTheServerRefundsAndReturnsToTheHall() throws Exception {
		fixture.match.holdStart = true;
		arena();
		signUp(0);
		waitFor(() -> dm.joined);
		fixture.match.cancel(1, "人数不足");
		AlertDialog cancelled = dialog();
		assertEquals("取消原因:人数不足", shadowOf(cancelled).getMessage().toString());
		assertFalse(dm.joined);
		press(cancelled, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dm.getMatchPopup().isShowing() || dm.getInfoPopup().isShowing());
		assertNull(dm.connection);
		assertEquals(10, dm.state);
		assertTrue(fixture.match.log.contains("refund ann 金币"));
	}

	@Test
	public void chatAndNoticesShowInTheMatch() throws Exception {
		arena();
		signUp(0);
		GameView view = table();
		fixture.match.chat("大家好");
		waitFor(() -> view.chatShown);
		assertEquals("大家好", view.board.chatText);
		assertEquals("大家好", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		fixture.match.chat("快点出牌");
		waitFor(() -> "快点出牌".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("快点出牌", view.board.chatText);
		// the second chat shows for its own 3 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(view.chatShown);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(view.chatShown);
		fixture.match.notice("比赛即将开始");
		waitFor(() -> "比赛即将开始".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAbnormalEndTellsWhyAndLeadsBackToTheHall() throws Exception {
		arena();
		signUp(0);
		table();
		fixture.match.abort("比赛异常,已结束");
		AlertDialog end = dialog();
		assertEquals("比赛异常,已结束", shadowOf(end).getMessage().toString());
		press(end, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(pma).getContentView() == pma.hallLayout);
		assertSame(end, ShadowAlertDialog.getLatestAlertDialog()); // the reason is told once
		assertNull(dm.connection);
	}

	private static List<Integer> codes(HandTiles hand) {
		List<Integer> codes = new ArrayList<>();
		for (int i = 0; i < hand.count; i++) {
			codes.add((int) hand.tiles.get(i).getValue());
		}
		Collections.sort(codes);
		return codes;
	}

	/** the tiles a seat has discarded that lie on the table, in all its piles */
	private static int pile(HandTiles seat) {
		return seat.discardCount + seat.laiziCount + seat.hongzhongCount + seat.facaiCount;
	}

	@Test
	public void aMatchLinkCutMidHandComesBackWithTheHandThroughTheResumeAndPlaysToItsResult() throws Exception {
		arena();
		signUp(0);
		GameView view = table();
		touch(view, 640, 360); // the guide picture
		GameBoard b = view.board;
		HandTiles own = b.playerAreas[0];
		waitFor(() -> b.isOwnTurn && own.count == 14);
		play(view);
		waitFor(() -> b.isOwnTurn && own.count == 14);
		List<Integer> kept = codes(own);
		int[] piles = new int[4];
		for (int seat = 0; seat < 4; seat++) {
			piles[seat] = pile(b.playerAreas[seat]);
		}
		fixture.match.pace = 100;
		String out = play(view);
		kept.remove(Integer.valueOf(Integer.parseInt(out.substring(1), 16)));
		// the discard reached the server; the bots' turns and the own draw go with the link
		fixture.match.cut();
		waitFor(() -> logins("ann") == 2 && b.isOwnTurn && own.count == 14);
		fixture.match.pace = 0;
		List<Integer> back = codes(own);
		for (Integer code : kept) {
			assertTrue(back + " holds " + kept, back.remove(code));
		}
		for (int seat = 0; seat < 4; seat++) { // one discard more each
			assertEquals(piles[seat] + 1, pile(b.playerAreas[seat]));
		}
		assertEquals(13, b.playerAreas[2].count);
		assertTrue(shadowOf(pma).getContentView() == view);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no new match to enter
		hand(view);
		waitFor(() -> fixture.match.log.stream().anyMatch(l -> l.startsWith("result ann")));
	}

	/** the claim buttons wait for the player on another's discard: the own turns are played till then */
	private static void claimPending(GameView view) throws Exception {
		GameBoard b = view.board;
		touch(view, 640, 360); // the guide picture
		waitFor(() -> {
			if (b.isOwnTurn) {
				play(view);
			}
			return !b.isOwnTurn && claimOffered(b);
		});
	}

	private static int wall(GameBoard b) {
		int n = 0;
		for (MeldSlot slot : b.wallTiles) {
			n += slot.inHand ? 1 : 0;
		}
		return n;
	}

	/** 426 ends the program; a new start, the match list not loaded yet, signs in again: the running match's table */
	private GameView restart(GameView view) throws Exception {
		int port = fixture.match.port();
		fixture.match.stop(); // the link drops and the reconnect finds no server
		AlertDialog failed = dialog();
		assertEquals("重连失败，请重新登陆！", shadowOf(failed).getMessage().toString());
		press(failed, DialogInterface.BUTTON_POSITIVE);
		assertTrue(pma.isFinishing());
		pma.releaseResources();
		app.core.GameConfig.cachedList = null;
		fixture.match.start(port);
		fixture.login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		pma = fixture.hall("ann");
		dm = pma.dayMatch;
		GameView again = table();
		assertNotSame(view, again);
		return again;
	}

	@Test
	public void signingInAgainAfterTheFailedReconnectTakesThePlayerBackToTheRunningMatchAndItsPendingClaim() throws Exception {
		arena();
		signUp(1); // 口口番日赛
		GameView view = table();
		claimPending(view);
		List<Integer> hand = codes(view.board.playerAreas[0]);
		int wall = wall(view.board);
		GameView again = restart(view);
		GameBoard b = again.board;
		HandTiles back = b.playerAreas[0];
		waitFor(() -> back.count == hand.size() && claimOffered(b));
		assertEquals(hand, codes(back));
		assertEquals("ann", back.name);
		assertEquals(wall, wall(b));
		assertEquals(20, dm.state);
		touch(again, 640, 360); // the guide picture
		touch(again, 190, 26); // 赛制
		ViewGroup info = (ViewGroup) dm.getInfoPopup().getContentView();
		assertTrue(dm.getInfoPopup().isShowing());
		assertTrue(text(info.getChildAt(0)).startsWith("口口番日赛\n"));
		assertEquals("已报名", text(info.getChildAt(info.getChildCount() - 1)));
		dm.getInfoPopup().dismiss();
		hand(again);
		AlertDialog result = dialog();
		assertTrue(shadowOf(result).getMessage().toString().contains("您在[口口番日赛]中获得了第"));
	}

	@Test
	public void theBackKeyAfterSigningInAgainForfeitsTheRunningMatch() throws Exception {
		arena();
		signUp(1);
		GameView view = table();
		waitFor(() -> view.matchStarted);
		GameView again = restart(view);
		waitFor(() -> again.board.playerAreas[0].count >= 13);
		back();
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> fixture.match.log.contains("quit ann"));
	}
}
