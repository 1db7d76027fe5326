package com.norvelix;

import static com.norvelix.TableHall.field;
import static com.norvelix.TableHall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.melvitix.ScoreSheet;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A round's end at the normal table from the hall: a win, a drawn game, the record, a link lost mid-round, continue,
 * the others' ready, change desk, leaving, and another player leaving or short of coins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TableRoundTest {
	/** four sets and a pair but one: 0x11 completes it */
	static final int[] READY = { 0x21, 0x22, 0x23, 0x31, 0x32, 0x33, 0x41, 0x42, 0x43, 0x24, 0x25, 0x26, 0x11 };
	static final TableHall t = new TableHall();

	@AfterClass
	public static void stop() throws Exception {
		t.stop();
	}

	ScoreSheet sheet() {
		return field(t.pma.game.board, "scoreSheet", ScoreSheet.class);
	}

	/** the sheet on the screen: it shows 2 s after the results */
	Bitmap shownSheet() throws Exception {
		waitFor(() -> sheet() != null && sheet().visible);
		Thread.sleep(Math.max(0, t.desk.spareLongL + 2000 - System.currentTimeMillis()));
		return t.frame();
	}

	/** seated, Begin, and a round whose wall ends with the deal: the sheet of a drawn game on the screen */
	Desk drawnGame() throws Exception {
		Desk desk = t.seat();
		t.server.shortWall = true;
		t.server.stack(1, 0x48, TablePlayTest.PLAIN);
		t.tap(desk.startButton);
		TableHall.save(shownSheet(), "target/normal-table-drawn.png");
		return desk;
	}

	@Test
	public void huOnADrawWinsAndTheScoreSheetShowsTheWin() throws Exception {
		Desk desk = t.play(0, 0x48, READY, 0x11);
		long coins = desk.players[0].coins;
		assertEquals(0, desk.huButton.getState());
		t.tap(desk.huButton);
		Bitmap png = shownSheet();
		TableHall.save(png, "target/normal-table-win.png");
		assertFalse(desk.gameRunning);
		// self-drawn, no melds: 3 fan, 5 << 2 from each of three
		assertEquals(60L, sheet().players[0].totalMoney);
		assertEquals(-20L, sheet().players[1].totalMoney);
		// 17: the amounts, a loss mark making one negative
		assertEquals(coins + 60, desk.players[0].coins);
		assertEquals(-20L, sheet().players[3].startTime);
		// the sheet over the table
		assertEquals(png.getPixel(300, 380), png.getPixel(1000, 380));
		assertNotEquals(png.getPixel(5, 300), png.getPixel(300, 380));
	}

	@Test
	public void anEmptyWallIsADrawnGameWithItsSheetAtOnce() throws Exception {
		drawnGame();
		Bitmap png = t.frame();
		for (int i = 0; i < 4; i++) {
			assertEquals(0L, sheet().players[i].totalMoney);
		}
		assertTrue(sheet().showFinal);
		assertNotEquals(png.getPixel(5, 300), png.getPixel(300, 380));
	}

	@Test
	public void theCloseBoxHidesTheSheetAndTheRecordButtonBringsItBack() throws Exception {
		drawnGame();
		t.tap(1100 + 32, 45 + 32);
		assertFalse(sheet().visible);
		t.panel(4);
		assertTrue(sheet().visible);
	}

	@Test
	public void aLinkCutMidRoundAndAgainAfterItsReconnectComesBackWithWhatWasMissedAndTheRoundPlaysToItsSheet() throws Exception {
		Desk desk = t.seat();
		// after our discard the three others draw the wall's last tiles: a drawn game
		t.server.shortWall = true;
		t.begin(0, 0x48, TablePlayTest.PLAIN, 0x29, 0x32, 0x35, 0x38);
		t.tapTile(0x29);
		// cut while the frames after the discard's echo wait to be read (one each 50 ms); the reconnect drops them
		waitFor(() -> desk.players[0].outCount == 1);
		// and the new link again once its 837 alone went out
		t.server.dropAfterReconnect = true;
		t.server.drop();
		waitFor(() -> sheet() != null && sheet().visible);
	}

	@Test
	public void continueAfterARoundDealsTheNextOne() throws Exception {
		Desk desk = drawnGame();
		waitFor(() -> desk.showContinueButton && desk.continueButton != null);
		t.server.shortWall = false;
		t.server.stack(0, 0x48, TablePlayTest.PLAIN, 0x29);
		t.tap(desk.continueButton);
		waitFor(() -> desk.canOutCard && desk.players[0].handCount == 14);
		assertFalse(sheet().visible);
		assertTrue(desk.gameRunning);
	}

	@Test
	public void theOthersPressReadyAfterARoundAndTheirMarksShow() throws Exception {
		Desk desk = drawnGame();
		waitFor(() -> desk.seatTiles[1].visible && desk.seatTiles[2].visible && desk.seatTiles[3].visible);
	}

	@Test
	public void changeDeskSeatsThePlayerAtAnotherTable() throws Exception {
		Desk desk = t.seat();
		String before = desk.players[1].name;
		t.tap(desk.changeDeskButton);
		assertTrue(desk.changingDesk);
		waitFor(() -> !desk.changingDesk && !before.equals(desk.players[1].name));
		assertTrue(desk.startButton.isVisible());
	}

	@Test
	public void aPlayerLeavingBetweenRoundsFreesItsSeatForANewOne() throws Exception {
		Desk desk = t.seat();
		String gone = desk.players[2].name;
		t.server.leave("dan", 2);
		waitFor(() -> (gone + "退出了游戏").equals(desk.tipText));
		waitFor(() -> desk.players[2].present && !gone.equals(desk.players[2].name));
	}

	@Test
	public void twoPlayersWhoLeftInARoundAreNamedAtItsEnd() throws Exception {
		Desk desk = t.seat();
		t.server.shortWall = true;
		t.begin(0, 0x48, TablePlayTest.PLAIN, 0x29);
		// seat bits 4 and 8
		String gone = desk.players[2].name, alsoGone = desk.players[1].name;
		t.server.leave("dan", 2);
		t.server.leave("dan", 3);
		t.tapTile(0x29);
		waitFor(() -> ("用户" + gone + "," + alsoGone + ",退出了游戏").equals(desk.tipText));
		waitFor(() -> desk.showContinueButton && desk.players[2].present && !gone.equals(desk.players[2].name)
				&& !alsoGone.equals(desk.players[1].name));
	}

	@Test
	public void anotherPlayerShortOfCoinsIsNamedAtTheRoundsEndAndOneContinueDealsTheNext() throws Exception {
		Desk desk = t.seat();
		String poor = desk.players[1].name;
		t.server.broke("dan", 3);
		t.server.shortWall = true;
		t.server.stack(1, 0x48, TablePlayTest.PLAIN);
		t.tap(desk.startButton);
		waitFor(() -> ("用户 " + poor + "  的金币不够房间下限,退出了房间").equals(desk.tipText));
		waitFor(() -> desk.showContinueButton && desk.players[1].present && !poor.equals(desk.players[1].name));
		waitFor(() -> sheet() != null && sheet().visible);
		t.tap(1100 + 32, 45 + 32); // the sheet's close box
		waitFor(() -> desk.seatTiles[1].visible && desk.seatTiles[2].visible && desk.seatTiles[3].visible); // after 16 0
		Thread.sleep(Math.max(0, desk.spareLongM + 2000 - System.currentTimeMillis())); // Continue shows after 2 s
		TableHall.save(t.frame(), "target/normal-table-broke.png");
		t.server.shortWall = false;
		t.server.stack(0, 0x48, TablePlayTest.PLAIN, 0x29);
		t.tap(desk.continueButton);
		waitFor(() -> desk.canOutCard && desk.players[0].handCount == 14);
		assertEquals(t.pma.game, shadowOf(t.pma).getContentView());
	}

	@Test
	public void tooFewCoinsForTheRoomReturnsToTheHallWithItsDialog() throws Exception {
		Desk desk = t.seat(1);
		// the room's lower limit is 5000; the coins drop below it before Begin
		t.server.giveCoins("dan", -16000, 0);
		try {
			t.tap(desk.startButton);
			AlertDialog dialog = LoginHallTest.dialog();
			assertEquals("您的金币不够房间下限,退出了游戏,请返回大厅!", shadowOf(dialog).getMessage().toString());
			assertEquals("您的金币不够房间下限,退出了房间!", desk.tipText);
			LoginHallTest.press(dialog, DialogInterface.BUTTON_NEGATIVE);
			waitFor(() -> shadowOf(t.pma).getContentView() == t.pma.hallLayout);
			assertEquals(50, t.pma.stateCode);
		} finally {
			t.server.giveCoins("dan", 16000, 0);
		}
	}

	@Test
	public void leavingMidGameAsksAndReturnsToTheHall() throws Exception {
		t.play(0, 0x48, TablePlayTest.PLAIN, 0x29);
		t.pma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = LoginHallTest.dialog();
		assertEquals("您正在游戏中,退出会扣除金币,确定要退出？", shadowOf(dialog).getMessage().toString());
		LoginHallTest.press(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(t.pma).getContentView() == t.pma.hallLayout);
		assertEquals(50, t.pma.stateCode);
		assertEquals(null, t.pma.game);
	}
}
