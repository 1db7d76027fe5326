package com.norvelix;

import static com.norvelix.TableHall.field;
import static com.norvelix.TableHall.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.melvitix.Layout;
import com.player.CardView;
import com.util.BitmapLoader;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A round at the normal table from the hall: ready, the deal, drawing and discarding, passing, the timeouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TablePlayTest {
	/** no pair, no run the others' discards below complete, no win; 0x48 shown makes 0x49 the laizi */
	static final int[] PLAIN = { 0x44, 0x11, 0x31, 0x23, 0x12, 0x47, 0x34, 0x25, 0x13, 0x37, 0x21, 0x42, 0x27 };
	static final TableHall t = new TableHall();

	@AfterClass
	public static void stop() throws Exception {
		t.stop();
	}

	@Test
	public void beginSendsReadyNextToTheOtherPlayersReadyMarks() throws Exception {
		Desk desk = t.seat();
		waitFor(() -> desk.seatTiles[1].visible && desk.seatTiles[2].visible && desk.seatTiles[3].visible);
		assertFalse(desk.seatTiles[0].visible);
		// Begin is on the screen, not the table's ground
		Bitmap table = t.frame();
		assertNotEquals(table.getPixel(5, 300), table.getPixel(455, 347));
		t.tap(desk.startButton);
		assertTrue(desk.seatTiles[0].visible);
		assertTrue(desk.waitingEnter);
		// the stand-in starts the round once the player is ready; the marks go
		waitFor(() -> desk.gameRunning && !desk.seatTiles[1].visible);
		assertFalse(desk.seatTiles[0].visible);
	}

	@Test
	public void theDiceAndTheDealShowTheOwnHandSorted() throws Exception {
		Desk desk = t.play(0, 0x48, PLAIN, 0x29);
		// four dice, one a byte
		for (int k = 0; k < 4; k++) {
			int die = desk.diceValue >> 8 * k & 0xff;
			assertTrue(die >= 1 && die <= 6);
		}
		assertArrayEquals(new int[] { 0x42, 0x44, 0x47, 0x31, 0x34, 0x37, 0x21, 0x23, 0x25, 0x27, 0x11, 0x12, 0x13, 0x29 },
				t.hand());
		for (int k = 0; k < 14; k++) {
			assertTrue(t.tile(k).visible);
			assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (100 + t.tile(k).getValue())), t.tile(k).imageId);
		}
		for (int s = 1; s < 4; s++) {
			assertEquals(13, desk.players[s].handCount);
			assertTrue(desk.players[s].handTiles.get(12).visible);
		}
		// 13 for each of four and the banker's draw left the wall
		int left = 0;
		for (int i = 0; i < 136; i++) {
			left += desk.wallTiles[i].visible ? 1 : 0;
		}
		assertEquals(136 - 53, left);
	}

	@Test
	public void theLaiziIsShownAndPutFirstInTheHandWhereItIsAnimated() throws Exception {
		int[] own = PLAIN.clone();
		own[0] = 0x49;
		own[5] = 0x49;
		own[12] = 0x15;
		Desk desk = t.play(0, 0x48, own, 0x29);
		assertEquals(0x49, desk.laiziMj.getValue());
		assertTrue(desk.laiziMj.visible && desk.laiziFrame.visible);
		assertEquals(0x48, desk.discardSprite.getValue());
		// the laizi, then pi 1 (21 in this game), then the rest
		assertArrayEquals(new int[] { 0x49, 0x49, 0x15, 0x42, 0x31 }, Arrays.copyOf(t.hand(), 5));
		// the laizi tiles' frame changes as time goes on; a plain tile stays as it is
		CardView laizi = t.tile(0);
		CardView plain = t.tile(4);
		Bitmap first = t.frame();
		Bitmap next = first;
		for (int n = 0; n < 10 && !differs(first, next, laizi.x - 3, laizi.y); n++) {
			next = t.frame();
		}
		assertTrue(differs(first, next, laizi.x - 3, laizi.y));
		assertFalse(differs(first, next, plain.x, plain.y));
	}

	@Test
	public void theNextDrawAfterTheOthersJoinsTheHandFromTheWall() throws Exception {
		Desk desk = t.play(1, 0x48, PLAIN, 0x32, 0x35, 0x38, 0x26);
		assertEquals(14, desk.players[0].handCount);
		CardView drawn = t.tile(13);
		assertEquals(0x26, drawn.getValue());
		assertTrue(drawn.visible);
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (100 + 0x26)), drawn.imageId);
		// one step per held tile right of the first, plus a gap
		Layout layout = field(t.pma.game.board, "layout", Layout.class);
		assertEquals(t.tile(0).x + 10 + 13 * layout.selfTileStep, drawn.x);
		assertEquals(t.tile(0).y, drawn.y);
		// each of the three discarded what it drew
		assertEquals(1, desk.players[1].outCount + (desk.centerSprite.visible ? 1 : 0));
		assertEquals(1, desk.players[2].outCount);
		assertEquals(1, desk.players[3].outCount);
		assertTrue(desk.canOutCard);
		// the others' hands and piles are drawn
		Bitmap png = t.frame();
		CardView left = desk.players[1].handTiles.get(3), pile = desk.players[2].outTiles.get(0);
		assertNotEquals(png.getPixel(5, 300), png.getPixel(left.x + 15, left.y + 20));
		assertNotEquals(png.getPixel(5, 300), png.getPixel(pile.x + 20, pile.y + 30));
	}

	@Test
	public void aTouchedTileRisesAndATapOnItDiscardsIt() throws Exception {
		Desk desk = t.play(0, 0x48, PLAIN, 0x29);
		CardView drawn = t.tile(13);
		short rest = drawn.y;
		t.touch(MotionEvent.ACTION_DOWN, drawn.x + 20, rest + 30);
		assertEquals(rest - 40, drawn.y);
		t.touch(MotionEvent.ACTION_UP, drawn.x + 20, rest + 30);
		assertFalse(desk.canOutCard);
		waitFor(() -> desk.players[0].outCount == 1);
		assertEquals(13, desk.players[0].handCount);
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (900 + 0x29)), desk.players[0].outTiles.get(0).imageId);
	}

	@Test
	public void aSwipeUpFromATileDiscardsIt() throws Exception {
		Desk desk = t.play(0, 0x48, PLAIN, 0x29);
		CardView first = t.tile(0);
		t.touch(MotionEvent.ACTION_DOWN, first.x + 20, first.y + 60);
		t.touch(MotionEvent.ACTION_MOVE, first.x + 20, first.y - 60);
		t.touch(MotionEvent.ACTION_UP, first.x + 20, first.y - 60);
		waitFor(() -> desk.players[0].outCount == 1);
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (900 + 0x42)), desk.players[0].outTiles.get(0).imageId);
		for (int v : t.hand()) {
			assertTrue(v != 0x42);
		}
	}

	@Test
	public void passDeclinesAClaimAndThePlayGoesOn() throws Exception {
		int[] own = PLAIN.clone();
		own[0] = 0x47;
		// the banker before us discards 0x47: a pung is offered
		Desk desk = t.play(3, 0x48, own, 0x47, 0x26);
		assertEquals(0, desk.pengButton.getState());
		assertEquals(0, desk.guoButton.getState());
		t.tap(desk.guoButton);
		assertFalse(desk.showOperate);
		waitFor(() -> desk.players[0].handCount == 14 && desk.canOutCard);
		assertEquals(0x26, t.tile(13).getValue());
		assertEquals(0, desk.players[0].meldCount);
	}

	@Test
	public void huOnAShortFanIsRefusedWithATipAndPassed() throws Exception {
		// a pung of 0x33 first; then 0x12 completes the hand, one fan only (melds, no self-draw)
		int[] own = { 0x33, 0x33, 0x17, 0x21, 0x22, 0x23, 0x41, 0x42, 0x43, 0x26, 0x27, 0x28, 0x12 };
		Desk desk = t.play(3, 0x48, own, 0x33, 0x35, 0x36, 0x12, 0x29);
		t.tap(desk.pengButton);
		waitFor(() -> desk.canOutCard && desk.players[0].meldCount == 1);
		t.tapTile(0x17);
		waitFor(() -> desk.showOperate && desk.huButton.getState() == 0);
		assertEquals(2, desk.handCount);
		t.tap(desk.huButton);
		assertEquals("您的番数不够,不能胡牌", desk.tipText);
		assertFalse(desk.showOperate);
		// the pass went out: the round goes on to our next draw
		waitFor(() -> desk.canOutCard && desk.players[0].handCount == 11);
		assertTrue(desk.gameRunning);
	}

	@Test
	public void timeoutsPassAndPlayTheLastTileTwiceTurnOnTrusteeAndATouchEndsIt() throws Exception {
		t.seat();
		t.server.seconds = 2;
		Desk desk = t.begin(0, 0x48, PLAIN, 0x29, 0x32, 0x35, 0x38, 0x26, 0x39, 0x14, 0x17, 0x24);
		// each time the last tile goes out after a pass, and the count grows
		waitFor(() -> desk.timeoutCount == 1 && desk.players[0].handCount == 13);
		waitFor(() -> desk.timeoutCount == 2 && desk.players[0].handCount == 13);
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (900 + 0x29)), desk.players[0].outTiles.get(0).imageId);
		// trustee: the next prompt gives 2 s whatever the server says
		t.server.seconds = 15;
		waitFor(() -> desk.canOutCard);
		assertEquals(2, desk.timerView.seconds);
		t.tap(640, 200);
		assertEquals(0, desk.timeoutCount);
	}

	/** somewhere in the tile-sized box at x, y */
	static boolean differs(Bitmap a, Bitmap b, int x, int y) {
		for (int dx = 0; dx < 70; dx++) {
			for (int dy = 0; dy < 96; dy++) {
				if (a.getPixel(x + dx, y + dy) != b.getPixel(x + dx, y + dy)) {
					return true;
				}
			}
		}
		return false;
	}
}
