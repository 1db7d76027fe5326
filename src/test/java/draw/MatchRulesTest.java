/*
 * Checks single rules of a match hand with small inputs: the arena list's refresh, the option bits
 * of a deal-option message, the lanes for special discards, chi choices around the wild tile, the
 * hand sort per game, prize tier lookup and the mapping from wire seats to local seats. Most tests
 * build a MatchFixture for game 1041; the sort test sets GameConfig.minId itself and puts it back.
 */
package draw;

import static draw.MatchFixture.bytes;
import static draw.MatchFixture.le;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import app.core.BitmapUtil;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import prize.PrizeTier;

/** The rules a match hand rests on. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

	private static byte[] options(int wireSeat, int bits) {
		// The wire seat, the option bits as a little-endian short, then four fixed bytes.
		return bytes(wireSeat, le(bits), 0, 1, 0, 0);
	}

	private static app.mahjong.table.GameBoard after(MatchFixture f, byte[] msg) {
		// Parses msg into f.board and returns the board so an assertion can read the result in one
		// expression.
		protocol.GameResumeHandler.dealOptionMessage(msg, f.board);
		return f.board;
	}

	@Test
	public void theArenaListKeepsRowsPassedAgainAndLeavesTheCallersListWhole() {
		List<Object> rows = new ArrayList<>();
		rows.add(new java.util.HashMap<String, String>());
		app.daymatch.HallListAdapter adapter = new app.daymatch.HallListAdapter(new MatchFixture(1041).ctx, new ArrayList());
		// Refreshing twice with the same rows keeps one row in the adapter, and the caller's list
		// still holds its one row.
		adapter.refreshItems(rows);
		adapter.refreshItems(rows);
		assertEquals(1, adapter.getCount());
		assertEquals(1, rows.size());
	}

	@Test
	public void optionBitsOfferButtonsAndSetTheHuMode() {
		MatchFixture f = new MatchFixture(1041);
		protocol.GameResumeHandler.dealOptionMessage(options(0, 0), f.board);
		// The chi button's bitmap with no bits set, kept to compare against later.
		Bitmap chiOff = f.board.chiButton.bitmap();
		assertFalse(f.board.canGang);
		protocol.GameResumeHandler.dealOptionMessage(options(0, 0x0D), f.board);
		assertNotSame(chiOff, f.board.chiButton.bitmap());
		assertTrue(f.board.canGang);
		// The same 0x0D bits addressed to wire seat 1 leave the chi button on its off bitmap.
		assertSame(chiOff, after(f, options(1, 0x0D)).chiButton.bitmap());
		// Worked bits: 0x02 gives hu mode 2, 0x0A gives 3 and 0x80 gives 1.
		assertEquals(2, after(f, options(0, 0x02)).huMode);
		assertEquals(3, after(f, options(0, 0x0A)).huMode);
		assertEquals(1, after(f, options(0, 0x80)).huMode);
	}

	@Test
	public void aDiscardedSpecialTileGoesToItsLane() {
		MatchFixture f = new MatchFixture(1041);
		f.deal((byte) 0, MatchHandTest.HAND);
		f.laizi(0x44, 0x43);
		int[] codes = {0x44, 0x15, 0x16, 0x29};
		int[] drawers = {0, 3, 2, 1};
		for (int i = 0; i < 4; i++) {
			// Each draw files the discard before it: 0x44 (the wild) goes to the laizi lane, 0x15
			// and 0x16 to their own lanes and 0x29 to the ordinary pile.
			f.discard(1, codes[i]);
			f.draw(drawers[i], 0x31);
		}
		HandTiles left = f.board.playerAreas[1];
		assertEquals(1, left.laiziCount);
		assertEquals(1, left.hongzhongCount);
		assertEquals(1, left.facaiCount);
		assertEquals(1, left.discardCount);
		assertTrue(left.laiziTiles.get(0).inHand);
		assertEquals(BitmapUtil.getDrawableId(f.ctx, "l" + (300 + 0x15)), left.hongzhongTiles.get(0).imageId);
	}

	/**
	 * Tiles get their ids through setId and count is set to the number of codes.
	 */
	private static HandTiles hand(int... codes) {
		HandTiles h = new HandTiles();
		for (int c : codes) {
			Tile t = new Tile();
			t.setId((short) c);
			h.tiles.add(t);
		}
		h.count = (byte) codes.length;
		return h;
	}

	@Test
	public void chiOptionsSkipTheWildTile() {
		MatchFixture f = new MatchFixture(1041);
		f.board.playerAreas[0].tiles.clear();
		f.board.playerAreas[0].tiles.addAll(hand(0x21, 0x22, 0x23, 0x25, 0x31).tiles);
		f.board.playerAreas[0].count = 5;
		Tile out = new Tile();
		out.setId((short) 0x24);
		f.board.wildTile.setId((short) 0x44);
		// For the discard 0x24 with 0x21, 0x22, 0x23, 0x25: 0x22-0x23 and 0x23-0x25 are ready,
		// while 0x25-0x26 is not since 0x26 is missing.
		assertEquals(2, f.desk.checkChiOptions(out, f.board));
		assertTrue(f.board.chiChoices.get(0).ready);
		assertTrue(f.board.chiChoices.get(1).ready);
		assertFalse(f.board.chiChoices.get(2).ready);
		assertEquals(0x22, f.board.chiChoices.get(0).handTiles.getId());
		f.board.wildTile.setId((short) 0x23);
		// With 0x23 as wild both choices need the wild tile, so none is offered.
		assertEquals(0, f.desk.checkChiOptions(out, f.board));
	}

	static List<Integer> values(HandTiles h) {
		List<Integer> v = new ArrayList<Integer>();
		for (int i = 0; i < h.count; i++) {
			v.add((int) h.tiles.get(i).getValue());
		}
		return v;
	}

	@Test
	public void sortPutsWildThenSpecialTilesThenSuits() {
		app.core.GameConfig.minId = 1041;
		HandTiles h = hand(0x31, 0x16, 0x25, 0x44, 0x15, 0x21, 0x33, 0x44);
		// 21 and 22 decimal are 0x15 and 0x16: both wilds come first, then those two, then the
		// 0x3x tiles before the 0x2x tiles.
		DeskView.sortHandByWild(h, (short) 0x44, (short) 21, (short) 22);
		assertEquals(java.util.Arrays.asList(0x44, 0x44, 0x15, 0x16, 0x31, 0x33, 0x21, 0x25), values(h));
		app.core.GameConfig.minId = 1042;
		h = hand(0x31, 0x27, 0x25, 0x44, 0x15, 0x26);
		// In game 1042 the two skin tiles follow the wild, ahead of 0x15.
		DeskView.sortHandByWild(h, (short) 0x44, (short) 0x26, (short) 0x27);
		assertEquals(java.util.Arrays.asList(0x44, 0x26, 0x27, 0x15, 0x31, 0x25), values(h));
		// minId is static and shared, so it is put back for the tests that follow.
		app.core.GameConfig.minId = 1041;
	}

	private static PrizeTier tier(long start, long end, String detail) {
		PrizeTier t = new PrizeTier();
		t.start = start;
		t.end = end;
		t.detail = detail;
		return t;
	}

	@Test
	public void prizeTierIsFoundByPlace() {
		List<PrizeTier> tiers = new ArrayList<PrizeTier>();
		tiers.add(tier(1, 1, "冠军"));
		tiers.add(tier(2, 3, "前三"));
		// The tier from 0 to 99 is listed last and is not matched: place 4 still gives "无", as
		// does a null list.
		tiers.add(tier(0, 99, "不算"));
		assertEquals("冠军", PrizeFinder.findPrize(1, tiers));
		assertEquals("前三", PrizeFinder.findPrize(3, tiers));
		assertEquals("无", PrizeFinder.findPrize(4, tiers));
		assertEquals("无", PrizeFinder.findPrize(2, null));
	}

	@Test
	public void wireSeatsCountInTurnOrderFromTheReceiver() {
		// Wire seats 1, 2, 3 map to local 3, 2, 1, that is (4 - wire) % 4.
		assertEquals(0, BitmapUtil.toLocalSeat((byte) 0));
		assertEquals(3, BitmapUtil.toLocalSeat((byte) 1));
		assertEquals(2, BitmapUtil.toLocalSeat((byte) 2));
		assertEquals(1, BitmapUtil.toLocalSeat((byte) 3));
	}
}
