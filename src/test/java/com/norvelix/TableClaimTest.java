package com.norvelix;

import static com.norvelix.TableHall.count;
import static com.norvelix.TableHall.field;
import static com.norvelix.TableHall.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melvitix.GangOption;
import com.melvitix.Layout;
import com.util.BitmapLoader;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Claims at the normal table from the hall: chi, peng, the three gangs and the gang selector. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TableClaimTest {
	/**
	 * Shared by every test in the class; signing in happens on the first seat, not here.
	 */
	static final TableHall t = new TableHall();

	@AfterClass
	public static void stop() throws Exception {
		t.stop();
	}

	/** the banker before us (it may be chowed from) discards 0x35 */
	@Test
	public void chiWithOneWaySendsItAndTheRunIsMelded() throws Exception {
		int[] own = { 0x33, 0x34, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x27, 0x41, 0x44 };
		Desk desk = t.play(3, 0x48, own, 0x35);
		// State 0 is the offered state here; in the peng test, where no run is possible, chi reads
		// 2.
		assertEquals(0, desk.chiButton.getState());
		t.tap(desk.chiButton);
		// With a single way to chow the tap sends it at once, so no selector opens.
		assertFalse(desk.showChiSelect);
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard);
		// 13 tiles less the two that join the discard leaves 11 before our discard.
		assertEquals(11, desk.players[0].handCount);
		for (int v : t.hand()) {
			assertTrue(v != 0x33 && v != 0x34);
		}
	}

	@Test
	public void chiWithSeveralWaysOpensTheSelectorAndTheTappedRunIsSent() throws Exception {
		int[] own = { 0x33, 0x34, 0x36, 0x37, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x41 };
		Desk desk = t.play(3, 0x48, own, 0x35);
		t.tap(desk.chiButton);
		assertTrue(desk.showChiSelect);
		// Three chi options here, all enabled; the test taps the middle one at its centre.
		ChiOption middle = desk.chiPanels.get(1);
		assertTrue(desk.chiPanels.get(0).enabled && middle.enabled && desk.chiPanels.get(2).enabled);
		t.tap(middle.x + middle.width / 2f, middle.y + middle.height / 2f);
		assertFalse(desk.showChiSelect);
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard);
		int[] hand = t.hand();
		assertEquals(11, hand.length);
		// The middle way uses 0x34 and 0x36, so only those two leave the hand while 0x33 and 0x37
		// stay.
		assertEquals(1, count(hand, 0x33));
		assertEquals(0, count(hand, 0x34));
		assertEquals(0, count(hand, 0x36));
		assertEquals(1, count(hand, 0x37));
	}

	@Test
	public void pengMeldsThePairWithTheDiscard() throws Exception {
		int[] own = { 0x33, 0x33, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x27, 0x41, 0x44 };
		Desk desk = t.play(3, 0x48, own, 0x33);
		assertEquals(0, desk.pengButton.getState());
		// Chi is not offered on this hand, which shows state 2 as the not-offered value.
		assertEquals(2, desk.chiButton.getState());
		// Saves the frame with the claim buttons for inspection; nothing is asserted on it.
		TableHall.save(t.frame(), "target/normal-table-claim.png");
		t.tap(desk.pengButton);
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard);
		assertEquals(11, desk.players[0].handCount);
		MarkerGroup meld = desk.players[0].melds.get(0);
		assertEquals(0x33, meld.tile);
		// The third tile of the pung uses the face bitmap named "o" plus 900 + 0x33, that is
		// "o951".
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (900 + 0x33)), meld.third.imageId);
		assertFalse(desk.centerSprite.visible);
		Bitmap png = t.frame();
		// A pixel at the left edge serves as reference; a pixel inside the meld's first tile must
		// differ from it, proving the meld is drawn.
		assertNotEquals(png.getPixel(5, 300), png.getPixel(meld.first.x + 20, meld.first.y + 30));
	}

	@Test
	public void gangOnADiscardMeldsFourAndDrawsFromTheBack() throws Exception {
		int[] own = { 0x33, 0x33, 0x33, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x41, 0x44 };
		Desk desk = t.play(3, 0x48, own, 0x33);
		assertEquals(0, desk.gangButton.getState());
		t.tap(desk.gangButton);
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard);
		// ten left after the three, and the draw from the back
		assertEquals(11, desk.players[0].handCount);
		assertEquals(0, count(t.hand(), 0x33));
	}

	@Test
	public void aConcealedGangOfFourInTheHandIsSentAtOnce() throws Exception {
		int[] own = { 0x44, 0x44, 0x44, 0x44, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x27 };
		// Banker 0 with 0x29 as the stacked draw, so the prompt comes with our four 0x44 in hand.
		Desk desk = t.play(0, 0x48, own, 0x29);
		assertEquals(0, desk.gangButton.getState());
		t.tap(desk.gangButton);
		assertFalse(desk.showGangSelect);
		// handCount 11 is part of the wait, so the checks below run only once the hand has given
		// up the four tiles.
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard && desk.players[0].handCount == 11);
		assertEquals(0, count(t.hand(), 0x44));
		// three backs and the fourth face up; the hand made room for the meld
		MarkerGroup meld = desk.players[0].melds.get(0);
		assertEquals(desk.backBitmapIds[0], meld.first.imageId);
		assertEquals(BitmapLoader.getBitmapId(t.pma, "o" + (900 + 0x44)), meld.top.imageId);
		Layout layout = field(t.pma.game.board, "layout", Layout.class);
		// Tile 0 sits three meld shifts right of the hand's start, the room made for the concealed
		// gang.
		assertEquals(layout.hand0X + 8 + 3 * layout.selfMeldShift, t.tile(0).x);
	}

	@Test
	public void theDrawnFourthTileIsAddedToAPung() throws Exception {
		int[] own = { 0x33, 0x33, 0x11, 0x12, 0x13, 0x14, 0x17, 0x21, 0x23, 0x25, 0x27, 0x41, 0x44 };
		// After the peng the stacked draws continue, so that a later draw brings the fourth 0x33
		// to us.
		Desk desk = t.play(3, 0x48, own, 0x33, 0x35, 0x36, 0x16, 0x33);
		t.tap(desk.pengButton);
		waitFor(() -> desk.canOutCard && desk.players[0].meldCount == 1);
		t.tapTile(0x17);
		// 11 after the peng, 10 after discarding 0x17, 11 again with the new draw that raises the
		// gang prompt.
		waitFor(() -> desk.showOperate && desk.players[0].handCount == 11);
		assertEquals(0, desk.gangButton.getState());
		t.tap(desk.gangButton);
		waitFor(() -> desk.canOutCard && desk.players[0].handCount == 11 && count(t.hand(), 0x33) == 0);
		// The drawn 0x33 joins the existing pung, so the meld count stays at 1 rather than
		// growing.
		assertEquals(1, desk.players[0].meldCount);
	}

	@Test
	public void twoGangsOpenTheSelectorAndTheTappedOneIsSent() throws Exception {
		int[] own = { 0x44, 0x44, 0x44, 0x44, 0x27, 0x27, 0x27, 0x27, 0x11, 0x12, 0x13, 0x14, 0x17 };
		Desk desk = t.play(0, 0x48, own, 0x29);
		t.tap(desk.gangButton);
		assertTrue(desk.showGangSelect);
		GangOption second = null;
		// Keeps the last visible option whose value is 0x27 among the selector's items.
		for (GangOption o : desk.gangInfo.items) {
			if (o.visible && o.getValue() == 0x27) {
				second = o;
			}
		}
		t.tap(second.x + 20, second.y + 30);
		assertFalse(desk.showGangSelect);
		waitFor(() -> desk.players[0].meldCount == 1 && desk.canOutCard && desk.players[0].handCount == 11);
		assertEquals(0, count(t.hand(), 0x27));
		// Only the tapped gang is sent: all four 0x27 leave and all four 0x44 stay.
		assertEquals(4, count(t.hand(), 0x44));
	}
}
