package com.norvelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melvitix.ShowSlot;
import com.util.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wall, dice and deal steps on the normal table's model; we sit at seat bit 1. */
@RunWith(RobolectricTestRunner.class)
public class ButtonRendererTest {
	static final class Done implements OnTickListener {
		int rolled, shown, dealt, idle;

		public void onDiceRolled() {
			rolled++;
		}

		public void onDiceShown() {
			shown++;
		}

		public void onDealFinished() {
			dealt++;
		}

		public void onAnimationIdle() {
			idle++;
		}
	}

	@Test
	public void theWallIsBuiltSideBySideAndTheDiceRunTheirFramesEvenWithAZero() {
		TableFixture t = new TableFixture();
		ButtonRenderer r = new ButtonRenderer(t.ctx);
		Done done = new Done();
		r.setListener(done);
		int frames = 0;
		while (done.rolled == 0) {
			r.rollDice(t.desk.wallTiles);
			frames++;
			if (frames == 4) {
				// one step on each side: its first 8 slots
				assertTrue(t.desk.wallTiles[102 + 7].visible);
				assertFalse(t.desk.wallTiles[102 + 8].visible);
			}
		}
		assertEquals(20, frames);
		for (ShowSlot slot : t.desk.wallTiles) {
			assertTrue(slot.visible);
		}

		t.desk.loadDiceBitmaps();
		Canvas canvas = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		int calls = 0;
		while (done.shown == 0) {
			r.drawDice(canvas, 3 | 5 << 8 | 6 << 24, t.desk.diceBitmaps, t.desk.diceAnimFrames);
			calls++;
		}
		assertEquals(53, calls);
	}

	@Test
	public void theDealStartsAtTheBankerGivenAsASeatBitAndGoesRoundTheTable() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x31, 0x32, 0x33, 0x34);
		for (ShowSlot slot : t.desk.wallTiles) {
			slot.visible = true;
		}
		ButtonRenderer r = new ButtonRenderer(t.ctx);
		Done done = new Done();
		r.setListener(done);

		// banker bit 4 is local seat 2; then 1, 0, 3 (the player after each, toward the lower local index)
		r.dealStep((short) 130, (byte) 4, t.desk.wallTiles, t.desk.seats);
		assertArrayEquals(new int[] { 0, 0, 4, 0 }, shown(t));
		r.dealStep((short) 130, (byte) 4, t.desk.wallTiles, t.desk.seats);
		assertArrayEquals(new int[] { 0, 4, 4, 0 }, shown(t));
		for (int i = 2; i < 12; i++) {
			r.dealStep((short) 130, (byte) 4, t.desk.wallTiles, t.desk.seats);
		}
		assertArrayEquals(new int[] { 12, 12, 12, 12 }, shown(t));
		for (int i = 12; i < 18; i++) {
			r.dealStep((short) 130, (byte) 4, t.desk.wallTiles, t.desk.seats);
		}
		assertEquals(1, done.dealt);
		assertEquals(1, done.idle);
		assertArrayEquals(new int[] { 13, 13, 13, 13 }, shown(t));
		// 52 tiles taken from slot 130 on, round the end of the wall
		int hidden = 0;
		for (int i = 0; i < 136; i++) {
			boolean taken = i >= 130 || i < 46;
			assertEquals("slot " + i, !taken, t.desk.wallTiles[i].visible);
			hidden += taken ? 1 : 0;
		}
		assertEquals(52, hidden);
		assertEquals(BitmapLoader.getBitmapId(t.ctx, "o149"), t.tile(0, 0).imageId);
	}

	/** how many tiles from the start of each seat's hand show, up to the first hidden one */
	static int[] shown(TableFixture t) {
		int[] n = new int[4];
		for (int s = 0; s < 4; s++) {
			while (n[s] < 14 && t.tile(s, n[s]).visible) {
				n[s]++;
			}
		}
		return n;
	}
}
