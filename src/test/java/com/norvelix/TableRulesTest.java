package com.norvelix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.GameMsgHandler;
import com.game.MsgSender;
import com.melvitix.GameMessage;
import com.melvitix.GangOption;
import com.player.CardView;
import com.util.BitmapLoader;
import com.player.PlayerArea;
import com.util.GameType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the table jobs rest on: the sort with the laizi, chi options, gang kinds. */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {

	@Test
	public void theSortPutsLaiziThenPiThenHongzhongOnlyInKoukoufanThenHighSuitsFirst() {
		TableFixture t = new TableFixture(GameType.GAMEKOUKOUFAN);
		int[] hand = { 0x29, 0x15, 0x33, 0x16, 0x29, 0x12, 0x17, 0x21, 0x15, 0x44, 0x33 };
		assertArrayEquals(new int[] { 0x29, 0x29, 0x17, 0x16, 0x15, 0x15, 0x44, 0x33, 0x33, 0x21, 0x12 },
				sorted(t, hand, 0x29, 0x17, 0x16));

		// outside GAMEKOUKOUFAN 21 sorts with the honours
		t = new TableFixture(GameType.GAMEKAIKOUFAN);
		assertArrayEquals(new int[] { 0x29, 0x29, 0x17, 0x16, 0x44, 0x33, 0x33, 0x21, 0x12, 0x15, 0x15 },
				sorted(t, hand, 0x29, 0x17, 0x16));

		// a fifth laizi stays among the rest: the front group holds four
		int[] five = { 0x31, 0x24, 0x24, 0x11, 0x24, 0x24, 0x24 };
		int[] got = sorted(t, five, 0x24, 0x17, 0x16);
		assertArrayEquals(new int[] { 0x24, 0x24, 0x24, 0x24 }, java.util.Arrays.copyOf(got, 4));
		assertEquals(0x31, got[4]);
	}

	@Test
	public void chiOptionsAreTheRunsTheHandCanCompleteWithoutItsLaiziOrPi() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(0x33, 0x34, 0x36, 0x37, 0x11, 0x12, 0x13, 0x21, 0x22, 0x23, 0x41, 0x42, 0x43);
		t.laizi(0x29, 0x28);
		CardView discard = new CardView();
		discard.setCode((short) 0x35);
		assertEquals(3, t.logic.countChiOptions(discard, t.desk));
		ChiOption middle = t.desk.chiPanels.get(1);
		assertTrue(middle.enabled);
		assertEquals(0x34, middle.tile1.getValue());
		assertEquals(0x35, middle.tile2.getValue());
		assertEquals(0x36, middle.tile3.getValue());

		// a rank at the edge of its suit: only the run above it
		discard.setCode((short) 0x31);
		t.deal(0x32, 0x33, 0x36, 0x37, 0x11, 0x12, 0x13, 0x21, 0x22, 0x23, 0x41, 0x42, 0x43);
		assertEquals(1, t.logic.countChiOptions(discard, t.desk));
		assertTrue(t.desk.chiPanels.get(2).enabled);

		// a run that needs the laizi is not offered
		t.deal(0x27, 0x29, 0x36, 0x37, 0x11, 0x12, 0x13, 0x21, 0x22, 0x23, 0x41, 0x42, 0x43);
		discard.setCode((short) 0x28);
		assertEquals(0, t.logic.countChiOptions(discard, t.desk));
		assertFalse(t.desk.chiPanels.get(1).enabled);
	}

	@Test
	public void gangKindsAreConcealedForFourOfAKindAndSpecialOrAddedForTheRest() {
		TableFixture t = new TableFixture();
		t.seat();
		// four 0x44, a laizi 0x29, a 21 (hongzhong), and a third 0x38 for the pung below
		t.deal(0x44, 0x44, 0x44, 0x44, 0x29, 0x15, 0x38, 0x11, 0x12, 0x13, 0x21, 0x22, 0x23);
		t.laizi(0x29, 0x28);
		PlayerArea own = t.desk.seats[0];
		MarkerGroup pung = own.melds.get(0);
		pung.tile = 0x38;
		pung.drawn = true;
		own.meldCount = 1;

		assertEquals(5, GameLogic.collectPlayerOptions(t.desk));
		GangOption laizi = t.desk.gangInfo.items.get(0);
		assertTrue(laizi.visible);
		assertEquals(64, laizi.kind);
		assertEquals(0x29, laizi.getValue());
		// in GAMEKOUKOUFAN pi 1 is 21 too: slot 1 (21) and slot 2 (pi 1) both take it
		assertEquals(64, t.desk.gangInfo.items.get(1).kind);
		GangOption four = t.desk.gangInfo.items.get(4);
		assertEquals(32, four.kind);
		assertEquals(0x44, four.getValue());
		GangOption added = t.desk.gangInfo.items.get(5);
		assertEquals(64, added.kind);
		assertEquals(0x38, added.getValue());
		assertFalse(t.desk.gangInfo.items.get(6).visible);
	}

	@Test
	public void ourChiEchoedWithTheLastCardFirstTakesBothItsTilesOut() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x33, 0x34, 0x35, 0x21, 0x23, 0x24, 0x25);
		t.laizi(0x29, 0x28);
		// 0x25 is the last card, 0x23 lies before the last two
		t.operate(1, 4, 0x25, 0x23, 0x24);
		assertArrayEquals(new int[] { 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x33, 0x34, 0x35, 0x21, 0x24 }, t.hand(0));
	}

	@Test
	public void aConcealedGangWithoutFourCopiesLeavesTheHandWhereItWas() {
		TableFixture t = TableFixture.dealt();
		short x0 = t.tile(0, 0).x;
		t.operate(1, 32, 0x41, 0, 0);
		assertEquals(13, t.desk.seats[0].handCount);
		assertEquals(x0, t.tile(0, 0).x);
	}

	@Test
	public void aPromptArmsTheOfferedButtonsTheHuKindAndTheTurnTime() {
		TableFixture t = TableFixture.dealt();
		Desk desk = t.desk;
		// ours (seat 1) on 13 tiles: pass, peng, hu with the fan-short bit; 20 s
		GameMessage f = TableFixture.frame(6, 1, (1 | 8 | 128) << 16 | 1, 0);
		f.data[100] = 20;
		GameMsgHandler.onOperateNotify(f, desk);
		assertEquals(0, desk.guoButton.getState());
		assertEquals(0, desk.pengButton.getState());
		assertEquals(0, desk.huButton.getState());
		assertEquals(2, desk.chiButton.getState());
		assertEquals(2, desk.gangButton.getState());
		// short fan next to a claim: the tip only, the prompt stays
		assertEquals(3, desk.handCount);
		assertTrue(desk.showOperate);
		assertFalse(desk.canOutCard);
		assertEquals(20, desk.timerView.seconds);

		// a gang bit alone (any of 4..6) with a win of enough fan; below 2 s the turn gets 13
		f = TableFixture.frame(6, 1, (64 | 128) << 16, 0);
		f.data[100] = 1;
		GameMsgHandler.onOperateNotify(f, desk);
		assertEquals(0, desk.gangButton.getState());
		assertEquals(2, desk.pengButton.getState());
		assertEquals(1, desk.handCount);
		assertEquals(13, desk.timerView.seconds);

		// another seat's prompt arms nothing of ours; after two timeouts every turn is 2 s
		desk.timeoutCount = 2;
		f = TableFixture.frame(6, 8, (1 | 8) << 16, 0);
		f.data[100] = 15;
		GameMsgHandler.onOperateNotify(f, desk);
		assertEquals(2, desk.pengButton.getState());
		assertEquals(2, desk.guoButton.getState());
		assertEquals(2, desk.timerView.seconds);
	}

	@Test
	public void aChiPacketCarriesTheTwoHandTilesWhicheverOfTheRunIsClaimed() {
		MsgSender sender = new MsgSender();
		int[][] cases = { { 0x34, 0x35, 0x36 }, { 0x35, 0x34, 0x36 }, { 0x36, 0x34, 0x35 } };
		for (int[] c : cases) {
			// valueA and valueB at 8 and 12 of the frame
			byte[] b = sender.buildChi((byte) 1, (short) 0x34, (short) 0x35, (short) 0x36, (short) c[0]);
			int valueA = BitmapLoader.readInt(b, 8);
			int valueB = BitmapLoader.readInt(b, 12);
			assertEquals(4, valueA >> 16);
			assertEquals(0x2000 | c[1], valueA & 0xffff);
			assertEquals(0x2000 | c[2], valueB >>> 16);
			assertEquals(0x2000 | c[0], valueB & 0xffff);
		}
	}

	private static int[] sorted(TableFixture t, int[] hand, int laizi, int pi1, int pi2) {
		PlayerArea p = t.desk.seats[0];
		for (int k = 0; k < hand.length; k++) {
			p.cards.get(k).setCode((short) hand[k]);
		}
		p.handCount = (byte) hand.length;
		GameLogic.sortTiles(p, (short) laizi, (short) pi1, (short) pi2);
		return t.hand(0);
	}
}
