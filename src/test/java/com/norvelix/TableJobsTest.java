package com.norvelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.game.GameMsgHandler;
import com.melvitix.GameMessage;
import com.melvitix.LaiziAnimator;
import com.melvitix.ScoreSheet;
import com.player.CardView;
import com.player.PlayerArea;
import com.util.BitmapLoader;
import com.widget.Button2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Server frames fed to GameMsgHandler and GameLogic change a real Desk as the game does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableJobsTest {
	static final int[] OWN = { 0x23, 0x11, 0x35, 0x27, 0x27, 0x41, 0x15, 0x22, 0x38, 0x27, 0x49, 0x13, 0x31 };

	@Test
	public void ownThirteenTilesArriveAndSortWithTheLaiziFirst() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(OWN);
		assertTrue(t.dealStarted);
		assertEquals(13, t.desk.seats[0].handCount);
		assertArrayEquals(OWN, t.hand(0));

		t.laizi(0x27, 0x26);
		// laizi, then pi 1 (21), pi 2 (22), then higher suits first and ranks up
		assertArrayEquals(new int[] { 0x27, 0x27, 0x27, 0x15, 0x41, 0x49, 0x31, 0x35, 0x38, 0x22, 0x23, 0x11, 0x13 },
				t.hand(0));
		assertEquals(0x27, t.desk.laiziTile.getValue());
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o139"), t.tile(0, 0).imageId);
		assertTrue(t.desk.laiziMj.visible);
	}

	@Test
	public void aDrawnTileJoinsTheHand() {
		TableFixture t = dealt();
		t.draw(1, 0x46);
		assertEquals(14, t.desk.seats[0].handCount);
		CardView drawn = t.tile(0, 13);
		assertEquals(0x46, drawn.getValue());
		assertTrue(drawn.visible);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o170"), drawn.imageId);
		// one step per held tile right of the first, plus a gap
		assertEquals(t.tile(0, 0).x + 10 + 13 * t.layout.selfTileStep, drawn.x);
		assertEquals(t.tile(0, 0).y, drawn.y);
	}

	@Test
	public void aDiscardMovesToThePile() {
		TableFixture t = dealt();
		t.draw(1, 0x46);
		t.discard(1, 0x11);
		assertEquals(13, t.desk.seats[0].handCount);
		for (int v : t.hand(0)) {
			assertNotEquals(0x11, v);
		}
		assertTrue(t.desk.centerSprite.visible);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o917"), t.desk.centerSprite.imageId);

		t.draw(8, 0);
		PlayerArea own = t.desk.seats[0];
		assertEquals(1, own.outCount);
		assertTrue(own.outTiles.get(0).visible);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o917"), own.outTiles.get(0).imageId);
		assertFalse(t.desk.centerSprite.visible);
		assertEquals(14, t.desk.seats[1].handCount);
	}

	@Test
	public void aPengFormsAMeldAndTakesTwoTilesOutOfTheHand() {
		TableFixture t = dealt();
		t.discard(4, 0x27);
		t.operate(1, 8, 0x27, 0x27, 0x27);
		PlayerArea own = t.desk.seats[0];
		assertEquals(11, own.handCount);
		assertEquals(1, count(t.hand(0), 0x27));
		assertEquals(1, own.meldCount);
		MarkerGroup meld = own.melds.get(0);
		assertTrue(meld.drawn);
		assertEquals(0x27, meld.tile);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o939"), meld.first.imageId);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o939"), meld.third.imageId);
		assertFalse(t.desk.centerSprite.visible);
	}

	@Test
	public void aConcealedGangFormsAMeldAndTakesFourTilesOutOfTheHand() {
		TableFixture t = dealt();
		t.draw(1, 0x27);
		t.operate(1, 32, 0x27, 0, 0);
		PlayerArea own = t.desk.seats[0];
		assertEquals(10, own.handCount);
		assertEquals(0, count(t.hand(0), 0x27));
		assertEquals(1, own.meldCount);
		MarkerGroup meld = own.melds.get(0);
		assertEquals(0x27, meld.tile);
		// three backs and the fourth face up
		assertEquals(t.desk.backBitmapIds[0], meld.first.imageId);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o939"), meld.top.imageId);
		// the rest of the hand made room for the meld
		assertEquals(t.layout.hand0X + 8 + 3 * t.layout.selfMeldShift, t.tile(0, 0).x);
		assertEquals(2, t.desk.phase);
	}

	@Test
	public void theSeatScoresOfARoundReachTheScoreSheet() {
		TableFixture t = dealt();
		ScoreSheet sheet = new ScoreSheet(t.ctx, t.layout, (short) 1);
		long[] amounts = { 60, -20, -20, -20 };
		for (int i = 0; i < 4; i++) {
			// 17 in the stand-in's layout for this game: fan, amount at 11, loss mark at 19, rank at 38
			GameMessage f = TableFixture.frame(17, 1 << i, 5, 0);
			f.data[0] = (byte) (i == 0 ? 3 : 0);
			ByteBuffer.wrap(f.data).order(ByteOrder.LITTLE_ENDIAN).putLong(11, Math.abs(amounts[i]));
			f.data[19] = (byte) (amounts[i] < 0 ? 2 : 0);
			f.data[38] = 1;
			GameMsgHandler.dealScore(f, sheet.players[BitmapLoader.toRelativeSeat(f.seat, t.desk.seats[0].seat)]);
		}
		assertEquals(60L, sheet.players[0].startTime);
		assertEquals(3, sheet.players[0].handCards[0]);
		// bit 8 is local seat 1, bit 2 local seat 3
		assertEquals(-20L, sheet.players[1].startTime);
		assertEquals(-20L, sheet.players[3].startTime);
		assertEquals(5, sheet.players[2].score);
		assertEquals(1, sheet.players[2].rank);
	}

	@Test
	public void aDealtTableAndTheScoreSheetDrawOntoACanvas() throws Exception {
		TableFixture t = dealt();
		t.draw(1, 0x46);
		t.discard(1, 0x11);
		t.draw(8, 0);
		t.discard(8, 0x33);
		t.draw(4, 0);
		t.operate(2, 8, 0x38, 0x38, 0x38);
		for (int i = 0; i < 136; i++) {
			t.desk.wallTiles[i].visible = i > 60;
		}
		Bitmap png = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(png);
		t.desk.backgroundTile.draw(c);
		for (int i = 0; i < 136; i++) {
			if (t.desk.wallTiles[i].visible) {
				t.desk.wallTiles[i].draw(c);
			}
		}
		LaiziAnimator animator = new LaiziAnimator(t.ctx);
		for (byte s = 0; s < 4; s++) {
			DeskDrawer.drawPlayer0(c, t.desk.seats[s], s, t.desk, animator);
		}
		t.desk.laiziFrame.draw(c);
		t.desk.laiziTile.draw(c);
		t.desk.laiziPi1.draw(c);
		t.desk.laiziPi2.draw(c);
		if (t.desk.centerSprite.visible) {
			t.desk.centerSprite.draw(c);
		}
		for (int i = 0; i < 5; i++) {
			((Button2) t.desk.buttons.get(i)).setVisible(true);
		}
		DeskDrawer.DrawOptButtons(c, t.desk.buttons);
		save(png, "target/normal-table.png");
		int ground = png.getPixel(5, 300);
		CardView own = t.tile(0, 5);
		assertNotEquals(ground, png.getPixel(own.x + 30, own.y + 40));
		CardView left = t.tile(1, 3);
		assertNotEquals(ground, png.getPixel(left.x + 15, left.y + 20));
		CardView pile = t.desk.seats[0].outTiles.get(0);
		assertNotEquals(ground, png.getPixel(pile.x + 20, pile.y + 30));
		MarkerGroup meld = t.desk.seats[2].melds.get(0);
		assertNotEquals(ground, png.getPixel(meld.first.x + 20, meld.first.y + 30));

		ScoreSheet sheet = new ScoreSheet(t.ctx, t.layout, (short) 2);
		for (int i = 0; i < 4; i++) {
			sheet.players[i].playerName = t.desk.seats[i].name;
			sheet.players[i].cardValues[0] = 3;
			sheet.players[i].startTime = i == 0 ? 60 : -20;
			sheet.players[i].totalMoney = sheet.players[i].startTime;
			sheet.players[i].endTime = 20;
			sheet.players[i].isReady = i == 0;
		}
		sheet.richMultiplier = 1;
		Bitmap sheetPng = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		Canvas sc = new Canvas(sheetPng);
		sheet.drawScoreSheet(sc);
		save(sheetPng, "target/normal-score-sheet.png");
		assertNotEquals(0, sheetPng.getPixel(t.layout.backgroundX + 20, t.layout.backgroundY + 20));
		sheet.release();
	}

	/** seated, dealt and with the laizi shown */
	static TableFixture dealt() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(OWN);
		t.laizi(0x27, 0x26);
		return t;
	}

	static int count(int[] values, int v) {
		int n = 0;
		for (int x : values) {
			n += x == v ? 1 : 0;
		}
		return n;
	}

	static void save(Bitmap b, String path) throws Exception {
		File out = new File(path);
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
