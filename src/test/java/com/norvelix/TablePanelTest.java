package com.norvelix;

import static com.norvelix.TableHall.field;
import static com.norvelix.TableHall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.data.WindowPanel;
import com.popup.BackpackPopup;
import com.popup.ChairManager;
import com.popup.PlayerState;
import com.popup.PopupManager;
import com.popup.ToastManager;
import com.widget.NoticeLayer;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The panels at the normal table from the hall: the window panel's buttons, chat, the chair's smoke, match and prize
 * popups, the VIP and wealth tips, and what the server or the other seats send to the table (the scrolling notice clear
 * of the chair).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TablePanelTest {
	/**
	 * One hall and player for the class; each test calls seat for a new table.
	 */
	static final TableHall t = new TableHall();

	@AfterClass
	public static void stop() throws Exception {
		t.stop();
	}

	@Test
	public void theRulesButtonShowsTheRulesUntilTheNextTouch() throws Exception {
		Desk desk = t.seat();
		// Slot 0 of the window panel is the rules button.
		t.panel(0);
		assertTrue(desk.showRule);
		// Choosing a button also closes the window panel.
		assertFalse(field(t.pma.game.board, "windowPanel", WindowPanel.class).opened);
		// Any touch on the table hides the rules again.
		t.tap(640, 200);
		assertFalse(desk.showRule);
	}

	@Test
	public void theChatButtonOpensTheChatAndAPhraseGoesOutAndComesBackAsOurBubble() throws Exception {
		t.seat();
		t.panel(1);
		PopupWindow chat = t.pma.chatPopup.getPopup();
		assertTrue(chat.isShowing());
		// The chat popup's content holds the log at child 0 and the phrase list at child 1.
		ListView phrases = (ListView) ((ViewGroup) chat.getContentView()).getChildAt(1);
		// Position 2 picks the phrase tips[2], which the bubble and the log must then show.
		phrases.performItemClick(null, 2, 2);
		TableHall.waitFor(() -> true);
		assertFalse(chat.isShowing());
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.showChat && app.core.GameConfig.tips[2].equals(chair.chatText));
		// Our own bubble is placed at x 300; the opposite seat's at 420, as the next test checks.
		assertEquals(300, chair.bubblePosition.x);
		TextView log = (TextView) ((ViewGroup) chat.getContentView()).getChildAt(0);
		// Our own phrase is logged with "你说道：" in front; another seat's line carries that seat's
		// name instead.
		waitFor(() -> log.getText().toString().endsWith("你说道：" + app.core.GameConfig.tips[2]));
	}

	@Test
	public void aPhraseFromAnotherSeatShowsInItsBubbleAndTheChatLog() throws Exception {
		Desk desk = t.seat();
		Bitmap before = t.frame();
		t.server.chat("dan", 2, 1);
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.showChat);
		assertEquals(app.core.GameConfig.tips[0], chair.chatText);
		// the seat opposite, bit 4
		assertEquals(420, chair.bubblePosition.x);
		// The bubble changes the pixel at (440, 150), which is compared across frames.
		assertNotEquals(before.getPixel(440, 150), t.frame().getPixel(440, 150));
		TextView log = (TextView) ((ViewGroup) t.pma.chatPopup.getPopup().getContentView()).getChildAt(0);
		// The log names the sender, taken from players[2].
		waitFor(() -> log.getText().toString().endsWith(desk.players[2].name + "说道：" + app.core.GameConfig.tips[0]));
	}

	@Test
	public void theTrusteeButtonShowsItsCancelImageAndTheNextTurnPlaysItselfInTwoSeconds() throws Exception {
		Desk desk = t.seat();
		// the three others play first
		t.deal(1, 0x48, TablePlayTest.PLAIN, 0x32, 0x35, 0x38, 0x26);
		Bitmap before = t.frame();
		t.panel(2);
		// Turning trustee on sets the desk's timeout count to 2, and the button's image change is
		// seen at (640, 570).
		assertEquals(2, desk.timeoutCount);
		assertNotEquals(before.getPixel(640, 570), t.frame().getPixel(640, 570));
		waitFor(() -> desk.canOutCard);
		// In trustee mode our turn's timer starts at 2 seconds.
		assertEquals(2, desk.timerView.seconds);
		long prompt = System.nanoTime();
		waitFor(() -> desk.players[0].handCount == 13);
		// Drawing takes the hand to 14 and the automatic discard returns it to 13, in under 4 s of
		// real time from the prompt.
		assertTrue(System.nanoTime() - prompt < 4_000_000_000L);
	}

	@Test
	public void theSettingsButtonOpensTheSettings() throws Exception {
		t.seat();
		t.panel(3);
		// The settings popup is private to the activity, so it is read by reflection.
		PopupWindow settings = field(t.pma, "settingPopup", PopupWindow.class);
		assertTrue(settings.isShowing());
		settings.dismiss();
	}

	@Test
	public void theBackpackButtonShowsTheSmokesAndCoins() throws Exception {
		t.seat();
		// The backpack and chair buttons are used only after the chair reports logged in.
		waitFor(() -> ChairManager.getInstance(null).loggedIn);
		t.panel(5);
		PopupWindow bag = BackpackPopup.getInstance(null).getPopup();
		assertTrue(bag.isShowing());
		bag.dismiss();
	}

	@Test
	public void theSmokeButtonOpensThePopupWhereOneIsBoughtOrTakenEachRound() throws Exception {
		t.seat();
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.loggedIn);
		t.tap(chair.smokeButton.getX() + 20, chair.smokeButton.getY() + 20);
		PopupWindow smoke = PlayerState.getInstance(null, null).getPopup();
		assertTrue(smoke.isShowing());
		ViewGroup box = (ViewGroup) smoke.getContentView();
		((Button) box.getChildAt(2)).performClick();
		TextView info = (TextView) box.getChildAt(1);
		waitFor(() -> info.getText().toString().contains("数量 1"));
		// one a round from now on: said on the table
		((Button) box.getChildAt(3)).performClick();
		waitFor(() -> "下一局系统将默认使用1根香烟!".equals(ToastManager.getInstance().getMessage()));
		smoke.dismiss();
	}

	@Test
	public void aSmokeTapBeforeThePropsStatusAsksToWait() throws Exception {
		t.seat();
		t.server.holdProps = true;
		try {
			t.seat();
			t.tap(ChairManager.getInstance(null).smokeButton);
			// This prompt comes as an Android toast, not through ToastManager.
			waitFor(() -> "正在获取道具信息,请稍候...".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			t.server.holdProps = false;
		}
	}

	@Test
	public void thePrizeButtonShowsTheServersPrizeList() throws Exception {
		t.seat();
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.loggedIn);
		t.tap(chair.rewardButton);
		// HallJobsTest.popup supplies the popup now showing, here the prize list.
		PopupWindow prizes = HallJobsTest.popup();
		assertTrue(prizes.isShowing());
		TextView list = (TextView) ((ViewGroup) prizes.getContentView()).getChildAt(1);
		waitFor(() -> list.getText().toString().contains("电脑2 胡牌赢得 800 金币\n电脑7 胡牌赢得 6400 金币"));
		prizes.dismiss();
	}

	@Test
	public void theMatchButtonShowsTheMatchRoomWhereSigningUpCounts() throws Exception {
		t.seat();
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.matchEnabled);
		t.tap(chair.matchButton);
		PopupWindow match = HallJobsTest.popup();
		assertTrue(match.isShowing());
		ViewGroup box = (ViewGroup) match.getContentView();
		assertEquals("比赛报名中", ((TextView) box.getChildAt(0)).getText().toString());
		// The signed-up count starts at 0, and the click at child 2 must raise it to 1.
		waitFor(() -> "0".equals(((TextView) box.getChildAt(1)).getText().toString()));
		box.getChildAt(2).performClick();
		waitFor(() -> "1".equals(((TextView) box.getChildAt(1)).getText().toString()));
		match.dismiss();
	}

	@Test
	public void theServersMessagesShowOnTheTableAndTheSystemMessageInTheChat() throws Exception {
		t.seat();
		Bitmap before = t.frame();
		// Three table texts with codes 77, 78 and 79; the checks below show 77 going to the chat
		// log as a system message and 78 to the scrolling notice.
		t.server.tableText("dan", 77, "系统维护");
		t.server.tableText("dan", 78, "欢迎光临");
		t.server.tableText("dan", 79, "恭喜中奖");
		TextView log = (TextView) ((ViewGroup) t.pma.chatPopup.getPopup().getContentView()).getChildAt(0);
		// Also waits for the PopupManager box, which the comment below places over the toast.
		waitFor(() -> log.getText().toString().endsWith("系统消息：系统维护") && PopupManager.getInstance().isShowing());
		assertEquals("欢迎光临", field(NoticeLayer.getInstance(), "text", String.class));
		Bitmap after = t.frame();
		// the toast above the middle, the prize box over it
		assertNotEquals(before.getPixel(640, 220), after.getPixel(640, 220));
		assertNotEquals(before.getPixel(600, 280), after.getPixel(600, 280));
	}

	@Test
	public void theScrollingNoticePassesLeftOfTheChairButtons() throws Exception {
		t.seat();
		ChairManager chair = ChairManager.getInstance(null);
		waitFor(() -> chair.loggedIn && chair.matchEnabled);
		Bitmap before = t.frame();
		// A notice long enough to still be scrolling while it passes the chair buttons.
		t.server.tableText("dan", 78, "欢迎光临本游戏大厅,今晚十点停机维护一小时,请各位玩家提前做好准备");
		Bitmap passing = t.frame();
		// until it passes just left of them: a notice that started at the screen's edge is over them then
		for (long end = System.nanoTime() + 15_000_000_000L; !TablePlayTest.differs(before, passing, 900, 0);) {
			assertTrue("timed out", System.nanoTime() < end);
			passing = t.frame();
		}
		// Saved for inspection of the notice's position.
		TableHall.save(passing, "target/normal-table-notice.png");
		// The box from x 985 to 1174 and y 5 to 49 must match the frame without the notice, so the
		// notice never covers the chair buttons there.
		for (int x = 985; x < 1175; x++) {
			for (int y = 5; y < 50; y++) {
				assertEquals(before.getPixel(x, y), passing.getPixel(x, y));
			}
		}
	}

	@Test
	public void anotherSeatPlayedByTheComputerIsMarkedUntilItIsBack() throws Exception {
		Desk desk = t.seat();
		Bitmap before = t.frame();
		t.server.trustee("dan", 2, true);
		// Status 1 marks the seat as played by the computer, and 0 when it is back.
		waitFor(() -> desk.players[2].status == 1);
		assertTrue(TablePlayTest.differs(before, t.frame(), 860, 0));
		t.server.trustee("dan", 2, false);
		waitFor(() -> desk.players[2].status == 0);
	}

	@Test
	public void theWealthMultipleShowsAndATapOnItExplainsIt() throws Exception {
		Desk desk = t.seat();
		t.server.multiple("dan", 3);
		waitFor(() -> desk.scaleFactor == 3);
		Bitmap before = t.frame();
		// The tap lands at (1096, 240), on the multiple's place, and the tip shows at (1200, 170).
		t.tap(1016 + 80, 250 - 10);
		assertTrue(desk.showWealthTip);
		assertNotEquals(before.getPixel(1200, 170), t.frame().getPixel(1200, 170));
	}

	@Test
	public void aVipBadgeTapShowsItsTip() throws Exception {
		Desk desk = t.seat();
		assertEquals(3, desk.players[1].vipLevel);
		Bitmap before = t.frame();
		// The tap at (134, 111) hits that seat's badge; the tip changes the pixel at (300, 190).
		t.tap(104 + 30, 96 + 15);
		assertNotEquals(before.getPixel(300, 190), t.frame().getPixel(300, 190));
	}
}
