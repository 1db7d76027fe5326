/*
 * Plays hands of game 1041 through MatchFixture: dealt() deals HAND to seat 0 as dealer and sets
 * 0x44 as wild with 0x43 shown, then tests draw, discard, claim, win or resume and check counts,
 * positions and drawable ids on the board's HandTiles. Image ids are looked up by name with a seat
 * letter and a base plus the tile code. Score sheets are built by ScoreBoard from scores set by
 * hand and a message laid out by scoreMessage, resume is fed hand-built desk and card bytes, and
 * the last test paints the whole table into a PNG and samples pixels.
 */
package draw;

import static draw.MatchFixture.bytes;
import static draw.MatchFixture.le;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.core.BitmapUtil;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.MeldSlot;

import com.melvitix.LaiziAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** One match hand through GameResumeHandler, DeskView, WallDealer, ScoreBoard and Renderer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchHandTest {
	/** 13 own tiles: suit 2 1,2,3,5,5; suit 3 1,2,3; suit 4 1,4,7; 红中, 发财 */
	static final int[] HAND = {0x21, 0x22, 0x23, 0x25, 0x25, 0x31, 0x32, 0x33, 0x41, 0x44, 0x47, 0x15, 0x16};

	/**
	 * The laizi step must come after the deal, since the laizi handling and the sort act on seat
	 * 0's dealt hand.
	 */
	private MatchFixture dealt() {
		MatchFixture f = new MatchFixture(1041);
		f.deal((byte) 0, HAND);
		f.laizi(0x44, 0x43);
		return f;
	}

	/**
	 * Resolves a drawable name to its resource id through the fixture's application context.
	 */
	private int id(MatchFixture f, String name) {
		return BitmapUtil.getDrawableId(f.ctx, name);
	}

	/** A face by seat letter and base, e.g. face(f, "o", 900, 0x21) is o933. */
	private int face(MatchFixture f, String letter, int base, int code) {
		// base + code is summed before the string join, so the name carries the decimal sum.
		return id(f, letter + (base + code));
	}

	/**
	 * Counts slots whose inHand flag is set, the measure of how many tiles a seat or the wall
	 * shows.
	 */
	private static int shown(java.util.List<? extends MeldSlot> slots) {
		int n = 0;
		for (MeldSlot s : slots) {
			n += s.inHand ? 1 : 0;
		}
		return n;
	}

	@Test
	public void dealGivesEverySeatThirteenTilesFromTheWall() {
		MatchFixture f = new MatchFixture(1041);
		f.deal((byte) 0, HAND);
		// Set by the fixture's onTilesDealt callback once the handler has handed out the deal.
		assertTrue(f.dealt);
		for (HandTiles seat : f.board.playerAreas) {
			assertEquals(13, seat.count);
			assertEquals(13, shown(seat.tiles));
		}
		// Seat 0 shows its tiles face up with base 100, while seat 1 shows a back image.
		assertEquals(face(f, "o", 100, 0x21), f.board.playerAreas[0].tiles.get(0).imageId);
		assertEquals(id(f, "player1_handin"), f.board.playerAreas[1].tiles.get(0).imageId);
		// 136 wall slots less four hands of 13, so 84 stay shown.
		assertEquals(136 - 52, shown(java.util.Arrays.asList(f.board.wallTiles)));
	}

	@Test
	public void laiziIsShownAndSortedToTheFront() {
		MatchFixture f = dealt();
		assertEquals(0x44, f.board.wildTile.getValue());
		assertEquals(face(f, "o", 100, 0x44), f.board.wildTile.imageId);
		// The wild tile, its frame and the indicator tile in originPos are all made visible.
		assertTrue(f.board.wildTile.inHand && f.board.laiziFrame.inHand && f.board.originPos.inHand);
		assertEquals(0x43, f.board.originPos.getValue());
		assertNotEquals(0, f.board.originPos.imageId);
		HandTiles own = f.board.playerAreas[0];
		// 0x44 is tenth in HAND; sortHandByWild moves the wild to the front.
		assertEquals(0x44, own.tiles.get(0).getValue());
		assertEquals(face(f, "o", 100, 0x44), own.tiles.get(0).imageId);
	}

	@Test
	public void drawsAndDiscardsMoveTilesFromWallToPiles() {
		MatchFixture f = dealt();
		HandTiles own = f.board.playerAreas[0];
		// Taken after the deal, so the draw below must hide exactly one more wall slot.
		int wall = shown(java.util.Arrays.asList(f.board.wallTiles));
		f.draw(0, 0x26);
		assertEquals(14, own.count);
		assertEquals(0x26, own.tiles.get(13).getValue());
		assertTrue(own.tiles.get(13).inHand);
		assertEquals(wall - 1, shown(java.util.Arrays.asList(f.board.wallTiles)));
		f.discard(0, 0x47);
		assertEquals(13, own.count);
		// The discard first shows in the middle (screenPos) with the base-900 face; it is not yet
		// in seat 0's pile.
		assertTrue(f.board.screenPos.inHand);
		assertEquals(face(f, "o", 900, 0x47), f.board.screenPos.imageId);
		// The next draw files the shown discard: screenPos is hidden and seat 0's pile gets its
		// first slot.
		f.draw(3, 0);
		assertEquals(14, f.board.playerAreas[3].count);
		assertFalse(f.board.screenPos.inHand);
		assertEquals(1, own.discardCount);
		assertTrue(own.discardSlots.get(0).inHand);
		assertEquals(face(f, "o", 900, 0x47), own.discardSlots.get(0).imageId);
	}

	@Test
	public void claimsShowTheirMelds() {
		MatchFixture f = dealt();
		// One draw and discard per seat, in turn order 0, 3, 2, 1, so seat 1's 0x24 is the last
		// discard when seat 0 claims.
		f.draw(0, 0x26);
		f.discard(0, 0x26);
		f.draw(3, 0);
		f.discard(3, 0x29);
		f.draw(2, 0);
		f.discard(2, 0x38);
		f.draw(1, 0);
		f.discard(1, 0x24);
		HandTiles own = f.board.playerAreas[0];
		short x0 = own.tiles.get(0).x;
		// Action 4 with 0x23, 0x25, 0x24 melds two hand tiles with the discard: 13 - 2 = 11 tiles
		// left, and the hand shifts right by three meld widths plus 8.
		f.desk.handleAction((byte) 0, f.board, f.table, (short) 4, new short[] {0x23, 0x25, 0x24});
		assertEquals(1, own.meldCount);
		assertTrue(own.gangs.get(0).visible);
		assertEquals(face(f, "o", 900, 0x23), own.gangs.get(0).firstTile.imageId);
		assertEquals(face(f, "o", 900, 0x24), own.gangs.get(0).thirdTile.imageId);
		assertEquals(11, own.count);
		assertEquals(x0 + 3 * f.table.selfMeldWidth + 8, own.tiles.get(0).x);
		assertFalse(f.board.screenPos.inHand);
		// Action 8 takes two of seat 2's tiles (13 - 2 = 11); action 32 below takes four of seat
		// 3's (14 after its draw, less the discard, 13 - 4 = 9) and shows the back image in the
		// fourth slot.
		f.desk.handleAction((byte) 2, f.board, f.table, (short) 8, new short[] {0x29, 0x29, 0x29});
		assertEquals(1, f.board.playerAreas[2].meldCount);
		assertEquals(11, f.board.playerAreas[2].count);
		assertEquals(face(f, "s", 500, 0x29), f.board.playerAreas[2].gangs.get(0).secondTile.imageId);
		f.desk.handleAction((byte) 3, f.board, f.table, (short) 32, new short[] {0x37, 0, 0});
		assertEquals(1, f.board.playerAreas[3].meldCount);
		assertEquals(9, f.board.playerAreas[3].count);
		assertEquals(f.board.backDrawables[3], f.board.playerAreas[3].gangs.get(0).fourthTile.imageId);
	}

	@Test
	public void ourChiNamingTheLastCardFirstTakesBothItsTilesOut() {
		MatchFixture f = new MatchFixture(1041);
		f.deal((byte) 0, 0x41, 0x42, 0x43, 0x45, 0x46, 0x47, 0x31, 0x32, 0x33, 0x21, 0x23, 0x24, 0x25);
		f.laizi(0x49, 0x48);
		f.discard(3, 0x24);
		// 0x25 is the last card, 0x23 lies before the last two
		f.desk.handleAction((byte) 0, f.board, f.table, (short) 4, new short[] {0x25, 0x23, 0x24});
		// Sorted because only which tiles remain is checked: 0x23 and 0x25 leave the hand, and the
		// hand's own 0x24 stays.
		java.util.List<Integer> left = MatchRulesTest.values(f.board.playerAreas[0]);
		java.util.Collections.sort(left);
		assertEquals(java.util.Arrays.asList(0x21, 0x24, 0x31, 0x32, 0x33, 0x41, 0x42, 0x43, 0x45, 0x46, 0x47), left);
	}

	@Test
	public void huShowsEveryHandFaceUp() {
		MatchFixture f = dealt();
		f.discard(1, 0x26);
		// Action 128 with no tiles marks slot 0 and takes the id of seat 1's last discard, 0x26.
		f.desk.handleAction((byte) 0, f.board, f.table, (short) 128, new short[3]);
		assertEquals(0, f.board.selectedSlot);
		assertEquals(0x26, f.board.selectedTileId);
		int[] left = {0x11, 0x11, 0x12, 0x12, 0x13, 0x13, 0x28, 0x28, 0x29, 0x29, 0x39, 0x39, 0x49};
		for (int seat = 1; seat < 4; seat++) {
			// The wire seat is (4 - seat) % 4 (seat 1 → 3, 2 → 2, 3 → 1), which toLocalSeat turns
			// back into the local seat.
			byte[] msg = MatchFixture.handMessage((4 - seat) % 4, left);
			f.desk.showHuAndLeftTiles(BitmapUtil.toLocalSeat(msg[0]), msg, f.board, f.table);
		}
		assertNull(f.board.tileGrid);
		HandTiles own = f.board.playerAreas[0];
		// The won tile joins seat 0's hand as a fourteenth, and the whole hand drops to bottomY
		// with base-900 faces.
		assertEquals(14, own.count);
		assertEquals(0x26, own.tiles.get(13).getValue());
		assertEquals(face(f, "o", 900, 0x26), own.tiles.get(13).imageId);
		assertEquals(f.table.bottomY, own.tiles.get(0).y);
		assertEquals(face(f, "o", 900, 0x44), own.tiles.get(0).imageId);
		assertEquals(face(f, "l", 300, 0x49), f.board.playerAreas[1].tiles.get(0).imageId);
		assertEquals(face(f, "s", 500, 0x13), f.board.playerAreas[2].tiles.get(12).imageId);
		assertEquals(13, shown(f.board.playerAreas[3].tiles));
	}

	/** Score message: base score, the hu type as a sized text field, then five flag bytes. */
	static byte[] scoreMessage(String huType, int dealerWire, int gangIn) {
		// The hu type is GBK text whose length field counts the text plus two.
		byte[] text = bytes(huType);
		// A zero byte, the base score 10 as four bytes, the sized text, then gangIn, 0, the
		// dealer's wire seat, 4 and 0.
		return bytes(0, BitmapUtil.putInt(null, 0, 10), le(text.length + 2), text, gangIn, 0, dealerWire, 4, 0);
	}

	@Test
	public void scoreSheetsForAWin() {
		MatchFixture f = dealt();
		String[] names = {"东家", "南家", "西家", "北家"};
		for (int i = 0; i < 4; i++) {
			f.board.playerAreas[i].name = names[i];
			f.board.playerAreas[i].initialScore = 1000;
		}
		ScoreBoard sb = new ScoreBoard(f.ctx, (byte) 1, f.board.playerAreas);
		// The counts and hand scores set here are what the asserted sheet lines are built from.
		sb.scores[0].counts[9] = 3;
		sb.scores[0].counts[6] = 2;
		sb.scores[0].counts[2] = 1;
		sb.scores[0].handScore = 240;
		sb.scores[2].handScore = -240;
		sb.scores[1].counts[12] = 1;
		StringBuffer[] lines = sb.buildSheets(scoreMessage("屁胡", 0, 0));
		// Dealer wire seat 0 maps to local seat 0.
		assertEquals(0, sb.dealerSeat);
		assertEquals("0东家", lines[0].toString());
		String own = lines[4].toString();
		assertTrue(own, own.startsWith("初始:1000\n本局底分:10\n连赖 ×2.0"));
		assertTrue(own, own.contains("\n   屁胡: 3"));
		assertTrue(own, own.contains("红中杠  1番"));
		assertTrue(own, own.contains("自摸： 1 番"));
		assertEquals("最终分：240积分", lines[8].toString());
		assertTrue(lines[12].toString().contains("小计: 24"));
		assertEquals("最终分：-240积分", lines[10].toString());
		// a seat other than the dealer's with counts[12]: the hu type without its fan, after the name once
		assertTrue(lines[5].toString(), lines[5].toString().contains("\n南家\n   屁胡\n"));
	}

	@Test
	public void scoreSheetsForADrawnHand() {
		MatchFixture f = dealt();
		f.board.playerAreas[3].name = "北家";
		// A drawn hand needs no score message: the detail lines read "黄庄" and the final score is 0
		// coins.
		StringBuffer[] lines = new ScoreBoard(f.ctx, (byte) 0, f.board.playerAreas).buildBlankSheets();
		assertEquals("0北家", lines[3].toString());
		assertEquals("黄庄", lines[7].toString());
		assertEquals("最终分：0 金币", lines[11].toString());
	}

	@Test
	public void resumeRestoresDeskAndCards() {
		MatchFixture f = new MatchFixture(1041);
		// The wild 0x44 and indicator 0x43 are little-endian shorts; the rest of the desk layout
		// yields the dealer text and a shown extraSprite.
		byte[] desk = bytes(0, 0, 1, 2, 3, 0, 80, 1, le(0x44), le(0x43), 0, 0, le(0), le(0), 0, 0, le(0), 0);
		f.handler.resumeGameDesk(desk, f.board, f.desk);
		assertEquals(0x44, f.board.wildTile.getValue());
		assertTrue(f.board.extraSprite.inHand);
		assertEquals("庄家:东", f.board.pendingMessage);
		int[] own = {0x21, 0x22, 0x23, 0x25, 0x25, 0x31, 0x32, 0x33, 0x41, 0x44, 0x47};
		Object[] cards = new Object[64];
		int n = 0;
		// Own part: tile count and tiles as shorts, then a discard count with 0x29 and 0x15, then
		// one meld record {8, 0, 0x31}.
		cards[n++] = own.length;
		for (int t : own) {
			cards[n++] = le(t);
		}
		cards[n++] = 2;
		cards[n++] = le(0x29);
		cards[n++] = le(0x15);
		cards[n++] = 1;
		cards[n++] = bytes(8, 0, le(0x31));
		cards[n++] = 3;
		// One record per wire seat 1..3: tile count, one discard 0x10 + wire, a meld count, and
		// for wire 1 (local seat 3) a meld {16, 0, 0x36}.
		for (int wire = 1; wire <= 3; wire++) {
			cards[n++] = bytes(wire == 1 ? 10 : 13, 1, le(0x10 + wire), wire == 1 ? 1 : 0);
			if (wire == 1) {
				cards[n++] = bytes(16, 0, le(0x36));
			}
		}
		f.handler.resumeGameCard(bytes(java.util.Arrays.copyOf(cards, n)), f.board, f.desk, f.table);
		HandTiles me = f.board.playerAreas[0];
		assertEquals(11, me.count);
		assertEquals(0x44, me.tiles.get(0).getValue());
		// After resume the hand is shifted past one meld, the same three widths plus 8 as after a
		// live claim.
		assertEquals(f.table.seat0HandX + 3 * f.table.selfMeldWidth + 8, me.tiles.get(0).x);
		assertEquals(1, me.discardCount);
		assertEquals(face(f, "o", 900, 0x29), me.discardSlots.get(0).imageId);
		// 0x15 went to the special lane, so only 0x29 is counted in seat 0's ordinary pile.
		assertEquals(1, me.hongzhongCount);
		assertTrue(me.gangs.get(0).visible);
		assertEquals(0x31, me.gangs.get(0).value);
		assertEquals(1, f.board.playerAreas[3].meldCount);
		assertEquals(face(f, "r", 700, 0x36), f.board.playerAreas[3].gangs.get(0).fourthTile.imageId);
		assertEquals(10, f.board.playerAreas[3].count);
		assertEquals(13, shown(f.board.playerAreas[1].tiles));
		assertEquals(face(f, "l", 300, 0x13), f.board.playerAreas[1].discardSlots.get(0).imageId);
	}

	@Test
	public void rendererDrawsHandsWallAndMelds() throws Exception {
		MatchFixture f = dealt();
		// Two claims and nine draw-discard rounds per seat fill the piles and melds so every area
		// the renderer paints has something to draw.
		f.draw(0, 0x26);
		f.discard(0, 0x26);
		f.draw(3, 0);
		f.discard(3, 0x29);
		f.draw(2, 0);
		f.discard(2, 0x38);
		f.draw(1, 0);
		f.discard(1, 0x24);
		f.desk.handleAction((byte) 0, f.board, f.table, (short) 4, new short[] {0x23, 0x25, 0x24});
		f.discard(0, 0x41);
		f.desk.handleAction((byte) 2, f.board, f.table, (short) 8, new short[] {0x41, 0x41, 0x41});
		f.discard(2, 0x15);
		for (int round = 0; round < 9; round++) {
			for (int seat = 3; seat >= 0; seat--) {
				f.draw(seat, 0x31 + round % 9);
				f.discard(seat, seat == 0 ? 0x31 + round % 9 : 0x21 + round % 9);
			}
		}
		String[] names = {"东家", "南家", "西家", "北家"};
		for (int i = 0; i < 4; i++) {
			f.board.playerAreas[i].name = names[i];
		}
		// Painted in this order: ground, wall, the four seats, then the single sprites and buttons
		// on top.
		Bitmap png = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(png);
		c.drawColor(Color.rgb(20, 90, 50));
		WallDealer.drawWall(c, f.board.wallTiles);
		LaiziAnimator ani = new LaiziAnimator(f.ctx);
		for (byte seat = 0; seat < 4; seat++) {
			Renderer.drawPlayer(c, f.board.playerAreas[seat], seat, f.board, ani);
		}
		f.board.laiziFrame.draw(c);
		f.board.wildTile.draw(c);
		f.board.skinTile1.draw(c);
		f.board.skinTile2.draw(c);
		f.board.originPos.draw(c);
		f.board.extraSprite.draw(c);
		f.board.screenPos.draw(c);
		Renderer.drawOptButtons(c, f.board.actionButtons);
		// Written under target/ so the picture can be opened after the run.
		File out = new File("target/match-table.png");
		FileOutputStream os = new FileOutputStream(out);
		png.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		int ground = Color.rgb(20, 90, 50);
		HandTiles own = f.board.playerAreas[0];
		// Each sampled point lies inside a painted area (seat 0's sixth tile, seat 1's hand and
		// wall, seat 0's first meld), so a pixel equal to the ground colour means nothing was
		// drawn there.
		assertNotEquals(ground, png.getPixel(own.tiles.get(5).x + 30, own.tiles.get(5).y + 40));
		assertNotEquals(ground, png.getPixel(f.table.seat1HandX + 10, f.table.seat1HandY + 100));
		assertNotEquals(ground, png.getPixel(f.table.seat1WallBottomX + 20, f.table.seat1WallBottomY - 200));
		assertNotEquals(ground, png.getPixel(own.gangs.get(0).baseX + 20, own.gangs.get(0).baseY + 20));
	}
}
