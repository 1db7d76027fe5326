/*
 * Drives table state for a four-seat tile game: dealing and discarding tiles, forming melds from
 * hand tiles, listing what seat 0 may declare, and laying out every hand at settlement. All
 * methods change a shared Desk. A seat's live tiles are its cards slots 0..handCount-1. Seat 0
 * removes a tile by copying a later card's code and image into its slot, hiding the last slot and
 * re-running sortTiles. handleOperation decodes packed words and dispatches to the private meld
 * builders. seatMarkC, seatMarkD and centerSprite carry state from a discard or an added tile to a
 * later dealTile or winning claim.
 */
package com.norvelix;

import android.content.Context;

import com.effect.EffectPlayer;
import com.player.CardView;
import com.player.PlayerArea;
import com.melvitix.Layout;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;

import java.util.List;

/**
 * Instances exist only to hold the Context for image lookups; the static helpers (sortTiles,
 * drawFront, inRect, hasTriplet, hasPair, collectPlayerOptions) need no instance.
 */
public final class GameLogic {

	/**
	 * Passed to every BitmapLoader.getBitmapId call made by the instance methods; release() sets
	 * it to null, after which those calls receive null.
	 */
	private Context context = null;

	public GameLogic(Context context) {
		this.context = context;
	}

	/**
	 * Reorders hand slots 0..handCount-1 in place into up to five bands: cards equal to
	 * baoziValue, then baopi1Value, then baopi2Value, then value 21 (only in GAMEKOUKOUFAN), then
	 * the rest sorted by suit and rank. Only code and imageId move between slots. Each CardView
	 * keeps its x, y and visibility, so the hand keeps its on-screen layout and only the faces
	 * change. The meld builders and discardTile call this after copying cards around.
	 */
	public static void sortTiles(PlayerArea currentPlayer, short baoziValue, short baopi1Value, short baopi2Value) {
		byte baoziCount = 0;
		byte baoziTemp[] = new byte[4];
		// The scan records match positions in ascending order; the break once the count passes 3
		// stops at four hits, which is exactly the size of baoziTemp.
		for (byte i = 0; i < currentPlayer.handCount; i++) {
			if (currentPlayer.cards.get(i).getValue() == baoziValue) {
				baoziTemp[baoziCount] = i;
				Logger.log("have laizi");
				baoziCount++;
				if (baoziCount > 3)
					break;
			}
		}
		Logger.log("in sort laizi_count = " + baoziCount);
		// Exchanging slot i with the i-th recorded match pulls matches to the front. Example:
		// matches at slots 2 and 5 give the swaps 0<->2 and 1<->5. A match already sitting at slot
		// i needs no exchange, hence the > test.
		for (byte i = 0; i < baoziCount; i++) {
			if (baoziTemp[i] > i) {
				// Both image and code go through temporaries so that each slot ends with the
				// other's pair; copying one field without the other would show a face that does
				// not match the value.
				int temp = currentPlayer.cards.get(i).imageId;
				short tempValue = currentPlayer.cards.get(i).getCode();
				currentPlayer.cards.get(i).imageId = currentPlayer.cards.get(baoziTemp[i]).imageId;
				currentPlayer.cards.get(i).setCode(currentPlayer.cards.get(baoziTemp[i]).getCode());
				currentPlayer.cards.get(baoziTemp[i]).imageId = temp;
				currentPlayer.cards.get(baoziTemp[i]).setCode(tempValue);
			}
		}

		byte baopi1Count = 0;
		byte baopi1Temp[] = new byte[4];
		// The second band's scan starts after the first band, so cards already grouped are not
		// matched or moved again.
		for (byte i = baoziCount; i < currentPlayer.handCount; i++) {
			if (currentPlayer.cards.get(i).getValue() == baopi1Value) {
				baopi1Temp[baopi1Count] = i;
				Logger.log("have laizipi1");
				baopi1Count++;
				if (baopi1Count > 3)
					break;
			}
		}
		Logger.log("in sort pizi1_count = " + baopi1Count);
		// Target slots begin at baoziCount while baopi1Temp is indexed from 0, hence the i -
		// baoziCount offset on every access.
		for (byte i = baoziCount; i < baoziCount + baopi1Count; i++) {
			if (baopi1Temp[i - baoziCount] > i) {
				int temp = currentPlayer.cards.get(i).imageId;
				short tempValue = currentPlayer.cards.get(i).getCode();
				currentPlayer.cards.get(i).imageId = currentPlayer.cards.get(baopi1Temp[i - baoziCount]).imageId;
				currentPlayer.cards.get(i).setCode(currentPlayer.cards.get(baopi1Temp[i - baoziCount]).getCode());
				currentPlayer.cards.get(baopi1Temp[i - baoziCount]).imageId = temp;
				currentPlayer.cards.get(baopi1Temp[i - baoziCount]).setCode(tempValue);
			}
		}

		byte baopi2Count = 0;
		byte baopi2Temp[] = new byte[4];
		// The third band starts where the first two end; the same offset pattern applies, with the
		// byte casts keeping the sums in byte.
		for (byte i = (byte) (baoziCount + baopi1Count); i < currentPlayer.handCount; i++) {
			if (currentPlayer.cards.get(i).getValue() == baopi2Value) {
				baopi2Temp[baopi2Count] = i;
				Logger.log("have laizipi2");
				baopi2Count++;
				if (baopi2Count > 3)
					break;
			}
		}
		Logger.log("in sort pizi2_count = " + baopi2Count);
		for (byte i = (byte) (baoziCount + baopi1Count); i < (byte) (baoziCount + baopi1Count + baopi2Count); i++) {
			if (baopi2Temp[i - (byte) (baoziCount + baopi1Count)] > i) {
				int temp = currentPlayer.cards.get(i).imageId;
				short tempValue = currentPlayer.cards.get(i).getCode();
				currentPlayer.cards.get(i).imageId = currentPlayer.cards
						.get(baopi2Temp[i - (byte) (baoziCount + baopi1Count)]).imageId;
				currentPlayer.cards.get(i).setCode(
						currentPlayer.cards.get(baopi2Temp[i - (byte) (baoziCount + baopi1Count)]).getCode());
				currentPlayer.cards.get(baopi2Temp[i - (byte) (baoziCount + baopi1Count)]).imageId = temp;
				currentPlayer.cards.get(baopi2Temp[i - (byte) (baoziCount + baopi1Count)]).setCode(tempValue);
			}
		}

		byte baoziHalfCount = 0;
		byte baoziHalfTemp[] = new byte[4];
		// The value-21 band exists only for GAMEKOUKOUFAN; in other game types baoziHalfCount
		// stays 0 and the plain sort begins right after the third band.
		if (GameType.GAMEKOUKOUFAN == GameConfig.gameType) {
			for (byte i = (byte) (baoziCount + baopi1Count + baopi2Count); i < currentPlayer.handCount; i++) {
				if (currentPlayer.cards.get(i).getValue() == 21) {
					baoziHalfTemp[baoziHalfCount] = i;
					Logger.log("have hongzhong");
					baoziHalfCount++;
					if (baoziHalfCount > 3)
						break;
				}
			}
			Logger.log("in sort zhong_count = " + baoziHalfCount);
			for (byte i = (byte) (baoziCount + baopi1Count + baopi2Count); i < (byte) (baoziCount + baopi1Count
					+ baopi2Count + baoziHalfCount); i++) {
				if (baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)] > i) {
					int temp = currentPlayer.cards.get(i).imageId;
					short tempValue = currentPlayer.cards.get(i).getCode();
					currentPlayer.cards.get(i).imageId = currentPlayer.cards
							.get(baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)]).imageId;
					currentPlayer.cards.get(i).setCode(
							currentPlayer.cards.get(baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)])
									.getCode());
					currentPlayer.cards.get(baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)]).imageId = temp;
					currentPlayer.cards.get(baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)])
							.setCode(tempValue);
				}
			}
		}

		// Bubble sort over the ungrouped tail; the outer loop runs at most once per tail card and
		// ends early after a pass without a swap. Neighbours swap when the left suit is smaller,
		// or suits are equal and the left rank larger, so suits run high to low and ranks low to
		// high. Example: suit/rank pairs (1,3),(2,5) become (2,5),(1,3).
		for (byte k = (byte) (baoziCount + baopi1Count + baopi2Count + baoziHalfCount); k < currentPlayer.handCount; k++) {
			boolean swapped = false;
			for (byte i = (byte) (baoziCount + baopi1Count + baopi2Count + baoziHalfCount); i < (currentPlayer.handCount - 1); i++) {
				// getSuit and getRank give the sort keys; they are narrowed to byte before
				// comparison.
				byte sm = (byte) ((currentPlayer.cards.get(i).getSuit()));
				byte pm = (byte) (currentPlayer.cards.get(i).getRank());
				byte sm1 = (byte) ((currentPlayer.cards.get((byte) (i + 1))).getSuit());
				byte pm1 = (byte) (currentPlayer.cards.get((byte) (i + 1)).getRank());
				Logger.log("pm = " + pm + " pm1 = " + pm1);

				if (sm < sm1 || (sm == sm1 && pm > pm1)) {
					int imageIdTemp = currentPlayer.cards.get(i).imageId;
					short tempValue = currentPlayer.cards.get(i).getCode();

					currentPlayer.cards.get(i).imageId = currentPlayer.cards.get(i + 1).imageId;
					currentPlayer.cards.get(i).setCode(currentPlayer.cards.get(i + 1).getCode());

					currentPlayer.cards.get(i + 1).imageId = imageIdTemp;
					currentPlayer.cards.get(i + 1).setCode(tempValue);

					swapped = true;
				}
			}
			if (swapped == false)
				break;
		}
	}

	/**
	 * Takes the next visible wall tile from the front. Hidden wallTiles entries are skipped
	 * forward with wrap-around at 136. The tile found is hidden and pickIndex is left on the slot
	 * after it.
	 */
	public static void drawFront(Desk deskInfo) {
		short i = 0;
		while (!deskInfo.wallTiles[deskInfo.pickIndex].visible) {
			Logger.log("jiepai_front 循环!");
			deskInfo.pickIndex = (short) ((deskInfo.pickIndex + 1) % 136);
			// The counter ends the skip loop after 137 advances, so when no visible tile remains
			// the loop stops anyway and the slot it reached is hidden.
			if (i >= 136)
				break;
			i++;
		}
		deskInfo.wallTiles[deskInfo.pickIndex].visible = false;
		deskInfo.pickIndex = (short) ((deskInfo.pickIndex + 1) % 136);
	}

	/**
	 * Turns four cards equal to mj_value into a face-down meld for seat_det and takes four cards
	 * out of that seat's hand. The meld slot at index meldCount is filled and then counted. Seat 0
	 * must really hold four copies. If it does not, the hand shift is undone and the method
	 * returns without counting the meld.
	 */
	private void showAnGang(Desk deskInfo, byte seat_det, short mj_value, Layout layoutInfo) {
		byte m_return = -1, k_return = -1, l_return = -1, zhong_return = -1;

		PlayerArea currentPlayer = deskInfo.seats[seat_det];
		// Scratch holders used only for code and imageId, so tail cards can be saved before their
		// slots are overwritten.
		CardView temp1 = new CardView();
		CardView temp3 = new CardView();
		CardView temp4 = new CardView();
		CardView temp5 = new CardView();

		// The seat's back image goes on all four parts; only seat 0 later replaces partD with the
		// face image.
		int imageIdTemp = deskInfo.backBitmapIds[seat_det];
		currentPlayer.melds.get(currentPlayer.meldCount).partA.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partB.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partC.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partD.imageId = imageIdTemp;
		// 145 is the tile every seat's meld starts with; collectPlayerOptions never offers melds
		// whose tile is 145, and only the seat 0 branch overwrites it with mj_value.
		currentPlayer.melds.get(currentPlayer.meldCount).tile = (short) 145;
		switch (seat_det) {
		case 0:
			currentPlayer.melds.get(currentPlayer.meldCount).tile = mj_value;

			// Face image name is seat 0's side code followed by scoreBases[0] + mj_value. Example:
			// side 'b', base 100 and value 23 give "b123", or "sb123" when scaleMode is 1.
			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[0]))
					.append(Short.toString((short) (deskInfo.scoreBases[0] + mj_value))).toString();

			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			imageIdTemp = BitmapLoader.getBitmapId(context, name);
			currentPlayer.melds.get(currentPlayer.meldCount).partD.imageId = imageIdTemp;

			// Every hand card moves right by 8 + selfMeldShift * 3 to make room for the new meld.
			// The failure branch below subtracts exactly this amount.
			for (byte i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x + 8
						+ layoutInfo.selfMeldShift * 3);
			}

			// Four searches find ascending slots m, k, l and zhong holding mj_value, each starting
			// one past the previous hit. A -1 from an earlier search makes the next start at 0,
			// but the all-found test below then rejects the hand.
			for (byte i = 0; i < currentPlayer.handCount; i++) {
				if (mj_value == currentPlayer.cards.get(i).getValue()) {
					m_return = i;
					break;
				}
			}
			for (byte i = (byte) (m_return + 1); i < currentPlayer.handCount; i++) {
				if (i != m_return && mj_value == currentPlayer.cards.get(i).getValue()) {
					k_return = i;
					break;
				}
			}
			for (byte i = (byte) (k_return + 1); i < currentPlayer.handCount; i++) {
				if (i != m_return && i != k_return && mj_value == currentPlayer.cards.get(i).getValue()) {
					l_return = i;
					break;
				}
			}
			for (byte i = (byte) (l_return + 1); i < currentPlayer.handCount; i++) {
				if (i != m_return && i != k_return && i != l_return
						&& mj_value == currentPlayer.cards.get(i).getValue()) {
					zhong_return = i;
					break;
				}
			}

			// Each branch moves the four matches out through the tail. The non-matching cards
			// among the last four slots are copied into the earlier match slots. Slots
			// handCount-4..handCount-1 are then hidden, handCount drops by 4, and sortTiles
			// restores order. Only the first branch, where the matches already fill the tail,
			// needs no copy and no re-sort.
			if (-1 != m_return && -1 != k_return && -1 != l_return && -1 != zhong_return) {
				if (m_return == currentPlayer.handCount - 4 && k_return == currentPlayer.handCount - 3
						&& l_return == currentPlayer.handCount - 2 && zhong_return == currentPlayer.handCount - 1) {

					currentPlayer.cards.get(m_return).visible = false;
					currentPlayer.cards.get(k_return).visible = false;
					currentPlayer.cards.get(l_return).visible = false;
					currentPlayer.cards.get(zhong_return).visible = false;
					currentPlayer.handCount -= 4;
				} else if (k_return == currentPlayer.handCount - 4) {
					if (l_return == currentPlayer.handCount - 3) {
						if (zhong_return == currentPlayer.handCount - 2) {
							temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
							temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
						} else if (zhong_return == currentPlayer.handCount - 1) {
							temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
							temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;
						}
						currentPlayer.cards.get(m_return).setCode(temp1.getCode());
						currentPlayer.cards.get(m_return).imageId = temp1.imageId;

						currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
						currentPlayer.handCount -= 4;

						GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
								deskInfo.laiziPi2.getValue());
					} else if (l_return == currentPlayer.handCount - 2) {
						// With l at handCount-2 and zhong last, slot handCount-3 is the only
						// non-match in the tail and goes into m.
						if (zhong_return == currentPlayer.handCount - 1) {
							temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
							temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

							currentPlayer.cards.get(m_return).setCode(temp1.getCode());
							currentPlayer.cards.get(m_return).imageId = temp1.imageId;

							currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
							currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
							currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
							currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
							currentPlayer.handCount -= 4;

							GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
									deskInfo.laiziPi2.getValue());
						} else
							Logger.log("error in showAnGang!");
					}

				} else if (k_return == currentPlayer.handCount - 3) {
					// k at handCount-3 forces l and zhong into the last two slots; slot
					// handCount-4 is then the leftover copied into m.
					if (l_return == currentPlayer.handCount - 2 && zhong_return == currentPlayer.handCount - 1) {
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;
						currentPlayer.cards.get(m_return).setCode(temp1.getCode());
						currentPlayer.cards.get(m_return).imageId = temp1.imageId;

						currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
						currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
						currentPlayer.handCount -= 4;

						GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
								deskInfo.laiziPi2.getValue());
					} else
						Logger.log("err in AnGang1111");

				} else if (l_return == currentPlayer.handCount - 4) {
					// Only k and m lie before the tail, so two tail cards are non-matches and go
					// into m and k. Which two depends on where zhong sits. Example: handCount 14,
					// l 10, zhong 12 copies slots 11 and 13.
					if (zhong_return == currentPlayer.handCount - 3) {
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
					} else if (zhong_return == currentPlayer.handCount - 2) {
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
					} else if (zhong_return == currentPlayer.handCount - 1) {
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;
					} else
						Logger.log("err in AnGang222");

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (l_return == currentPlayer.handCount - 3) {
					if (zhong_return == currentPlayer.handCount - 2) {
						// l at handCount-3: the non-matches are slot handCount-4 plus whichever of
						// the last two slots zhong does not occupy.
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

					} else if (zhong_return == currentPlayer.handCount - 1) {
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

					} else
						Logger.log("err in AnGang3333!");

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;
					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (l_return == currentPlayer.handCount - 2) {
					if (zhong_return == currentPlayer.handCount - 1) {
						// l and zhong are the last two slots, so slots handCount-4 and handCount-3
						// are the non-matches.
						temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
						temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

						temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
						temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;
					} else {
						Logger.log("err in AnGang444!");
					}

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;
					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (zhong_return == currentPlayer.handCount - 4) {
					// From here only zhong can lie in the tail. The three non-matching tail cards
					// are copied into m, k and l. The slot order differs between branches, which
					// the sortTiles call afterwards makes irrelevant.
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

					temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
					temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

					temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
					temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get(l_return).setCode(temp4.getCode());
					currentPlayer.cards.get(l_return).imageId = temp4.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (zhong_return == currentPlayer.handCount - 3) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

					temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
					temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

					temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
					temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get(l_return).setCode(temp4.getCode());
					currentPlayer.cards.get(l_return).imageId = temp4.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (zhong_return == currentPlayer.handCount - 2) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

					temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
					temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

					temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
					temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get(l_return).setCode(temp4.getCode());
					currentPlayer.cards.get(l_return).imageId = temp4.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else if (zhong_return == currentPlayer.handCount - 1) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

					temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
					temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

					temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
					temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get(l_return).setCode(temp4.getCode());
					currentPlayer.cards.get(l_return).imageId = temp4.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {
					// None of the four matches is in the tail. All four tail cards move into the
					// match slots before the tail is hidden.
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

					temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
					temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

					temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).getCode());
					temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).imageId;

					temp5.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
					temp5.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

					currentPlayer.cards.get(m_return).setCode(temp1.getCode());
					currentPlayer.cards.get(m_return).imageId = temp1.imageId;

					currentPlayer.cards.get(k_return).setCode(temp3.getCode());
					currentPlayer.cards.get(k_return).imageId = temp3.imageId;

					currentPlayer.cards.get(l_return).setCode(temp4.getCode());
					currentPlayer.cards.get(l_return).imageId = temp4.imageId;

					currentPlayer.cards.get(zhong_return).setCode(temp5.getCode());
					currentPlayer.cards.get(zhong_return).imageId = temp5.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.handCount -= 4;

					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				}
			} else {
				Logger.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
				// 没有成杠: 让开的手牌移回原处
				for (byte i = 0; i < currentPlayer.handCount; i++) {
					currentPlayer.cards.get(i).x -= 8 + layoutInfo.selfMeldShift * 3;
				}
				// Returning here skips the meldCount increment, so the same meld slot is filled
				// again by the next meld, overwriting the images set above.
				return;
			}
			break;
		case 1:
			// Seat 1 moves its hand down by (rightMeldShift - 1) * 3. Seat 2 moves left by 8 +
			// topMeldShift * 3, and seat 3 moves up by (leftMeldShift - 2) * 3. showChiPeng and
			// showGangPai use the same shifts.
			for (byte i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						+ (layoutInfo.rightMeldShift - 1) * 3);
			}

			// Other seats are not searched: the last four slots are hidden whatever they hold, and
			// their meld keeps tile 145.
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
			currentPlayer.handCount -= 4;
			break;
		case 2:
			for (byte i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x - 8
						- layoutInfo.topMeldShift * 3);
			}

			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
			currentPlayer.handCount -= 4;
			break;
		case 3:
			for (byte i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						- (layoutInfo.leftMeldShift - 2) * 3);
			}

			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 4)).visible = false;
			currentPlayer.handCount -= 4;
			break;
		default:
			break;
		}
		// Setting drawn and advancing meldCount publishes the meld; collectPlayerOptions reads
		// only melds below meldCount whose drawn flag is set.
		currentPlayer.melds.get(currentPlayer.meldCount).drawn = true;
		currentPlayer.meldCount++;
	}

	/**
	 * Forms a three-tile meld from mj_value1, mj_value2 and mj_value3 with face images on all
	 * three parts, and removes two cards from seat_det's hand. Seat 0 must hold the first two
	 * values in distinct slots or nothing changes. Other seats drop their last two slots. When the
	 * first two values are equal, the meld records that value as its tile, which
	 * collectPlayerOptions and showKaiGang search for.
	 */
	private void showChiPeng(Desk deskInfo, byte seat_det, short mj_value1, short mj_value2, short mj_value3,
			Layout layoutInfo) {
		byte i, j = -1, i1 = -1;
		CardView temp1 = new CardView();
		CardView temp3 = new CardView();
		PlayerArea currentPlayer = deskInfo.seats[seat_det];
		if (seat_det == 0) {
			// j is the first slot holding mj_value1 and i1 the first other slot holding mj_value2,
			// so equal values still yield two different slots.
			for (i = 0; i < currentPlayer.handCount; i++) {
				if (mj_value1 == currentPlayer.cards.get(i).getValue()) {
					j = i;
					break;
				}
			}
			for (i = 0; i < currentPlayer.handCount; i++) {
				if (i != j && mj_value2 == currentPlayer.cards.get(i).getValue()) {
					i1 = i;
					break;
				}
			}
			// Either value missing from seat 0's hand aborts before any image or meld field is
			// touched.
			if (-1 == j || -1 == i1) {
				Logger.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
				return;
			}
			// a claimed last card goes in i1, where the tail copy below looks for it
			if (j == currentPlayer.handCount - 1) {
				j = i1;
				i1 = (byte) (currentPlayer.handCount - 1);
			}
		}
		// All three part images use the acting seat's side code and score base, with the "s"
		// prefix in scale mode 1.
		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
				.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value1))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdFirst = BitmapLoader.getBitmapId(context, name);

		name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
				.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value2))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdSecond = BitmapLoader.getBitmapId(context, name);

		name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
				.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value3))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdThird = BitmapLoader.getBitmapId(context, name);

		currentPlayer.melds.get(currentPlayer.meldCount).partA.imageId = imageIdFirst;
		currentPlayer.melds.get(currentPlayer.meldCount).partB.imageId = imageIdSecond;
		currentPlayer.melds.get(currentPlayer.meldCount).partC.imageId = imageIdThird;
		if (mj_value1 == mj_value2) {
			Logger.log("碰牌倒铺!");
			currentPlayer.melds.get(currentPlayer.meldCount).tile = mj_value1;
		}
		switch (seat_det) {
		case 0:
			// Seat 0's hand shifts right by the same amount showAnGang uses.
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x + 8
						+ layoutInfo.selfMeldShift * 3);
			}
			// Both matched cards must leave through the last two slots. The branches copy
			// whichever tail cards are not matches into j and/or i1, then hide the last two slots.
			// Example: handCount 11, j 3, i1 7 copies slot 9 into 3 and slot 10 into 7. Only the
			// last branch calls sortTiles.
			if (j == currentPlayer.handCount - 2 && i1 == currentPlayer.handCount - 1) {

				currentPlayer.cards.get(j).visible = false;
				currentPlayer.cards.get(i1).visible = false;
				currentPlayer.handCount -= 2;
			} else if (i1 == currentPlayer.handCount - 1) {
				// i1 is the last slot and j lies before handCount-2, so slot handCount-2 is the
				// leftover tail card and is kept by copying it into j.
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

				currentPlayer.cards.get(j).setCode(temp1.getCode());
				currentPlayer.cards.get(j).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.handCount -= 2;
			} else if (i1 == currentPlayer.handCount - 2) {
				// i1 at handCount-2 leaves the last card as the leftover; it is copied into j.
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				currentPlayer.cards.get(j).setCode(temp1.getCode());
				currentPlayer.cards.get(j).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.handCount -= 2;
			} else {
				// 将倒数第二张牌 与碰或者吃的两张牌中的第二张与它后的牌交换
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
				temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
				temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

				currentPlayer.cards.get(j).setCode(temp3.getCode());
				currentPlayer.cards.get(j).imageId = temp3.imageId;

				currentPlayer.cards.get(i1).setCode(temp1.getCode());
				currentPlayer.cards.get(i1).imageId = temp1.imageId;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;

				currentPlayer.cards.get(j).visible = true;
				currentPlayer.cards.get(i1).visible = true;
				currentPlayer.handCount -= 2;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			}
			break;
		case 1:
			// Other seats drop their last two slots after the same per-side hand shifts used by
			// showAnGang.
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						+ (layoutInfo.rightMeldShift - 1) * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.handCount -= 2;
			break;
		case 2:
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x - 8
						- layoutInfo.topMeldShift * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.handCount -= 2;
			break;
		case 3:
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						- (layoutInfo.leftMeldShift - 2) * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.handCount -= 2;
			break;
		default:
			break;
		}
		currentPlayer.melds.get(currentPlayer.meldCount).drawn = true;
		currentPlayer.meldCount++;
		// centerSprite is the shared sprite that discardTile fills and shows; hiding it clears
		// that tile once the meld is made.
		deskInfo.centerSprite.visible = false;
	}

	/**
	 * Array form of sortTiles used on settlement rows. mj[14] holds the count and mj[0..count-1]
	 * the values. With mingpai the last stored entry is left out, so it stays at the end. Bands
	 * and order match sortTiles, but the short values themselves are swapped.
	 */
	private static void sortSeatTiles(short mj[], boolean mingpai, short baoziValue, short baopi1Value,
			short baopi2Value) {
		byte i;
		byte length = 0;
		if (mingpai) {
			// Example: mj[14] = 14 with mingpai sorts indices 0..12 and leaves index 13 in place.
			length = (byte) (mj[14] - 1);
		} else {
			length = (byte) mj[14];
		}
		short baoziTemp[] = new short[4];
		byte baoziCount = 0;
		// Same band scans as sortTiles, each capped at four positions by the break and the
		// four-entry temp array.
		for (i = 0; i < length; i++) {
			if (mj[i] == baoziValue) {
				baoziTemp[baoziCount] = i;
				baoziCount++;
				if (baoziCount > 3)
					break;
			}
		}
		Logger.log("in sort laizi_count = " + baoziCount);
		// Swapping values pulls each band to the front. Example: matches at 2 and 5 give 0<->2 and
		// 1<->5.
		for (i = 0; i < baoziCount; i++) {
			if (baoziTemp[i] > i) {
				short temp = mj[i];
				mj[i] = mj[baoziTemp[i]];
				mj[baoziTemp[i]] = temp;
			}
		}

		byte baopi1Count = 0;
		short baopi1Temp[] = new short[4];
		for (i = baoziCount; i < length; i++) {
			if (mj[i] == baopi1Value) {
				baopi1Temp[baopi1Count] = i;
				Logger.log("have laizipi1");
				baopi1Count++;
				if (baopi1Count > 3)
					break;
			}
		}
		Logger.log("in sort pizi1_count = " + baopi1Count);
		for (i = baoziCount; i < baoziCount + baopi1Count; i++) {
			if (baopi1Temp[i - baoziCount] > i) {
				short temp = mj[i];
				mj[i] = mj[baopi1Temp[i - baoziCount]];
				mj[baopi1Temp[i - baoziCount]] = temp;
			}
		}

		byte baopi2Count = 0;
		short baopi2Temp[] = new short[4];
		for (i = (byte) (baoziCount + baopi1Count); i < length; i++) {
			if (mj[i] == baopi2Value) {
				baopi2Temp[baopi2Count] = i;
				Logger.log("have laizipi2");
				baopi2Count++;
				if (baopi2Count > 3)
					break;
			}
		}
		Logger.log("in sort pizi2_count = " + baopi2Count);
		for (i = (byte) (baoziCount + baopi1Count); i < (byte) (baoziCount + baopi1Count + baopi2Count); i++) {
			if (baopi2Temp[i - (byte) (baoziCount + baopi1Count)] > i) {
				short temp = mj[i];
				mj[i] = mj[baopi2Temp[i - (byte) (baoziCount + baopi1Count)]];
				mj[baopi2Temp[i - (byte) (baoziCount + baopi1Count)]] = temp;
			}
		}

		byte baoziHalfCount = 0;
		// As in sortTiles, the value-21 band exists only in GAMEKOUKOUFAN.
		if (GameType.GAMEKOUKOUFAN == GameConfig.gameType) {
			short baoziHalfTemp[] = new short[4];
			for (i = (byte) (baoziCount + baopi1Count + baopi2Count); i < length; i++) {
				if (mj[i] == 21) {
					baoziHalfTemp[baoziHalfCount] = i;
					Logger.log("have hongzhong");
					baoziHalfCount++;
					if (baoziHalfCount > 3)
						break;
				}
			}
			Logger.log("in sort zhong_count = " + baoziHalfCount);
			for (i = (byte) (baoziCount + baopi1Count + baopi2Count); i < (byte) (baoziCount + baopi1Count
					+ baopi2Count + baoziHalfCount); i++) {
				if (baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)] > i) {
					short temp = mj[i];
					mj[i] = mj[baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)]];
					mj[baoziHalfTemp[i - (byte) (baoziCount + baopi1Count + baopi2Count)]] = temp;
				}
			}
		}

		// Bubble sort over the tail with the same order as sortTiles: suits high to low, ranks low
		// to high, stopping after a pass without a swap.
		for (i = (byte) (baoziCount + baopi1Count + baopi2Count + baoziHalfCount); i < length; i++) {
			boolean swapped = false;
			for (byte k = (byte) (baoziCount + baopi1Count + baopi2Count + baoziHalfCount); k < (length - 1); k++) {
				// Shift binds tighter than &, so 0x0f00 >> 8 is 0x0f and sm is (mj[k] >> 4) &
				// 0x0f, the same split as sm1: bits 4-7 give the suit key and bits 0-3 the rank.
				// Example: 0x25 gives 2 and 5.
				byte sm = (byte) ((mj[k] >> 4) & 0x0f00 >> 8);
				byte pm = (byte) (mj[k] & 0x0f);
				byte sm1 = (byte) ((mj[k + 1] >> 4) & 0x0f);
				byte pm1 = (byte) (mj[k + 1] & 0x0f);

				if (sm < sm1 || (sm == sm1 && pm > pm1)) {
					short temp = mj[k];
					mj[k] = mj[k + 1];
					mj[k + 1] = temp;
					swapped = true;
				}
			}
			if (swapped == false)
				break;
		}
	}

	/**
	 * Edges count as inside: a point exactly at Rleft + Rwidth or Rtop + Rheight returns true.
	 * Example: left 10, width 20 accepts x from 10 through 30.
	 */
	public static boolean inRect(float Rleft, float Rtop, int Rwidth, int Rheight, float x, float y) {

		if (x < Rleft || x > Rleft + Rwidth || y < Rtop || y > Rtop + Rheight) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same inclusive test for short sizes; int arguments pick the overload above.
	 */
	public static boolean inRect(float Rleft, float Rtop, short Rwidth, short Rheight, float x, float y) {

		if (x < Rleft || x > Rleft + Rwidth || y < Rtop || y > Rtop + Rheight) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Uses the sprite's x and y and its size. Offsets are not added, and edges count as
	 * inside.
	 */
	public static boolean isTouched(CardView sprite, float x, float y) {
		// Example: a sprite at (100, 200) whose width and height are 40 and 60 accepts (140, 260)
		// and rejects (141, 260).
		float Rleft = sprite.x;
		float Rtop = sprite.y;
		float Rwidth = sprite.getWidth();
		float Rheight = sprite.getHeight();

		if (x < Rleft || x > Rleft + Rwidth || y < Rtop || y > Rtop + Rheight) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * True when at least three cards among slots 0..handCount-1 equal mj; counting stops at three,
	 * so four copies also give true.
	 */
	public static boolean hasTriplet(short mj, PlayerArea currentPlayer) {
		boolean ret = false;
		byte num = 0;
		for (byte i = 0; i < currentPlayer.handCount; i++) {
			if (mj == currentPlayer.cards.get(i).getValue()) {
				num++;
				if (3 == num) {
					break;
				}
			}
		}
		if (3 == num) {
			ret = true;
		}
		return ret;
	}

	/**
	 * True for two or more copies; the loop stops at two, so num never exceeds 2.
	 */
	public static boolean hasPair(short mj, PlayerArea currentPlayer) {
		boolean ret = false;
		byte num = 0;
		for (byte i = 0; i < currentPlayer.handCount; i++) {
			if (mj == currentPlayer.cards.get(i).getValue()) {
				num++;
				if (2 == num) {
					break;
				}
			}
		}
		if (num > 1) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Same name rule as getTileImageId but never adds the "s" prefix, so it always asks for the
	 * unscaled image; discardTile uses it for centerSprite.
	 */
	private int getPlainTileImageId(Desk deskInfo, byte seatindex, short mj_value) {
		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seatindex]))
				.append(Short.toString((short) (deskInfo.scoreBases[seatindex] + mj_value))).toString();
		return BitmapLoader.getBitmapId(context, name);
	}

	/**
	 * Builds a four-part meld showing mj_value on every part, but takes only three cards out of
	 * seat_det's hand. Seat 0 must hold three copies, found in ascending slots j, y and z, or the
	 * method returns unchanged. Other seats drop their last three slots. The meld tile is set to
	 * mj_value, so showKaiGang and collectPlayerOptions can find it later.
	 */
	private void showGangPai(Desk deskInfo, byte seat_det, short mj_value, Layout layoutInfo) {
		byte i, j = -1, y = -1, z = -1;
		PlayerArea currentPlayer = deskInfo.seats[seat_det];
		CardView temp1 = new CardView();
		CardView temp3 = new CardView();
		CardView temp4 = new CardView();
		if (seat_det == 0) {
			// Each search starts past the previous hit, so j < y < z when all are found.
			for (i = 0; i < currentPlayer.handCount; i++) {
				if (mj_value == currentPlayer.cards.get(i).getValue()) {
					j = i;
					break;
				}
			}
			for (i = (byte) (j + 1); i < currentPlayer.handCount; i++) {
				if (i != j && mj_value == currentPlayer.cards.get(i).getValue()) {
					y = i;
					break;
				}
			}
			for (i = (byte) (y + 1); i < currentPlayer.handCount; i++) {
				if (i != j && i != y && mj_value == currentPlayer.cards.get(i).getValue()) {
					z = i;
					break;
				}
			}
			// Any missing copy aborts before the meld or the hand is changed.
			if (-1 == j || -1 == y || -1 == z) {
				Logger.log("showGangPai出错,在用户手上没有找到要杠的牌!");
				return;
			}
		}

		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
				.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdTemp = BitmapLoader.getBitmapId(context, name);
		currentPlayer.melds.get(currentPlayer.meldCount).partA.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partB.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partC.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).partD.imageId = imageIdTemp;
		currentPlayer.melds.get(currentPlayer.meldCount).tile = mj_value;

		switch (seat_det) {
		case 0:
			// Hand shifts right by 8 + selfMeldShift * 3, as in the other meld builders.
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x + 8
						+ layoutInfo.selfMeldShift * 3);
			}
			// Same scheme as showAnGang with three slots. Non-matching cards in the last three
			// slots are copied into the earlier match slots, the last three slots are hidden, and
			// handCount drops by 3. Example: handCount 11, j 2, y 8, z 9 copies slot 10 into slot
			// 2.
			if (j == currentPlayer.handCount - 3 && y == currentPlayer.handCount - 2 && z == currentPlayer.handCount - 1) {
				currentPlayer.cards.get(j).visible = false;
				currentPlayer.cards.get(y).visible = false;
				currentPlayer.cards.get(z).visible = false;
				currentPlayer.handCount -= 3;
			} else if (y == currentPlayer.handCount - 3) {
				if (z == currentPlayer.handCount - 2) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
				} else if (z == currentPlayer.handCount - 1) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;
				} else {
					Logger.log("showGangPai  出错1111");
				}
				currentPlayer.cards.get(j).setCode(temp1.getCode());
				currentPlayer.cards.get(j).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
				currentPlayer.handCount -= 3;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			} else if (y == currentPlayer.handCount - 2) {
				// y and z are the last two slots, so slot handCount-3 is the non-match copied into
				// j.
				if (z == currentPlayer.handCount - 1) {
					temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
					temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

					currentPlayer.cards.get(j).setCode(temp1.getCode());
					currentPlayer.cards.get(j).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
					currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
					currentPlayer.handCount -= 3;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {
					Logger.log("showGangPai   出错2222");
				}
			} else if (z == currentPlayer.handCount - 3) {
				// z at handCount-3 puts j and y before the tail; the last two cards fill them,
				// slot handCount-2 into j and the last into y.
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
				temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
				temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;

				currentPlayer.cards.get(j).setCode(temp3.getCode());
				currentPlayer.cards.get(j).imageId = temp3.imageId;
				currentPlayer.cards.get(y).setCode(temp1.getCode());
				currentPlayer.cards.get(y).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;

				currentPlayer.cards.get(j).visible = true;
				currentPlayer.cards.get(y).visible = true;
				currentPlayer.handCount -= 3;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			} else if (z == currentPlayer.handCount - 2) {
				// z at handCount-2: the non-matches are slots handCount-1 and handCount-3, copied
				// into y and j.
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
				temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
				temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

				currentPlayer.cards.get(j).setCode(temp3.getCode());
				currentPlayer.cards.get(j).imageId = temp3.imageId;
				currentPlayer.cards.get(y).setCode(temp1.getCode());
				currentPlayer.cards.get(y).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;

				currentPlayer.cards.get(j).visible = true;
				currentPlayer.cards.get(y).visible = true;
				currentPlayer.handCount -= 3;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			} else if (z == currentPlayer.handCount - 1) {
				// z is last: slots handCount-2 and handCount-3 are the non-matches, copied into y
				// and j.
				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;
				temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
				temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

				currentPlayer.cards.get(j).setCode(temp3.getCode());
				currentPlayer.cards.get(j).imageId = temp3.imageId;
				currentPlayer.cards.get(y).setCode(temp1.getCode());
				currentPlayer.cards.get(y).imageId = temp1.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;

				currentPlayer.cards.get(j).visible = true;
				currentPlayer.cards.get(y).visible = true;
				currentPlayer.handCount -= 3;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			} else {
				// All three matches lie before the tail. Hiding them first is undone once the
				// three tail cards have been copied in and the slots are shown again.
				currentPlayer.cards.get(j).visible = false;
				currentPlayer.cards.get(y).visible = false;
				currentPlayer.cards.get(z).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;
				temp3.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).getCode());
				temp3.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).imageId;
				temp4.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).getCode());
				temp4.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).imageId;

				currentPlayer.cards.get(j).setCode(temp3.getCode());
				currentPlayer.cards.get(j).imageId = temp3.imageId;
				currentPlayer.cards.get(y).setCode(temp1.getCode());
				currentPlayer.cards.get(y).imageId = temp1.imageId;
				currentPlayer.cards.get(z).setCode(temp4.getCode());
				currentPlayer.cards.get(z).imageId = temp4.imageId;

				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;

				currentPlayer.cards.get(j).visible = true;
				currentPlayer.cards.get(y).visible = true;
				currentPlayer.cards.get(z).visible = true;

				currentPlayer.handCount -= 3;
				GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
						deskInfo.laiziPi2.getValue());
			}
			break;
		case 1:
			// Other seats drop their last three slots after the usual per-side hand shift.
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						+ (layoutInfo.rightMeldShift - 1) * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.handCount -= 3;
			break;
		case 2:
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).x = (short) (currentPlayer.cards.get(i).x - 8
						- layoutInfo.topMeldShift * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.handCount -= 3;
			break;
		case 3:
			for (i = 0; i < currentPlayer.handCount; i++) {
				currentPlayer.cards.get(i).y = (short) (currentPlayer.cards.get(i).y
						- (layoutInfo.leftMeldShift - 2) * 3);
			}
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 2)).visible = false;
			currentPlayer.cards.get((byte) (currentPlayer.handCount - 3)).visible = false;
			currentPlayer.handCount -= 3;
			break;
		default:
			break;
		}
		currentPlayer.melds.get(currentPlayer.meldCount).drawn = true;
		currentPlayer.meldCount++;
		deskInfo.centerSprite.visible = false;
	}

	/**
	 * Fills deskInfo.gangInfo's seven items with what seat 0 may declare and returns how many are
	 * filled. Items 0-3 hold laiziTile, value 21 (GAMEKOUKOUFAN only), laiziPi1 and laiziPi2, each
	 * offered once with kind 64. Items 4-6 take, in order found, values held four times (kind 32)
	 * and hand cards equal to a finished meld's tile (kind 64); candidates beyond three are
	 * dropped. Kinds 32 and 64 equal the opt values that handleOperation routes to showAnGang and
	 * showKaiGang.
	 */
	public static byte collectPlayerOptions(Desk deskInfo) {
		byte opt_num = 0;
		PlayerArea currentPlayer = deskInfo.seats[0];
		OptionPanel elem = deskInfo.gangInfo;
		// Every item is cleared first, so an item's visible flag serves as its "already filled"
		// marker below.
		for (byte i = 0; i < 7; i++) {
			elem.items.get(i).visible = false;
			elem.items.get(i).kind = (byte) 0;
			elem.items.get(i).setCode((short) 0);
		}
		elem.selecting = false;
		for (byte i = 0; i < currentPlayer.handCount; i++) {
			if (currentPlayer.cards.get(i).getValue() == deskInfo.laiziTile.getValue()) {
				// Once an item is filled, later copies of the same value are passed over; the
				// count rises only on the first copy.
				if (elem.items.get(0).visible) {
					continue;
				} else {
					elem.items.get(0).imageId = currentPlayer.cards.get(i).imageId;
					elem.items.get(0).setCode(deskInfo.laiziTile.getValue());
					elem.items.get(0).kind = 64;
					elem.items.get(0).visible = true;
					opt_num++;
				}
			}
			// Item 1 is used only in GAMEKOUKOUFAN, matching the value-21 band in sortTiles.
			if (GameType.GAMEKOUKOUFAN == GameConfig.gameType && currentPlayer.cards.get(i).getValue() == 21) {
				if (elem.items.get(1).visible) {
					continue;
				} else {
					elem.items.get(1).imageId = currentPlayer.cards.get(i).imageId;
					elem.items.get(1).setCode((short) 21);
					elem.items.get(1).kind = 64;
					elem.items.get(1).visible = true;
					opt_num++;
				}
			}
			if (currentPlayer.cards.get(i).getValue() == deskInfo.laiziPi1.getValue()) {
				if (elem.items.get(2).visible) {
					continue;
				} else {
					elem.items.get(2).imageId = currentPlayer.cards.get(i).imageId;
					elem.items.get(2).setCode(deskInfo.laiziPi1.getValue());
					elem.items.get(2).kind = 64;
					elem.items.get(2).visible = true;
					opt_num++;
				}
			}
			if (currentPlayer.cards.get(i).getValue() == deskInfo.laiziPi2.getValue()) {
				// The empty branch here behaves like the continue above, since this is the last
				// check in the loop body.
				if (elem.items.get(3).visible) {
				} else {
					elem.items.get(3).imageId = currentPlayer.cards.get(i).imageId;
					elem.items.get(3).setCode(deskInfo.laiziPi2.getValue());
					elem.items.get(3).kind = 64;
					elem.items.get(3).visible = true;
					opt_num++;
				}
			}

		}

		// Special values are kept out of the four-copy search. num counts only later slots, so it
		// reaches 3 only at the first copy of a value held four times. Example: a value at slots
		// 2, 5, 6 and 9 is offered once, from slot 2, because slot 5 sees only two later copies.
		for (byte i = 0; i < currentPlayer.handCount; i++) {
			short mj = currentPlayer.cards.get(i).getValue();
			if (mj == deskInfo.laiziTile.getValue() || mj == deskInfo.laiziPi1.getValue()
					|| mj == deskInfo.laiziPi2.getValue()
					|| (GameType.GAMEKOUKOUFAN == GameConfig.gameType && mj == 21)) {
				continue;
			} else {
				byte num = 0;
				List<CardView> cards = currentPlayer.cards;
				byte total_tile = currentPlayer.handCount;
				for (byte k = (byte) (i + 1); k < total_tile; k++) {
					if (cards.get(k).getValue() == mj) {
						num++;
						if (num > 2) {
							break;
						}
					}
				}
				// The first such value goes to item 4, the next to 5, then 6; once all three are
				// visible further candidates add nothing.
				if (3 == num) {
					if (elem.items.get(4).visible) {
						if (elem.items.get(5).visible) {
							if (elem.items.get(6).visible) {

							} else {
								elem.items.get(6).imageId = currentPlayer.cards.get(i).imageId;
								elem.items.get(6).setCode(currentPlayer.cards.get(i).getValue());
								elem.items.get(6).kind = 32;
								elem.items.get(6).visible = true;
								opt_num++;
							}
						} else {
							elem.items.get(5).imageId = currentPlayer.cards.get(i).imageId;
							elem.items.get(5).setCode(currentPlayer.cards.get(i).getValue());
							elem.items.get(5).kind = 32;
							elem.items.get(5).visible = true;
							opt_num++;
						}
					} else {
						elem.items.get(4).imageId = currentPlayer.cards.get(i).imageId;
						elem.items.get(4).setCode(currentPlayer.cards.get(i).getValue());
						elem.items.get(4).kind = 32;
						elem.items.get(4).visible = true;
						opt_num++;
					}
				}
			}
		}

		for (byte i = 0; i < currentPlayer.meldCount; i++) {
			Logger.log("opt :draw = " + currentPlayer.melds.get(i).drawn + " mj_value = "
					+ currentPlayer.melds.get(i).tile);
			// Melds whose tile is 0 or 145 are not offered; handleOperation sets a meld tile to 0
			// in its 128 case, and showAnGang starts each meld at 145.
			if (currentPlayer.melds.get(i).drawn && currentPlayer.melds.get(i).tile != 0
					&& currentPlayer.melds.get(i).tile != 145) {
				// Every hand card equal to the meld tile takes the next free item among 4-6, with
				// kind 64.
				for (byte j = 0; j < currentPlayer.handCount; j++) {
					if (currentPlayer.melds.get(i).tile == currentPlayer.cards.get(j).getValue()) {
						if (elem.items.get(4).visible) {
							if (elem.items.get(5).visible) {
								if (elem.items.get(6).visible) {

								} else {
									elem.items.get(6).imageId = currentPlayer.cards.get(j).imageId;
									elem.items.get(6).setCode(currentPlayer.cards.get(j).getValue());
									elem.items.get(6).kind = 64;
									elem.items.get(6).visible = true;
									opt_num++;
								}
							} else {
								elem.items.get(5).imageId = currentPlayer.cards.get(j).imageId;
								elem.items.get(5).setCode(currentPlayer.cards.get(j).getValue());
								elem.items.get(5).kind = 64;
								elem.items.get(5).visible = true;
								opt_num++;
							}
						} else {
							elem.items.get(4).imageId = currentPlayer.cards.get(j).imageId;
							elem.items.get(4).setCode(currentPlayer.cards.get(j).getValue());
							elem.items.get(4).kind = 64;
							elem.items.get(4).visible = true;
							opt_num++;
						}
					}
				}
			}
		}
		return opt_num;
	}

	// 补杠
	private void showKaiGang(Desk deskInfo, byte seat_det, short mj_value) {
		int imageIdTemp;
		PlayerArea currentPlayer = deskInfo.seats[seat_det];
		boolean ok = false;
		CardView temp1 = new CardView();
		byte last_mj_index = 0;
		if (seat_det == 0) {
			// Seat 0 needs the first slot holding mj_value. When none is found the loop ends at
			// handCount; that is turned into -1, and the method returns before anything changes.
			for (last_mj_index = 0; last_mj_index < currentPlayer.handCount; last_mj_index++) {
				if (mj_value == currentPlayer.cards.get(last_mj_index).getValue()) {
					break;

				}
			}
			if (last_mj_index >= currentPlayer.handCount)
				last_mj_index = -1;
			if (-1 == last_mj_index) {
				Logger.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
				return;
			}
		}

		if (mj_value == deskInfo.laiziTile.getValue()) {
			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
					.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value))).toString();
			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			Logger.log("in daopu name = " + name);
			// The row image is set before the hand is updated; the row item is shown and its count
			// advanced only after the pause below.
			imageIdTemp = BitmapLoader.getBitmapId(context, name);

			currentPlayer.showsA.get(currentPlayer.showCountA).imageId = imageIdTemp;
			if (seat_det != 0) {
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.handCount--;
			} else {

				// Seat 0 removes the matched card by copying the last card into its slot and
				// hiding the last slot. If the match already is the last card, only handCount
				// shrinks and no re-sort is needed.
				currentPlayer.cards.get(last_mj_index).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				if (last_mj_index != currentPlayer.handCount - 1) {
					currentPlayer.cards.get(last_mj_index).setCode(temp1.getCode());
					currentPlayer.cards.get(last_mj_index).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;

					currentPlayer.cards.get(last_mj_index).visible = true;
					currentPlayer.handCount--;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {

					currentPlayer.handCount--;
				}
			}
			ok = true;

			try {
				// Pauses the calling thread for 100 ms between removing the hand card and showing
				// the row tile; an interrupt is only printed.
				Thread.sleep(100);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			currentPlayer.showsA.get(currentPlayer.showCountA).visible = true;
			currentPlayer.showCountA++;
		}

		if (GameType.GAMEKOUKOUFAN == GameConfig.gameType && mj_value == 21) {
			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
					.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value))).toString();
			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			Logger.log("in daopu name = " + name);
			imageIdTemp = BitmapLoader.getBitmapId(context, name);

			currentPlayer.showsB.get(currentPlayer.showCountB).imageId = imageIdTemp;

			if (seat_det != 0) {
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.handCount--;
			} else {

				currentPlayer.cards.get(last_mj_index).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				// deskInfo.seats[seat_det] is currentPlayer, so this is the same last-slot test as
				// in the laiziTile branch.
				if (last_mj_index != deskInfo.seats[seat_det].handCount - 1) {
					currentPlayer.cards.get(last_mj_index).setCode(temp1.getCode());
					currentPlayer.cards.get(last_mj_index).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;

					currentPlayer.cards.get(last_mj_index).visible = true;
					currentPlayer.handCount--;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {

					currentPlayer.handCount--;
				}
			}
			ok = true;

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			currentPlayer.showsB.get(currentPlayer.showCountB).visible = true;
			currentPlayer.showCountB++;
		}

		if (mj_value == deskInfo.laiziPi1.getValue()) {
			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
					.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value))).toString();
			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			Logger.log("in daopu name = " + name);
			imageIdTemp = BitmapLoader.getBitmapId(context, name);
			currentPlayer.showsC.get(currentPlayer.showCountC).imageId = imageIdTemp;
			if (seat_det != 0) {
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.handCount--;
			} else {

				currentPlayer.cards.get(last_mj_index).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				if (last_mj_index != deskInfo.seats[seat_det].handCount - 1) {
					currentPlayer.cards.get(last_mj_index).setCode(temp1.getCode());
					currentPlayer.cards.get(last_mj_index).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;

					currentPlayer.cards.get(last_mj_index).visible = true;
					currentPlayer.handCount--;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {

					currentPlayer.handCount--;
				}
			}
			ok = true;

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			currentPlayer.showsC.get(currentPlayer.showCountC).visible = true;
			currentPlayer.showCountC++;
		}
		if (mj_value == deskInfo.laiziPi2.getValue()) {

			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seat_det]))
					.append(Short.toString((short) (deskInfo.scoreBases[seat_det] + mj_value))).toString();
			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			Logger.log("in daopu name = " + name);
			imageIdTemp = BitmapLoader.getBitmapId(context, name);

			currentPlayer.showsD.get(currentPlayer.showCountD).imageId = imageIdTemp;
			if (seat_det != 0) {
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.handCount--;
			} else {
				currentPlayer.cards.get(last_mj_index).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				if (last_mj_index != deskInfo.seats[seat_det].handCount - 1) {
					currentPlayer.cards.get(last_mj_index).setCode(temp1.getCode());
					currentPlayer.cards.get(last_mj_index).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;

					currentPlayer.cards.get(last_mj_index).visible = true;
					currentPlayer.handCount--;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {

					currentPlayer.handCount--;
				}
			}
			ok = true;

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			currentPlayer.showsD.get(currentPlayer.showCountD).visible = true;
			currentPlayer.showCountD++;
		}

		// No special value matched. The matching meld is looked up by its tile; with none, the
		// method returns and the hand is left untouched.
		if (!ok) {
			byte i = 0;
			byte total_tile = currentPlayer.meldCount;
			for (i = 0; i < total_tile; i++) {
				if (currentPlayer.melds.get(i).tile == mj_value) {
					Logger.log("找到碰杠的牌  牌值为:" + mj_value);
					break;
				}
			}
			if (i >= total_tile) {

				return;
			}

			currentPlayer.melds.get(i).partD.imageId = currentPlayer.melds.get(i).partA.imageId;
			// Packs seat and meld index into one byte: seat in the high four bits, meld index in
			// the low four. Example: seat 2, meld 3 gives 0x23. handleOperation case 128 unpacks
			// it to read and clear that meld tile, and dealTile resets it to -1.
			deskInfo.seatMarkD = (byte) (((seat_det << 4) & 0x00f0) | (i & 0x000f));

			// Other seats drop their last slot and return; seat 0 follows the same
			// copy-last-into-match step as the row branches.
			if (seat_det != 0) {
				currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;
				currentPlayer.handCount--;
				return;
			} else {
				currentPlayer.cards.get(last_mj_index).visible = false;

				temp1.setCode(currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).getCode());
				temp1.imageId = currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).imageId;

				if (last_mj_index != deskInfo.seats[seat_det].handCount - 1) {
					currentPlayer.cards.get(last_mj_index).setCode(temp1.getCode());
					currentPlayer.cards.get(last_mj_index).imageId = temp1.imageId;

					currentPlayer.cards.get((byte) (currentPlayer.handCount - 1)).visible = false;

					currentPlayer.cards.get(last_mj_index).visible = true;
					currentPlayer.handCount--;
					GameLogic.sortTiles(currentPlayer, deskInfo.laiziTile.getValue(), deskInfo.laiziPi1.getValue(),
							deskInfo.laiziPi2.getValue());
				} else {

					currentPlayer.handCount--;
				}
				return;
			}
		}

	}

	/**
	 * Finds the runs seat 0 could complete with mjNode's tile and returns how many chiPanels are
	 * enabled. Panel 0 puts the tile last and needs ranks zi-2 and zi-1; panel 1 puts it in the
	 * middle and needs zi-1 and zi+1; panel 2 puts it first and needs zi+1 and zi+2. All hand
	 * tiles must share the tile's suit. A run using laiziTile, laiziPi1 or laiziPi2 is never
	 * enabled.
	 */
	public final byte countChiOptions(CardView mjNode, Desk deskInfo) {
		Logger.log("last out mj = " + mjNode.getValue());
		short mj_value = mjNode.getValue();
		byte su = 5;
		byte zi = 0;
		// Shift binds tighter than &, so su is bits 4-7 and zi bits 0-3 of the value, replacing
		// the initial 5. Example: 0x35 gives su 3 and zi 5, so panel 0 wants ranks 3 and 4 of suit
		// 3.
		su = (byte) ((mj_value >> 4) & 0x0f00 >> 8);
		zi = (byte) (mj_value & 0x0f);

		byte opt_num = 0;

		PlayerArea currentPlayer = deskInfo.seats[0];
		// The offered tile's image uses value + 100 with seat 0's side code, the same rule
		// dealTile uses for seat 0's own tiles, not scoreBases[0].
		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[0]))
				.append(Short.toString((short) (mj_value + 100))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdTemp = BitmapLoader.getBitmapId(context, name);

		// All panels are cleared first, so code 0 in a slot means "not filled yet" during the scan
		// below.
		for (byte k = 0; k < deskInfo.chiPanels.size(); k++) {
			deskInfo.chiPanels.get(k).enabled = false;
			deskInfo.chiPanels.get(k).tile1.setCode((short) 0);
			deskInfo.chiPanels.get(k).tile2.setCode((short) 0);
			deskInfo.chiPanels.get(k).tile3.setCode((short) 0);
		}

		// The offered tile is written into the position it takes in each run, sharing one image id
		// across the three panels.
		deskInfo.chiPanels.get(0).tile3.setCode(mj_value);
		deskInfo.chiPanels.get(0).tile3.imageId = imageIdTemp;

		deskInfo.chiPanels.get(1).tile2.setCode(mj_value);
		deskInfo.chiPanels.get(1).tile2.imageId = imageIdTemp;

		deskInfo.chiPanels.get(2).tile1.setCode(mj_value);
		deskInfo.chiPanels.get(2).tile1.imageId = imageIdTemp;

		for (byte i = 0; i < currentPlayer.handCount; i++) {
			if (su == currentPlayer.cards.get(i).getSuit()) {
				// Slots guarded by code == 0 keep the first matching hand card; panel 2's tile3
				// has no guard, so it ends with the last hand card of rank zi+2.
				if (zi - 2 == currentPlayer.cards.get(i).getRank()
						&& deskInfo.chiPanels.get(0).tile1.getCode() == 0) {
					deskInfo.chiPanels.get(0).tile1.imageId = currentPlayer.cards.get(i).imageId;

					deskInfo.chiPanels.get(0).tile1.setCode(currentPlayer.cards.get(i).getCode());
				}
				if (zi - 1 == currentPlayer.cards.get(i).getRank()) {
					if (deskInfo.chiPanels.get(0).tile2.getCode() == 0) {
						deskInfo.chiPanels.get(0).tile2.imageId = currentPlayer.cards.get(i).imageId;

						deskInfo.chiPanels.get(0).tile2.setCode(currentPlayer.cards.get(i).getCode());
					}
					if (deskInfo.chiPanels.get(1).tile1.getCode() == 0) {
						deskInfo.chiPanels.get(1).tile1.imageId = currentPlayer.cards.get(i).imageId;

						deskInfo.chiPanels.get(1).tile1.setCode(currentPlayer.cards.get(i).getCode());
					}
				}
				if (zi + 1 == currentPlayer.cards.get(i).getRank()) {
					if (deskInfo.chiPanels.get(1).tile3.getCode() == 0) {
						deskInfo.chiPanels.get(1).tile3.imageId = currentPlayer.cards.get(i).imageId;

						deskInfo.chiPanels.get(1).tile3.setCode(currentPlayer.cards.get(i).getCode());
					}
					if (deskInfo.chiPanels.get(2).tile2.getCode() == 0) {
						deskInfo.chiPanels.get(2).tile2.imageId = currentPlayer.cards.get(i).imageId;

						deskInfo.chiPanels.get(2).tile2.setCode(currentPlayer.cards.get(i).getCode());
					}
				}
				if (zi + 2 == currentPlayer.cards.get(i).getRank()) {
					deskInfo.chiPanels.get(2).tile3.imageId = currentPlayer.cards.get(i).imageId;

					deskInfo.chiPanels.get(2).tile3.setCode(currentPlayer.cards.get(i).getCode());
				}
			}
		}

		// A panel counts only when both hand slots read non-zero through getValue and neither
		// equals a special value; the scan above tested getCode instead.
		if (deskInfo.chiPanels.get(0).tile1.getValue() != 0 && deskInfo.chiPanels.get(0).tile2.getValue() != 0) {
			if ((deskInfo.chiPanels.get(0).tile1.getValue() == deskInfo.laiziTile.getValue()
					|| deskInfo.chiPanels.get(0).tile2.getValue() == deskInfo.laiziTile.getValue())
					|| (deskInfo.chiPanels.get(0).tile1.getValue() == deskInfo.laiziPi1.getValue()
							|| deskInfo.chiPanels.get(0).tile2.getValue() == deskInfo.laiziPi1.getValue())
					|| (deskInfo.chiPanels.get(0).tile1.getValue() == deskInfo.laiziPi2.getValue()
							|| deskInfo.chiPanels.get(0).tile2.getValue() == deskInfo.laiziPi2.getValue())) {
				deskInfo.chiPanels.get(0).enabled = false;
			} else {
				deskInfo.chiPanels.get(0).enabled = true;
				opt_num++;
			}
		}
		if (deskInfo.chiPanels.get(1).tile1.getValue() != 0 &&

		deskInfo.chiPanels.get(1).tile3.getValue() != 0) {
			if ((deskInfo.chiPanels.get(1).tile1.getValue() == deskInfo.laiziTile.getValue()
					|| deskInfo.chiPanels.get(1).tile3.getValue() == deskInfo.laiziTile.getValue())
					|| (deskInfo.chiPanels.get(1).tile1.getValue() == deskInfo.laiziPi1.getValue()
							|| deskInfo.chiPanels.get(1).tile3.getValue() == deskInfo.laiziPi1.getValue())
					|| (deskInfo.chiPanels.get(1).tile1.getValue() == deskInfo.laiziPi2.getValue()
							|| deskInfo.chiPanels.get(1).tile3.getValue() == deskInfo.laiziPi2.getValue())) {
				deskInfo.chiPanels.get(1).enabled = false;
			} else {
				opt_num++;
				deskInfo.chiPanels.get(1).enabled = true;
			}
		}
		if (deskInfo.chiPanels.get(2).tile2.getValue() != 0 && deskInfo.chiPanels.get(2).tile3.getValue() != 0) {
			if ((deskInfo.chiPanels.get(2).tile2.getValue() == deskInfo.laiziTile.getValue()
					|| deskInfo.chiPanels.get(2).tile3.getValue() == deskInfo.laiziTile.getValue())
					|| (deskInfo.chiPanels.get(2).tile2.getValue() == deskInfo.laiziPi1.getValue()
							|| deskInfo.chiPanels.get(2).tile3.getValue() == deskInfo.laiziPi1.getValue())
					|| (deskInfo.chiPanels.get(2).tile2.getValue() == deskInfo.laiziPi2.getValue()
							|| deskInfo.chiPanels.get(2).tile3.getValue() == deskInfo.laiziPi2.getValue())) {
				deskInfo.chiPanels.get(2).enabled = false;

			} else {
				opt_num++;
				deskInfo.chiPanels.get(2).enabled = true;
			}
		}

		return opt_num;

	}

	/**
	 * Image id for mj_value as drawn on seatindex's side: side code followed by
	 * scoreBases[seatindex] + mj_value, with the "s" prefix in scale mode 1.
	 */
	public final int getTileImageId(Desk deskInfo, byte seatindex, short mj_value) {

		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[seatindex]))
				.append(Short.toString((short) (deskInfo.scoreBases[seatindex] + mj_value))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		return (BitmapLoader.getBitmapId(context, name));
	}

	/**
	 * After this, image lookups made by this instance pass a null Context to BitmapLoader.
	 */
	public final void release() {

		this.context = null;
	}

	/**
	 * Decodes one operation from two packed ints, applies it for seatindex and plays the matching
	 * effect. opt is the top 16 bits of mask1. mj1 is the low 12 bits of mask1, mj2 bits 16-27 of
	 * mask2, and mj3 the low 12 bits of mask2. Example: mask1 0x00100023 gives opt 16 and mj1
	 * 0x23. phase becomes 1 for three-tile melds and case 128, and 2 for the four-tile cases.
	 */
	public final void handleOperation(byte seatindex, int mask1, int mask2,

			Desk deskInfo, Layout layoutInfo, byte fan) {
		// The shift is arithmetic, so a mask1 with its top bit set yields a negative opt that
		// falls to the default case.
		short opt = (short) (mask1 >> 16);

		short mj1 = (short) (mask1 & 0xfff);
		short mj2 = (short) ((mask2 >> 16) & 0xfff);
		short mj3 = (short) (mask2 & 0xfff);

		Logger.log("In daoPu:opt = " + opt + "   seatindex = " + seatindex + "  mj1 = " + mj1 + "  mj2 = " + mj2
				+ "  mj3 = " + mj3 + "  valueA = " + mask1 + "  valueB = " + mask2);

		switch (opt) {
		case 4:
			deskInfo.phase = 1;
			showChiPeng(deskInfo, seatindex, mj1, mj2, mj3, layoutInfo);

			EffectPlayer.getInstance().play((byte) 0, seatindex);
			break;
		case 8:
			deskInfo.phase = 1;
			showChiPeng(deskInfo, seatindex, mj1, mj2, mj3, layoutInfo);

			EffectPlayer.getInstance().play((byte) 1, seatindex);
			break;
		case 16:
			deskInfo.phase = 2;
			showGangPai(deskInfo, seatindex, mj1, layoutInfo);

			EffectPlayer.getInstance().play((byte) 2, seatindex);
			break;
		case 32:
			deskInfo.phase = 2;
			showAnGang(deskInfo, seatindex, mj1, layoutInfo);

			EffectPlayer.getInstance().play((byte) 2, seatindex);
			break;
		case 64:
			deskInfo.phase = 2;
			// This case takes its tile from mj3, the low bits of mask2, rather than mj1.
			showKaiGang(deskInfo, seatindex, mj3);

			EffectPlayer.getInstance().play((byte) 2, seatindex);
			break;
		case 128:
			deskInfo.phase = 1;
			// pointA accumulates fan; settleRound later tests it as a bit mask against each seat's
			// seat field.
			deskInfo.pointA += fan;

			// pointB receives the tile taken: the shown centerSprite first, else the meld tile
			// marked in seatMarkD by showKaiGang. That meld tile is then set to 0, so
			// collectPlayerOptions no longer offers it. If neither source applies, pointB keeps
			// its previous value.
			if (deskInfo.centerSprite.visible || deskInfo.seatMarkD != -1) {
				short huMj = 0;
				if (deskInfo.centerSprite.visible) {
					huMj = (short) deskInfo.centerSprite.getValue();
					deskInfo.centerSprite.visible = false;
				} else if (deskInfo.seatMarkD != -1) {
					// 高四位为座位, 低四位为牌组下标
					huMj = deskInfo.seats[deskInfo.seatMarkD >> 4].melds
							.get((byte) (deskInfo.seatMarkD & 0xf)).tile;

					deskInfo.seats[deskInfo.seatMarkD >> 4].melds.get((byte) (deskInfo.seatMarkD & 0xf)).tile = 0;
				}
				deskInfo.pointB = huMj;
			}
			EffectPlayer.getInstance().play((byte) 3, seatindex);
			break;
		default:
			break;
		}
	}

	/**
	 * Gathers each seat's revealed tiles into scoreTable and, once every seat is complete, lays
	 * all four hands out face up. Each call appends up to four values for one seat.
	 * scoreTable[seat][14] counts the stored values, and a seat is complete when that count equals
	 * handCount. Calls that leave a seat short return early and keep the table. The completing
	 * call, or any exception, sets scoreTable to null.
	 */
	public final void settleRound(byte seatindex, int mask1, int mask2, Desk deskInfo, char[] sideCodes,
			short[] scoreBases, Layout layoutInfo) {
		try {
			short[] cards = new short[4];
			// Four candidate values: low byte and bits 16-23 of mask2, then the same two bytes of
			// mask1. Example: mask2 0x00120011 yields 0x11 then 0x12. Zero entries are skipped.
			cards[0] = (short) (mask2 & 0x000000ff);
			cards[1] = (short) ((mask2 >> 16) & 0x000000ff);
			cards[2] = (short) (mask1 & 0x000000ff);
			cards[3] = (short) ((mask1 >> 16) & 0x000000ff);

			byte index = 0;
			// New values go at the first zero among indices 0-13; a row with no zero restarts at
			// index 0.
			for (index = 0; index < 14; index++) {
				if (0 == deskInfo.scoreTable[seatindex][index])
					break;
			}
			if (index >= 14)
				index = 0;
			Logger.log("showLeftMj inHandCount = " + deskInfo.seats[seatindex].handCount);
			byte i = 0;
			// Appending stops when the seat's count reaches handCount or after all four candidates
			// were tried; index is checked to stay within 0..14 before each write.
			while (deskInfo.scoreTable[seatindex][14] < deskInfo.seats[seatindex].handCount) {
				if (0 != cards[i] && index < 15 && index >= 0) {
					Logger.log("in showLeftMJ seatindex = " + seatindex + "  index = " + index
							+ " players[seatindex].inHandCount = " + deskInfo.seats[seatindex].handCount

							+ " deskInfo.daopumj[seatindex][14] = " + deskInfo.scoreTable[seatindex][14]);
					deskInfo.scoreTable[seatindex][index] = cards[i];
					deskInfo.scoreTable[seatindex][14]++;
					index++;
				}
				i++;
				if (i > 3)
					break;
			}
			Logger.log("daopumj0 = " + deskInfo.scoreTable[0][14] + "daopumj1 = " + deskInfo.scoreTable[1][14]

					+ "daopumj2 = " + deskInfo.scoreTable[2][14] + "daopumj3 = " + deskInfo.scoreTable[3][14]);
			// Layout waits until every seat's stored count equals its handCount.
			byte over_count = 0;
			for (byte k = 0; k < 4; k++) {
				if (deskInfo.scoreTable[k][14] == deskInfo.seats[k].handCount) {
					over_count++;
					Logger.log("over_count = " + over_count);

				}
			}
			if (over_count != 4)
				return;
			for (byte k = 0; k < 4; k++) {
				// A seat marked by pointA whose handCount leaves remainder 2 mod 3 keeps its last
				// stored tile out of the sort. Example: handCount 14 gives (14 - 2) % 3 == 0.
				if ((deskInfo.seats[k].seat & deskInfo.pointA) != 0 && (deskInfo.seats[k].handCount - 2) % 3 == 0)
					sortSeatTiles(deskInfo.scoreTable[k], true, deskInfo.laiziTile.getValue(),
							deskInfo.laiziPi1.getValue(), deskInfo.laiziPi2.getValue());
				else
					sortSeatTiles(deskInfo.scoreTable[k], false, deskInfo.laiziTile.getValue(),
							deskInfo.laiziPi1.getValue(), deskInfo.laiziPi2.getValue());
			}
			deskInfo.chiFlag = false;
			Logger.log("over_count =" + over_count + " hupai_seat = " + deskInfo.pointA);
			if (4 == over_count) {
				// Seats are laid out from 3 down to 0. Before seat 0 the thread sleeps 3 seconds,
				// and seat 0's first card moves to winnerPosY and 300 pixels right, since every
				// later seat-0 card is placed from it.
				for (byte k = 3; k >= 0; k--) {
					if (k == 0) {
						Thread.sleep(3000);
						deskInfo.seats[0].cards.get(0).y = layoutInfo.winnerPosY;
						deskInfo.seats[0].cards.get(0).x += 300;
					}
					// Each stored value replaces the code and face image of hand slot i with
					// offsets zeroed; slots after the first are placed from the previous slot
					// using that side's spacing.
					for (i = 0; i < deskInfo.scoreTable[k][14]; i++) {
						String name = new StringBuilder(String.valueOf(sideCodes[k]))
								.append(Short.toString((short) (deskInfo.scoreTable[k][i] + scoreBases[k])))
								.toString();
						if (1 == GameConfig.scaleMode) {
							name = "s" + name;
						}
						int imageIdTemp = BitmapLoader.getBitmapId(context, name);
						deskInfo.seats[k].cards.get(i).offsetX = 0;
						deskInfo.seats[k].cards.get(i).offsetY = 0;
						deskInfo.seats[k].cards.get(i).imageId = imageIdTemp;

						deskInfo.seats[k].cards.get(i).setCode(deskInfo.scoreTable[k][i]);

						deskInfo.seats[k].cards.get(i).visible = true;
						// 放开手牌
						if (i > 0) {
							switch (k) {
							case 0:
								deskInfo.seats[k].cards.get(i).x = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).x
										+ layoutInfo.selfHandSpacing);

								deskInfo.seats[k].cards.get(i).y = (short) (deskInfo.seats[k].cards.get((byte) 0).y);

								// The last tile of a hand with remainder 2 mod 3 gets an extra
								// 20-pixel gap whenever pointB is 0, whatever pointA holds; seats
								// 1 to 3 do the same in their own direction.
								if (i == deskInfo.scoreTable[k][14] - 1) {
									if (deskInfo.pointA != 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).x += 20;
										}
									} else if (deskInfo.pointA == 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).x += 20;
										}
									}
								}
								break;
							case 1:
								// Seat 1's tiles step down by rightHandSpacing and left by
								// rightHandOffset from the previous slot.
								deskInfo.seats[k].cards.get(i).y = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).y
										+ layoutInfo.rightHandSpacing);

								deskInfo.seats[k].cards.get(i).x = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).x
										- layoutInfo.rightHandOffset);
								if (i == deskInfo.scoreTable[k][14] - 1) {
									if (deskInfo.pointA != 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).y += 20;
											deskInfo.seats[k].cards.get(i).x -= 5;
										}
									} else if (deskInfo.pointA == 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).y += 20;
											deskInfo.seats[k].cards.get(i).x -= 5;
										}
									}
								}
								break;
							case 2:
								// Seat 2's tiles step left by topHandSpacing and keep their stored
								// y; its extra gap on the last tile also depends only on pointB
								// being 0.
								deskInfo.seats[k].cards.get(i).x = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).x
										- layoutInfo.topHandSpacing);
								if (i == deskInfo.scoreTable[k][14] - 1) {
									if (deskInfo.pointA != 0) {
										if (deskInfo.pointB == 0) {
											if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
												deskInfo.seats[k].cards.get(i).x -= 10;
											}
										}
									} else if (deskInfo.pointA == 0) {
										if (deskInfo.pointB == 0) {
											if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
												deskInfo.seats[k].cards.get(i).x -= 10;
											}

										}
									}
								}
								break;
							case 3:
								// Seat 3's tiles step up by leftHandSpacing and left by
								// leftHandOffset.
								deskInfo.seats[k].cards.get(i).y = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).y
										- layoutInfo.leftHandSpacing);

								deskInfo.seats[k].cards.get(i).x = (short) (deskInfo.seats[k].cards.get((byte) (i - 1)).x
										- layoutInfo.leftHandOffset);
								if (i == deskInfo.scoreTable[k][14] - 1) {
									if (deskInfo.pointA != 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).y -= 20;
											deskInfo.seats[k].cards.get(i).x += 5;
										}
									} else if (deskInfo.pointA == 0 && deskInfo.pointB == 0) {
										if ((deskInfo.seats[k].handCount - 2) % 3 == 0) {
											deskInfo.seats[k].cards.get(i).y -= 20;
											deskInfo.seats[k].cards.get(i).x += 5;
										}
									}
								}
								break;
							default:
								break;
							}
						}
						// For a seat marked by pointA whose hand lacks the extra tile (remainder
						// not 2), pointB is drawn as one more tile in slot i + 1 with a wider gap.
						if (i == (deskInfo.scoreTable[k][14] - 1) && deskInfo.pointA != 0 && deskInfo.pointB != 0
								&& (deskInfo.pointA & deskInfo.seats[k].seat) != 0
								&& (deskInfo.seats[k].handCount - 2) % 3 != 0) {
							name = new StringBuilder(String.valueOf(sideCodes[k]))
									.append(Short.toString((short) (scoreBases[k] + deskInfo.pointB))).toString();
							if (1 == GameConfig.scaleMode) {
								name = "s" + name;
							}
							imageIdTemp = BitmapLoader.getBitmapId(context, name);
							deskInfo.seats[k].cards.get(i + 1).offsetX = 0;
							deskInfo.seats[k].cards.get(i + 1).offsetY = 0;
							deskInfo.seats[k].cards.get(i + 1).imageId = imageIdTemp;

							deskInfo.seats[k].cards.get(i + 1).setCode(deskInfo.pointB);
							deskInfo.seats[k].cards.get(i + 1).visible = true;
							// handCount rises after the extra slot is filled; the loop is bounded
							// by the stored count, so the new slot is not visited again.
							deskInfo.seats[k].handCount++;
							switch (k) {
							case 0:
								deskInfo.seats[k].cards
										.get(i + 1).x = (short) (deskInfo.seats[k].cards.get(i).x
												+ layoutInfo.selfHandSpacing + 10);

								deskInfo.seats[k].cards.get(i + 1).y = (short) (deskInfo.seats[k].cards.get((byte) 0).y);
								break;
							case 1:
								deskInfo.seats[k].cards.get(i + 1).y = (short) (deskInfo.seats[k].cards.get(i).y
										+ layoutInfo.rightHandSpacing + 20);

								deskInfo.seats[k].cards.get(i + 1).x = (short) (deskInfo.seats[k].cards.get(i).x
										- layoutInfo.rightHandOffset - 4);
								break;
							case 2:
								deskInfo.seats[k].cards
										.get(i + 1).x = (short) (deskInfo.seats[k].cards.get(i).x
												- layoutInfo.topHandSpacing - 10);

								break;
							case 3:
								deskInfo.seats[k].cards.get(i + 1).y = (short) (deskInfo.seats[k].cards.get(i).y

										- layoutInfo.leftHandSpacing - 20);

								deskInfo.seats[k].cards.get(i + 1).x = (short) (deskInfo.seats[k].cards.get(i).x
										- layoutInfo.leftHandOffset + 5);
								break;
							default:
								break;
							}

						}

					}
				}
			}
			deskInfo.scoreTable = null;
		} catch (Exception e) {
			deskInfo.scoreTable = null;
			Logger.log("Exception in showLeftMj err:" + e.toString());
		}

	}

	/**
	 * Gives one tile to the seat in the low four bits of record, converted by
	 * BitmapLoader.toRelativeSeat to a seat relative to seat 0. The tile fills slot handCount with
	 * the seat's back image, or its face image for seat 0, and handCount grows by one. A pending
	 * discard recorded in seatMarkC is then settled, and seatMarkD is always cleared.
	 */
	public final void dealTile(byte record, Desk deskInfo, int mask,
			Layout layoutInfo) {
		// Only the low 16 bits of mask carry the tile code.
		short mj = (short) (mask & 0x0000ffff);
		byte logicalSeat = BitmapLoader.toRelativeSeat((byte) (record & 0x0f), deskInfo.seats[0].seat);
		short posX, posY;
		// With 12 tiles held, the new tile takes the position already stored in slot 12, and
		// directSeat is not updated.
		if (12 == deskInfo.seats[logicalSeat].handCount) {
			posX = deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).x;
			posY = deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).y;

		} else {
			// Otherwise the slot is placed past the held tiles: slot 0's position plus handCount
			// steps and a 10-pixel gap. Example: seat 0 with slot 0 at x 40, step 30 and 13 tiles
			// gives 40 + 10 + 390 = 440. discardTile takes the 10 pixels back off when that seat
			// discards.
			switch (logicalSeat) {
			case 0:
				posX = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).x + 10
						+ deskInfo.seats[logicalSeat].handCount * layoutInfo.selfTileStep);
				posY = (short) (layoutInfo.selfTileY + 6);
				break;
			case 1:
				posX = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).x
						- deskInfo.seats[logicalSeat].handCount * layoutInfo.rightTileStepX);
				posY = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).y + 10
						+ deskInfo.seats[logicalSeat].handCount * layoutInfo.rightTileStepY);
				break;
			case 2:
				posX = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).x - 10
						- deskInfo.seats[logicalSeat].handCount * layoutInfo.topTileStep);
				// Seat 2 keeps the y already stored in the target slot.
				posY = deskInfo.seats[logicalSeat].cards.get((short) deskInfo.seats[logicalSeat].handCount).y;

				break;
			case 3:
				posX = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).x
						- deskInfo.seats[logicalSeat].handCount * layoutInfo.leftTileStepX);
				posY = (short) (deskInfo.seats[logicalSeat].cards.get((byte) 0).y - 10
						- deskInfo.seats[logicalSeat].handCount * layoutInfo.leftTileStepY);
				break;
			default:
				posX = 0;
				posY = 0;
				break;
			}
			// directSeat records the seat that received this computed placement.
			deskInfo.directSeat = logicalSeat;
		}

		// Offsets and back image come from per-seat arrays on the Desk; seat 0's image is replaced
		// below.
		deskInfo.seats[logicalSeat].cards
				.get(deskInfo.seats[logicalSeat].handCount).offsetX = (short) deskInfo.handOffsets[logicalSeat].x;
		deskInfo.seats[logicalSeat].cards
				.get(deskInfo.seats[logicalSeat].handCount).offsetY = (short) deskInfo.handOffsets[logicalSeat].y;
		deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).imageId = deskInfo.handBitmapIds[logicalSeat];

		deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).setCode(mj);

		deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).x = posX;
		deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).y = posY;
		// Seat 0 sees its own tile, so the back image is swapped for the face image named from
		// value + 100.
		if (logicalSeat == 0) {
			String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[logicalSeat]))
					.append(Short.toString(

					(short) (deskInfo.seats[0].cards
							.get(deskInfo.seats[0].handCount).getValue() + 100)))
					.toString();

			if (1 == GameConfig.scaleMode) {
				name = "s" + name;
			}
			Logger.log("name = " + name

					+ " cardvalue = " + deskInfo.seats[0].cards

									.get(deskInfo.seats[0].handCount).getValue());
			int imageIdTemp = BitmapLoader.getBitmapId(context, name);

			deskInfo.seats[0].cards.get(deskInfo.seats[0].handCount).imageId = imageIdTemp;
			deskInfo.seats[0].cards.get(deskInfo.seats[0].handCount).visible = true;
		} else {
			deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount).visible = true;

		}
		deskInfo.seats[logicalSeat].handCount++;

		// A pending discard, shown in centerSprite with seatMarkC set, goes to that seat. Special
		// values go to its rows: laiziTile to showsA, laiziPi1 to showsC, laiziPi2 to showsD and
		// value 21 to showsB. Any other value goes to outTiles. Either way centerSprite is hidden
		// and seatMarkC reset.
		if (-1 != deskInfo.seatMarkC && deskInfo.centerSprite.visible) {

			short mjValue = deskInfo.centerSprite.getValue();
			int showType = -1;
			if (mjValue == deskInfo.laiziTile.getValue()) {
				showType = 1;
			} else if (mjValue == deskInfo.laiziPi1.getValue()) {
				showType = 2;
			} else if (mjValue == deskInfo.laiziPi2.getValue()) {
				showType = 3;
			} else if (GameType.GAMEKOUKOUFAN == GameConfig.gameType && mjValue == 21) {
				showType = 4;
			}
			PlayerArea destPlayer = deskInfo.seats[deskInfo.seatMarkC];
			Logger.log("Gang Pai res = " + showType + "outCard = " + deskInfo.centerSprite.getValue());
			if (showType >= 0) {
				switch (showType) {
				case 1:
					destPlayer.showsA.get(destPlayer.showCountA).imageId = getTileImageId(deskInfo, deskInfo.seatMarkC,
							deskInfo.centerSprite.getValue());
					destPlayer.showsA.get(destPlayer.showCountA).visible = true;
					destPlayer.showCountA++;
					break;

				case 2:
					destPlayer.showsC.get(destPlayer.showCountC).imageId = getTileImageId(deskInfo, deskInfo.seatMarkC,
							deskInfo.centerSprite.getValue());
					destPlayer.showsC.get(destPlayer.showCountC).visible = true;
					destPlayer.showCountC++;
					break;

				case 3:
					destPlayer.showsD.get(destPlayer.showCountD).imageId = getTileImageId(deskInfo, deskInfo.seatMarkC,
							deskInfo.centerSprite.getValue());
					destPlayer.showsD.get(destPlayer.showCountD).visible = true;
					destPlayer.showCountD++;
					break;
				case 4:
					destPlayer.showsB.get(destPlayer.showCountB).imageId = getTileImageId(deskInfo, deskInfo.seatMarkC,
							deskInfo.centerSprite.getValue());
					destPlayer.showsB.get(destPlayer.showCountB).visible = true;
					destPlayer.showCountB++;

					break;
				default:
					break;
				}
			} else {
				// In scale mode 1 the out pile gets a freshly looked-up image; otherwise it reuses
				// centerSprite's image.
				if (1 == GameConfig.scaleMode) {
					destPlayer.outTiles.get(destPlayer.outCount).imageId = getTileImageId(deskInfo,
							deskInfo.seatMarkC, deskInfo.centerSprite.getValue());
				} else {
					destPlayer.outTiles.get(destPlayer.outCount).imageId = deskInfo.centerSprite.imageId;
				}

				destPlayer.outTiles.get(destPlayer.outCount).visible = true;
				destPlayer.outCount++;
				deskInfo.centerSprite.visible = false;
				if (1 == GameConfig.scaleMode) {
					deskInfo.outCardFlag = true;
					deskInfo.outCardFlag = false;
				}
			}
			deskInfo.centerSprite.visible = false;
			deskInfo.seatMarkC = -1;
		}

		// Clearing seatMarkD ends the window in which handleOperation case 128 can read the meld
		// marked by showKaiGang.
		deskInfo.seatMarkD = -1;
	}

	/**
	 * Removes mj_value's card from the discarding seat and shows the discard in centerSprite at
	 * that side's discard position. Seat 0 removes the real card. Other seats briefly hide a
	 * random slot as an animation and then drop their last slot. Any exception is logged and ends
	 * the method.
	 */
	public final void discardTile(byte record, short mj_value, Desk deskInfo, Layout layoutInfo) {

		byte card_index = 0;
		try {
			byte logicalSeat = BitmapLoader.toRelativeSeat(record, deskInfo.seats[0].seat);
			CardView temp1 = new CardView();
			switch (logicalSeat) {
			case 0:
				// 调整牌的位置
				deskInfo.seats[logicalSeat].cards
						.get(deskInfo.seats[logicalSeat].handCount - 1).x -= 10;
				// seatMarkA, when in range and holding mj_value, names the slot to discard;
				// otherwise the first slot with mj_value is used. seatMarkA is reset either way.
				if (deskInfo.seatMarkA >= 0 && deskInfo.seatMarkA < deskInfo.seats[logicalSeat].handCount) {

					if (mj_value == deskInfo.seats[logicalSeat].cards.get(deskInfo.seatMarkA).getValue()) {
						card_index = (byte) deskInfo.seatMarkA;
					} else {
						for (card_index = 0; card_index < deskInfo.seats[logicalSeat].handCount; card_index++) {
							if (mj_value == deskInfo.seats[logicalSeat].cards.get(card_index).getValue()) {

								break;

							}
						}
					}
					deskInfo.seatMarkA = -1;
				} else {

					for (card_index = 0; card_index < deskInfo.seats[logicalSeat].handCount; card_index++) {
						if (mj_value == deskInfo.seats[logicalSeat].cards.get(card_index).getValue()) {

							break;

						}
					}
				}
				// A scan that ran off the end means the card is not held; the break then leaves
				// handCount and centerSprite unchanged.
				if (card_index >= deskInfo.seats[logicalSeat].handCount)
					card_index = -1;
				Logger.log("in outCard :card_index = " + card_index);

				if (-1 != card_index) {
					deskInfo.seats[logicalSeat].cards.get(card_index).visible = false;
				} else {
					Logger.log("打牌里面出错了,在用户手上没有找到对应的牌!");
					break;
				}

				// The chosen slot takes the last card's y before the last card's code and image
				// are copied into it.
				deskInfo.seats[logicalSeat].cards.get(card_index).y = deskInfo.seats[logicalSeat].cards
						.get(deskInfo.seats[logicalSeat].handCount - 1).y;

				temp1.setCode(deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1)
						.getCode());

				temp1.imageId = deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1).imageId;

				// The image comes from centerSprite's current value, not mj_value, and uses the
				// unscaled name.
				deskInfo.centerSprite.imageId = getPlainTileImageId(deskInfo, logicalSeat, deskInfo.centerSprite.getValue());

				Thread.sleep(90);

				deskInfo.centerSprite.x = layoutInfo.discardPosXSelf;
				deskInfo.centerSprite.y = layoutInfo.discardPosYSelf;

				deskInfo.discardPile.frameIndex = 0;
				deskInfo.discardPile.side = 0;
				// side records which seat discarded, and lastFrameTime stamps the moment the discard
				// appears for whatever reads discardPile.
				deskInfo.discardPile.lastFrameTime = System.currentTimeMillis();
				deskInfo.centerSprite.visible = true;
				deskInfo.tingFlag = true;

				// 将捡到的牌与输入的已出的牌交换并隐藏最后一张牌
				if (card_index != deskInfo.seats[logicalSeat].handCount - 1) {

					// The last card fills the discarded slot, and after a 90 ms pause the last
					// slot is hidden and seat 0 re-sorted. Discarding the last card itself only
					// shrinks handCount.
					deskInfo.seats[logicalSeat].cards.get(card_index).setCode(temp1.getCode());

					deskInfo.seats[logicalSeat].cards.get(card_index).imageId = temp1.imageId;

					deskInfo.seats[logicalSeat].cards.get(card_index).visible = true;
					Thread.sleep(90);
					deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1).visible = false;
					deskInfo.seats[logicalSeat].handCount--;
					GameLogic.sortTiles(

							deskInfo.seats[0], deskInfo.laiziTile.getValue(),

							deskInfo.laiziPi1.getValue(),

							deskInfo.laiziPi2.getValue());
				} else {

					deskInfo.seats[logicalSeat].handCount--;
				}
				break;

			case 1:
				deskInfo.seats[logicalSeat].cards
						.get(deskInfo.seats[logicalSeat].handCount - 1).y -= 10;

				// Picks the slot to flash: Math.random() * 100 modulo handCount, cast to byte.
				// Example: 0.437 gives 43.7 % 13 = 4.7, so slot 4. That slot is hidden now and
				// shown again after the discard appears; the last slot is the one actually
				// removed.
				card_index = (byte) (((Math.random() * (100)) % (deskInfo.seats[logicalSeat].handCount)));
				Logger.log("1:card_index = " + card_index);

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = false;

				deskInfo.centerSprite.imageId = getPlainTileImageId(deskInfo, logicalSeat, deskInfo.centerSprite.getValue());

				Thread.sleep(90);

				deskInfo.centerSprite.x = layoutInfo.discardPosX1;
				deskInfo.centerSprite.y = layoutInfo.discardPosY1;

				deskInfo.discardPile.frameIndex = 0;
				deskInfo.discardPile.side = 1;
				deskInfo.discardPile.lastFrameTime = System.currentTimeMillis();
				deskInfo.centerSprite.visible = true;
				deskInfo.tingFlag = true;

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = true;

				deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1).visible = false;
				deskInfo.seats[logicalSeat].handCount--;
				break;
			case 2:
				// 调整牌的位置
				deskInfo.seats[logicalSeat].cards
						.get(deskInfo.seats[logicalSeat].handCount - 1).x += 10;
				// 随机产生牌的下标
				card_index = (byte) (((Math.random() * (100)) % (deskInfo.seats[logicalSeat].handCount)));
				// Same random flash as seat 1; the last card first loses the 10-pixel gap dealTile
				// gave it.
				Logger.log("2:card_index = " + card_index);

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = false;

				deskInfo.centerSprite.imageId = getPlainTileImageId(deskInfo, logicalSeat, deskInfo.centerSprite.getValue());

				Thread.sleep(90);

				deskInfo.centerSprite.x = layoutInfo.discardPosX2;
				deskInfo.centerSprite.y = layoutInfo.discardPosY2;

				deskInfo.discardPile.frameIndex = 0;
				deskInfo.discardPile.side = 2;
				deskInfo.discardPile.lastFrameTime = System.currentTimeMillis();
				deskInfo.centerSprite.visible = true;
				deskInfo.tingFlag = true;

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = true;

				deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1).visible = false;
				deskInfo.seats[logicalSeat].handCount--;
				break;
			case 3:
				// 调整牌的位置
				deskInfo.seats[logicalSeat].cards
						.get(deskInfo.seats[logicalSeat].handCount - 1).y += 10;
				// 随机产生牌的下标
				card_index = (byte) (((Math.random() * (100)) % (deskInfo.seats[logicalSeat].handCount)));
				// Same random flash; the last card moves back down by the 10 pixels dealTile
				// subtracted.
				Logger.log("3:card_index = " + card_index);

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = false;

				deskInfo.centerSprite.imageId = getPlainTileImageId(deskInfo, logicalSeat, deskInfo.centerSprite.getValue());

				Thread.sleep(90);

				deskInfo.centerSprite.x = layoutInfo.discardPosX3;
				deskInfo.centerSprite.y = layoutInfo.discardPosY3;

				deskInfo.discardPile.frameIndex = 0;
				deskInfo.discardPile.side = 3;
				deskInfo.discardPile.lastFrameTime = System.currentTimeMillis();
				deskInfo.centerSprite.visible = true;
				deskInfo.tingFlag = true;

				deskInfo.seats[logicalSeat].cards.get(card_index).visible = true;

				deskInfo.seats[logicalSeat].cards.get(deskInfo.seats[logicalSeat].handCount - 1).visible = false;
				deskInfo.seats[logicalSeat].handCount--;

				break;
			}

		} catch (Exception e) {
			Logger.log("outCard err:" + e.toString());
		}

	}

	/**
	 * Takes the next visible wall tile from the back and places discardSprite over the tile after
	 * it. Index stepping alternates: an even index goes to the next odd one, and an odd index goes
	 * back three with wrap at 136. Example: 134, 135, 132, 133, 130. Like drawFront, the skip loop
	 * ends after 137 steps.
	 */
	public final void drawBack(Desk deskInfo) {
		short w, h;
		w = h = 0;
		short i = 0;
		while (!deskInfo.wallTiles[deskInfo.backPickIndex].visible) {
			Logger.log("jiepai_back 循环!");
			if (deskInfo.backPickIndex % 2 == 0) {
				deskInfo.backPickIndex = (short) (((short) (deskInfo.backPickIndex + 1)) % 136);
			} else {
				deskInfo.backPickIndex = (short) (((short) (deskInfo.backPickIndex - 3) + 136) % 136);
			}
			if (i >= 136)
				break;
			i++;
		}

		// The tile found is hidden, and backPickIndex then advances once more, so the sprite below
		// marks the next tile to be taken.
		deskInfo.wallTiles[deskInfo.backPickIndex].visible = false;
		if (deskInfo.backPickIndex % 2 == 0) {
			deskInfo.backPickIndex = (short) (((short) (deskInfo.backPickIndex + 1)) % 136);
		} else {
			deskInfo.backPickIndex = (short) (((short) (deskInfo.backPickIndex - 3) + 136) % 136);
		}

		// Each side owns 34 consecutive wall indices, so index / 34 picks the side. Example: 70 /
		// 34 = 2.
		byte logicalSeat = (byte) (deskInfo.backPickIndex / 34);
		int imageIdTemp;

		switch (logicalSeat) {
		case 0:
			// discardSprite sits one row step above the wall tile, the step being the y difference
			// between the first two tiles of that side; width and height come from a reference
			// tile of the side.
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[1].y - deskInfo.wallTiles[0].y));

			w = deskInfo.wallTiles[0].getWidth();
			h = deskInfo.wallTiles[0].getHeight();
			break;
		case 1:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[35].y - deskInfo.wallTiles[34].y));

			w = deskInfo.wallTiles[36].getWidth();
			h = deskInfo.wallTiles[36].getHeight();
			break;
		case 2:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[69].y - deskInfo.wallTiles[68].y));

			w = deskInfo.wallTiles[69].getWidth();
			h = deskInfo.wallTiles[69].getHeight();
			break;
		case 3:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[103].y - deskInfo.wallTiles[102].y));

			w = deskInfo.wallTiles[103].getWidth();
			h = deskInfo.wallTiles[103].getHeight();
			break;
		}
		// discardSpriteSide holds the side the sprite was last placed on. When the side is
		// unchanged, the sprite is moved but its image and offsets are kept.
		if (logicalSeat == deskInfo.discardSpriteSide)
			return;
		// Image name uses discardSprite's current value with the side's code and score base; the
		// offsets take the reference tile's width and height.
		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[logicalSeat]))
				.append(Short.toString

				((short) (deskInfo.scoreBases[logicalSeat] + deskInfo.discardSprite.getValue()))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		imageIdTemp = BitmapLoader
				.getBitmapId(context, name);

		Logger.log("jiepai_back:" + name);

		deskInfo.discardSprite.offsetX = w;

		deskInfo.discardSprite.offsetY = h;

		deskInfo.discardSprite.imageId = imageIdTemp;
		deskInfo.discardSpriteSide = logicalSeat;
	}

	/**
	 * Places discardSprite on wall tile backPickIndex without moving the index, and always
	 * refreshes its image and offsets, unlike drawBack. It then shows the sprite and sets chiFlag.
	 */
	public final void showLastTile(Desk deskInfo) {
		short w, h;
		w = h = 0;
		Logger.log("deskInfo.mjLast =" + deskInfo.backPickIndex);
		short logicalSeat = (short) (deskInfo.backPickIndex / 34);

		String name = new StringBuilder(String.valueOf(deskInfo.sideCodes[logicalSeat]))
				.append(Short.toString

				((short) (deskInfo.scoreBases[logicalSeat] + deskInfo.discardSprite.getValue()))).toString();
		if (1 == GameConfig.scaleMode) {
			name = "s" + name;
		}
		int imageIdTemp = BitmapLoader
				.getBitmapId(context, name);

		switch (logicalSeat) {
		case 0:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[1].y - deskInfo.wallTiles[0].y));

			w = deskInfo.wallTiles[0].getWidth();
			h = deskInfo.wallTiles[0].getHeight();
			break;
		case 1:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[35].y - deskInfo.wallTiles[34].y));

			w = deskInfo.wallTiles[36].getWidth();
			h = deskInfo.wallTiles[36].getHeight();
			break;
		case 2:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[69].y - deskInfo.wallTiles[68].y));

			w = deskInfo.wallTiles[69].getWidth();
			h = deskInfo.wallTiles[69].getHeight();
			break;
		case 3:
			deskInfo.discardSprite.x = deskInfo.wallTiles[deskInfo.backPickIndex].x;
			deskInfo.discardSprite.y = (short) (deskInfo.wallTiles[deskInfo.backPickIndex].y
					- (deskInfo.wallTiles[103].y - deskInfo.wallTiles[102].y));

			w = deskInfo.wallTiles[103].getWidth();
			h = deskInfo.wallTiles[103].getHeight();
			break;
		}
		// Recording the side lets a later drawBack on the same side keep this image and only move
		// the sprite.
		deskInfo.discardSpriteSide = (byte) logicalSeat;
		deskInfo.discardSprite.offsetX = w;
		deskInfo.discardSprite.offsetY = h;
		deskInfo.discardSprite.imageId = imageIdTemp;
		deskInfo.discardSprite.visible = true;
		deskInfo.chiFlag = true;
	}
}
