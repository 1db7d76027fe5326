package draw;

import android.content.Context;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.GameTable;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.Tile;
import app.mahjong.table.GameBoard;
import app.table.BubbleOverlay;
import app.table.GangDisplay;

import java.util.List;

/**
 * desk界面的绘制类，包括文字，图片
 */
public final class DeskView {
	/**
	 * Context passed to every BitmapUtil.getDrawableId call in the class; release() sets it to
	 * null.
	 */
	private Context context;

	/**
	 * Keeps only the context; no board state is cached on the instance, so one DeskView can serve
	 * any GameBoard passed to its methods.
	 */
	public DeskView(Context context) {
		this.context = context;
	}

	/**
	 * 判断牌是否为特殊牌（赖子、红中、发财、皮子）
	 * @param current_mj
	 * @param desk_info
	 * @return 特殊牌的类型，普通牌返回-1
	 */
	private static byte getMeldType(short current_mj, GameBoard desk_info) {
		// Classifies a tile value for the special rows: 1 for the wild tile, 2 for the value 21, 3
		// for 22 in the 1041 mode, 4 and 5 for skinTile1 and skinTile2 in the 1042 mode, and -1
		// otherwise. placeDrawnCard switches on these codes to pick a row, and
		// collectActionOptions only looks for four of a kind among tiles that return -1.
		byte meld_type = -1;
		DebugLog.log((current_mj + ""));
		// The wild tile is tested first, so if the wild value also equals 21 the result is 1, not
		// 2.
		if (current_mj == desk_info.wildTile.getValue())
			meld_type = 1;
		else if (current_mj == 21) {
			meld_type = 2;
		} else {
			// In any mode other than 1041 and 1042 only the codes 1 and 2 can be returned.
			if (GameConfig.minId == 1041) {
				if (current_mj == 22) {
					meld_type = 3;
				} else
					meld_type = -1;
			} else if (GameConfig.minId == 1042) {
				// skinTile1 is checked before skinTile2, so if both hold the same value the result
				// is 4.
				if (current_mj == desk_info.skinTile1.getValue()) {
					meld_type = 4;
				} else if (current_mj == desk_info.skinTile2.getValue()) {
					meld_type = 5;
				}
			}

		}
		return meld_type;
	}

	/**
	 * 根据庄家座位和骰子点数计算摸牌的起始位置
	 */
	public static void setDicePosition(byte master_seat, byte[] dice,
			GameBoard desk_info) {
		// The four dice bytes are used as stored: dice[0] (zhenshu) and dice[1] (yushu) enter both
		// the side choice and the offset, while dice[2] and dice[3] only add to the offset.
		byte zhenshu = dice[0];
		byte yushu = dice[1];
		byte shangjia_start = dice[2];
		byte meld_total = dice[3];
		// The start is computed in pairs and doubled to a slot index, with 17 pairs per side:
		// start = (zhenshu + side * 17 + yushu + dice[2] + dice[3]) * 2, where side = (K - zhenshu
		// - yushu) % 4 and K is 16 for seat 1, 14 for seat 3 and master_seat + 13 otherwise.
		// Example: seat 0 with dice 3, 4, 0, 0 gives side (13 - 7) % 4 = 2, so (3 + 34 + 4) * 2 =
		// 82. Java's % keeps the sign of the left operand, so side stays in 0..3 only while
		// zhenshu + yushu does not exceed K.
		if (master_seat == 1) {
			desk_info.roundCount = (short) ((zhenshu + ((16 - zhenshu - yushu) % 4)
					* 17 + yushu + shangjia_start + meld_total) * 2);
		} else if (master_seat == 3) {
			desk_info.roundCount = (short) ((zhenshu + ((14 - zhenshu - yushu) % 4)
					* 17 + yushu + shangjia_start + meld_total) * 2);
		} else {
			desk_info.roundCount = (short) ((zhenshu + (master_seat + 13
					- zhenshu - yushu) % 4 * 17 + yushu + shangjia_start + meld_total) * 2);
		}

		// Wraps the start into the 136-slot wall; 82 stays 82 and 150 would become 14.
		desk_info.roundCount %= 136;
		// handCount, the back pointer read by removeBackTile and setWildTile, sits two slots
		// before the start, wrapping: 82 gives 80 and 0 gives 134.
		desk_info.handCount = (short) ((desk_info.roundCount + 136 - 2) % 136);
		// pendingCount keeps the unshifted start for other readers.
		desk_info.pendingCount = desk_info.roundCount;
		// roundCount, the front pointer read by drawFrontTile, moves 16 * 3 + 4 = 52 slots past
		// the start: 82 gives 134 and 100 gives 16.
		desk_info.roundCount = (short) ((desk_info.roundCount + 16 * 3 + 4) % 136);

	}


	/**
	 * 按照赖子和皮子来排手上的牌（而且得按照顺序）
	 * @param hand_cards
	 * @param laizi
	 * @param laizi_pi1
	 * @param laizi_pi2
	 */
	public static void sortHandByWild(HandTiles hand_cards, short laizi,
			short laizi_pi1, short laizi_pi2) {
		// Reorders the first count slots in place into groups: wild tiles first, then in the 1042
		// mode the skinTile1 and skinTile2 tiles, then tiles of value 21, then in the 1041 mode
		// tiles of value 22, then the rest by suit and rank. Only id and imageId are swapped
		// between slots; each slot keeps its x, y and inHand, so screen positions stay fixed while
		// the faces move. Each group takes at most four tiles because every index array has four
		// entries.
		byte i, j, tmp1, tmp2, sort_faild = 0;
		byte laizi_count = 0;
		byte[] laizi_array = new byte[4];
		// Collects indices of wild tiles in ascending order; the break after the fourth keeps
		// laizi_count within the four-entry array.
		for (i = 0; i < hand_cards.count; i++) {
			if (hand_cards.tiles.get(i).getValue() == laizi) {
				DebugLog.log("have laizi");
				laizi_array[laizi_count++] = i;
				if (laizi_count > 3) {

					break;

				}
			}
		}
		DebugLog.log("in sort laizi_count = " + laizi_count);
		// Swaps the k-th found wild into slot k unless it is already there. Example: values [5, W,
		// 7, W] give indices {1, 3}; k = 0 swaps slots 0 and 1 to [W, 5, 7, W], then k = 1 swaps
		// slots 1 and 3 to [W, W, 7, 5].
		for (i = 0; i < laizi_count; i++) {
			if (laizi_array[i] > i) {
				// The swap goes through temporaries and covers imageId and id only; the Tile
				// objects stay at their list positions.
				int tmp_imgId = hand_cards.tiles.get(i).imageId;
				short tmp_mjvalue = (short) hand_cards.tiles.get(i).getId();
				hand_cards.tiles.get(i).imageId = hand_cards.tiles
						.get(laizi_array[i]).imageId;
				hand_cards.tiles.get(i).setId(hand_cards.tiles
						.get(laizi_array[i]).getId());
				hand_cards.tiles.get(laizi_array[i]).imageId = tmp_imgId;
				hand_cards.tiles.get(laizi_array[i]).setId(tmp_mjvalue);
			}
		}

		// 皮子排在赖子后面
		if (GameConfig.minId == 1042) {
			// Skin tiles are searched only from laizi_count onward so the placed wild group is not
			// disturbed; the stored indices are absolute and the target slot for entry k is
			// laizi_count + k.
			byte pizi1_count = 0;
			byte[] pizi1_array = new byte[4];

			for (i = laizi_count; i < hand_cards.count; i++) {
				if (hand_cards.tiles.get(i).getValue() == laizi_pi1) {
					DebugLog.log("have laizipi1");
					pizi1_array[pizi1_count++] = i;
					if (pizi1_count > 3) {
						break;
					}
				}
			}
			DebugLog.log("in sort pizi1_count = " + pizi1_count);
			// Target slots run from laizi_count to laizi_count + pizi1_count - 1, with the same
			// already-in-place test as for the wild tiles.
			for (i = laizi_count; i < (pizi1_count + laizi_count); i++) {
				if (pizi1_array[i - laizi_count] > i) {
					int tmp_imgId = hand_cards.tiles.get(i).imageId;
					short tmp_mjvalue = (short) hand_cards.tiles.get(i)
							.getId();
					hand_cards.tiles.get(i).imageId = hand_cards.tiles
							.get(pizi1_array[i - laizi_count]).imageId;
					hand_cards.tiles.get(i).setId(hand_cards.tiles
							.get(pizi1_array[i - laizi_count]).getId());
					hand_cards.tiles.get(pizi1_array[i - laizi_count]).imageId = tmp_imgId;
					hand_cards.tiles.get(pizi1_array[i - laizi_count]).setId(
							tmp_mjvalue);
				}
			}

			byte pizi2_count = 0;
			byte[] pizi2_array = new byte[4];

			// skinTile2 tiles are gathered after both earlier groups with the same absolute-index
			// scheme.
			for (i = (byte) (laizi_count + pizi1_count); i < hand_cards.count; i++) {
				if (hand_cards.tiles.get(i).getValue() == laizi_pi2) {
					DebugLog.log("have laizipi1");
					pizi2_array[pizi2_count++] = i;
					if (pizi2_count > 3) {
						break;
					}
				}
			}
			DebugLog.log("in sort pizi1_count = " + pizi2_count);
			for (i = (byte) (laizi_count + pizi1_count); i < (pizi1_count
					+ pizi2_count + laizi_count); i++) {
				if (pizi2_array[i - (laizi_count + pizi1_count)] > i) {
					int tmp_imgId = hand_cards.tiles.get(i).imageId;
					short tmp_mjvalue = (short) hand_cards.tiles.get(i)
							.getId();
					hand_cards.tiles.get(i).imageId = hand_cards.tiles
							.get(pizi2_array[i - (laizi_count + pizi1_count)]).imageId;
					hand_cards.tiles.get(i).setId(hand_cards.tiles
							.get(pizi2_array[i - (laizi_count + pizi1_count)])
							.getId());
					hand_cards.tiles
							.get(pizi2_array[i - (laizi_count + pizi1_count)]).imageId = tmp_imgId;
					hand_cards.tiles
							.get(pizi2_array[i - (laizi_count + pizi1_count)])
							.setId(tmp_mjvalue);
				}
			}

			// 后面的牌从赖子和皮子之后开始排
			laizi_count = (byte) (laizi_count + pizi1_count + pizi2_count);
		}

		// In the 1042 mode laizi_count now also counts both skin groups, so the 21 group starts
		// right after them; in other modes it is the wild count alone.
		byte zhong_count = 0;
		byte[] zhong_array = new byte[4];
		for (i = (byte) (laizi_count); i < hand_cards.count; i++) {
			if (hand_cards.tiles.get(i).getValue() == 21) {
				DebugLog.log("have hongzhong");
				zhong_array[zhong_count++] = i;
				if (zhong_count > 3) {
					break;
				}
			}
		}
		DebugLog.log("in sort zhong_count = " + zhong_count);
		for (i = (byte) (laizi_count); i < zhong_count + laizi_count; i++) {
			if (zhong_array[i - laizi_count] > i) {
				int tmp_imgId = hand_cards.tiles.get(i).imageId;
				short tmp_mjvalue = (short) hand_cards.tiles.get(i).getId();
				hand_cards.tiles.get(i).imageId = hand_cards.tiles
						.get(zhong_array[i - laizi_count]).imageId;
				hand_cards.tiles.get(i).setId(hand_cards.tiles
						.get(zhong_array[i - laizi_count]).getId());
				hand_cards.tiles.get(zhong_array[i - laizi_count]).imageId = tmp_imgId;
				hand_cards.tiles.get(zhong_array[i - laizi_count]).setId(
						tmp_mjvalue);
			}
		}

		// Ordinary tiles start after the wild, skin and 21 groups; the 1041 branch pushes this
		// further by the number of 22 tiles.
		byte sort_start = (byte) (laizi_count + zhong_count);

		if (GameConfig.minId == 1041) {


			// In the 1041 mode the 22 group is gathered after the 21 group, using laizi_count +
			// zhong_count as its base slot.
			byte facai_count = 0;
			byte[] facai_array = new byte[4];
			for (i = (byte) (laizi_count + zhong_count); i < hand_cards.count; i++) {
				if (hand_cards.tiles.get(i).getValue() == 22) {
					DebugLog.log("have facai");
					facai_array[facai_count++] = i;
					if (facai_count > 3) {
						break;
					}
				}
			}
			DebugLog.log("in sort facai_count = " + facai_count);
			for (i = (byte) (laizi_count + zhong_count); i < facai_count
					+ zhong_count + laizi_count; i++) {
				if (facai_array[i - (laizi_count + zhong_count)] > i) {

					int tmp_imgId = hand_cards.tiles.get(i).imageId;
					short tmp_mjvalue = (short) hand_cards.tiles.get(i)
							.getId();
					hand_cards.tiles.get(i).imageId = hand_cards.tiles
							.get(facai_array[i
									- (laizi_count + zhong_count)]).imageId;
					hand_cards.tiles
							.get(i)
							.setId(hand_cards.tiles
									.get(facai_array[i
											- (laizi_count + zhong_count)])
									.getId());
					hand_cards.tiles.get(facai_array[i
							- (laizi_count + zhong_count)]).imageId = tmp_imgId;
					hand_cards.tiles.get(
							facai_array[i - (laizi_count + zhong_count)])
							.setId(tmp_mjvalue);
				}
			}
			sort_start = (byte) (sort_start + facai_count);
		}

		// 剩下普牌按花色和点数排序
		for (i = sort_start; i < hand_cards.count; i++) {
			// sort_faild is raised by any swap in the pass; a pass that leaves it 0 means the
			// range is already ordered.
			sort_faild = 0;
			for (j = sort_start; j < hand_cards.count
					- 1; j++) {
				tmp1 = hand_cards.tiles.get(j).getSuit();
				tmp2 = hand_cards.tiles.get(j).getRank();
				byte nextSuit = hand_cards.tiles.get(j + 1).getSuit();
				byte nextRank = hand_cards.tiles.get(j + 1).getRank();
				DebugLog.log(tmp2 + "" + nextRank);
				if (tmp1 < nextSuit || (tmp1 == nextSuit && tmp2 > nextRank)) {
					sort_faild = 1;
					int tmp_imgId = hand_cards.tiles.get(j).imageId;
					short tmp_mjvalue = (short) hand_cards.tiles.get(j)
							.getId();
					hand_cards.tiles.get(j).imageId = hand_cards.tiles
							.get(j + 1).imageId;
					hand_cards.tiles.get(j).setId(
							hand_cards.tiles.get(j + 1).getId());
					hand_cards.tiles.get(j + 1).imageId = tmp_imgId;
					hand_cards.tiles.get(j + 1).setId(tmp_mjvalue);
				}
			}
			if (sort_faild == 0)
				break;
		}

	}


	/**
	 * 从牌墙前面摸一张牌，已经被摸走的位置跳过
	 * @param deskInfo
	 */
	public static void drawFrontTile(GameBoard deskInfo) {

		// Takes the next tile from the front of the wall. wallTiles[i].inHand is true while slot i
		// still holds a tile, so the loop walks roundCount forward, wrapping at 136, past slots
		// already taken.
		short loop_count = 0;
		while (deskInfo.wallTiles[deskInfo.roundCount].inHand == false) {
			DebugLog.log("jiepai_front 循环!");
			deskInfo.roundCount = (short) ((deskInfo.roundCount + 1) % 136);
			// loop_count caps the walk at 137 steps so an emptied wall cannot spin forever; the
			// slot where it stops is still marked taken below.
			if (loop_count++ >= 136)
				break;
		}
		// Marks the found slot taken and moves the pointer one past it, so the next call starts
		// there. Example: roundCount 134 with slots 134 and 135 taken takes slot 0 and leaves
		// roundCount at 1.
		deskInfo.wallTiles[deskInfo.roundCount].inHand = false;
		deskInfo.roundCount = (short) ((deskInfo.roundCount + 1) % 136);
	}
	/**
	 * 显示暗杠
	 *
	 * @param deskInfo
	 * @param meld_index
	 * @param last_value
	 * @param deskDrawInfo
	 */
	private void showConcealedKong(GameBoard deskInfo, byte meld_index, short last_value,
			GameTable deskDrawInfo) {
		// Builds a concealed kong for seat meld_index in the meld slot gangs[meldCount] and
		// removes four tiles from that seat's hand. For seat 0, find1..find4 will hold the four
		// slots with last_value; each search starts after the previous hit, so they come out
		// ascending and distinct.
		byte find1 = -1, find2 = -1, find3 = -1, find4 = -1;
		HandTiles meld_all = deskInfo.playerAreas[meld_index];
		Tile offset1 = new Tile(), offset2 = new Tile(), offset3 = new Tile(), offset4 = new Tile();

		// All four meld tiles start with the seat's back drawable.
		int backdraw = deskInfo.backDrawables[meld_index];

		meld_all.gangs.get(meld_all.meldCount).firstTile.imageId = backdraw;
		meld_all.gangs.get(meld_all.meldCount).secondTile.imageId = backdraw;
		meld_all.gangs.get(meld_all.meldCount).thirdTile.imageId = backdraw;
		meld_all.gangs.get(meld_all.meldCount).fourthTile.imageId = backdraw;

		// 145 marks the meld as concealed, and collectActionOptions skips melds with this value
		// when it looks for add-on kongs. Seat 0 overwrites it with the real value below.
		meld_all.gangs.get(meld_all.meldCount).value = 145;

		switch (meld_index) {
			case 0:
			{
				meld_all.gangs.get(meld_all.meldCount).value = last_value;
				// For seat 0 the fourth meld tile shows the face of last_value. The name is
				// letterTable[0] followed by the decimal sum seatScoreSteps[0] + last_value; a
				// step of 100 and a value of 17 give the suffix 117.
				String name = deskInfo.letterTable[0]
						+ Short.toString((short) (deskInfo.seatScoreSteps[0] + last_value));
				if (1 == GameConfig.statusFlag) {
					name = "s" + name;
				}

				int rid = BitmapUtil.getDrawableId(context, name);

				// 自家的暗杠显示最后一张牌
				meld_all.gangs.get(meld_all.meldCount).fourthTile.imageId = rid;

				// Every hand slot, including the four about to be hidden, has its x increased by
				// selfMeldWidth * 3 + 8.
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).x += deskDrawInfo.selfMeldWidth * 3 + 8;
				}

				// 找出手上四张要杠的牌
				for (byte i = 0; i < meld_all.count; i++) {
					if (last_value == meld_all.tiles.get(i).getValue()) {
						find1 = i;
						break;
					}
				}
				for (byte j = (byte) (find1 + 1); j < meld_all.count; j++) {
					if (j != find1 && last_value == meld_all.tiles.get(j).getValue()) {
						find2 = j;
						break;
					}
				}
				for (byte k = (byte) (find2 + 1); k < meld_all.count; k++) {
					if (k != find1 && k != find2 && last_value == meld_all.tiles.get(k).getValue()) {
						find3 = k;
						break;
					}
				}
				for (byte m = (byte) (find3 + 1); m < meld_all.count; m++) {
					if (m != find1 && m != find2 && m != find3 && last_value == meld_all.tiles.get(m).getValue()) {
						find4 = m;
						break;
					}
				}

				// Continues only when all four copies were found; otherwise it logs and returns
				// before meldCount advances, while the meld slot images set above keep their new
				// values.
				if ((-1 != find1
						&& (-1 != find2 && (-1 != find3 && (-1 != find4))))) {
					// 把最后四张牌中不是杠牌的移到杠牌的位置，再去掉最后四张
					if (find1 == meld_all.count - 4 && find2 == meld_all.count - 3
							&& find3 == meld_all.count - 2 && find4 == meld_all.count - 1) {
						meld_all.tiles.get(find1).inHand = false;
						meld_all.tiles.get(find2).inHand = false;
						meld_all.tiles.get(find3).inHand = false;
						meld_all.tiles.get(find4).inHand = false;
						meld_all.count -= 4;

					} else if (find2 == meld_all.count - 4) {
						// Here only find1 lies before the tail and three kong tiles are in it; the
						// one tail slot outside the kong is copied into find1. Example: count 14
						// with the kong at 3, 10, 11 and 13 copies slot 12 into slot 3.
						if (find3 == meld_all.count - 3) {
							if (find4 == meld_all.count - 2) {
								offset1.setId(meld_all.tiles.get(meld_all.count - 1).getId());
								offset1.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;
							} else if (find4 == meld_all.count - 1) {
								offset1.setId(meld_all.tiles.get(meld_all.count - 2).getId());
								offset1.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;
							}

							meld_all.tiles.get(find1).setId(offset1.getId());
							meld_all.tiles.get(find1).imageId = offset1.imageId;

							// Hiding the last four and lowering count drops the tail;
							// sortHandByWild then moves the copied tile to its ordered place.
							meld_all.tiles.get(meld_all.count - 4).inHand = false;
							meld_all.tiles.get(meld_all.count - 3).inHand = false;
							meld_all.tiles.get(meld_all.count - 2).inHand = false;
							meld_all.tiles.get(meld_all.count - 1).inHand = false;
							meld_all.count -= 4;
							sortHandByWild(meld_all,
									deskInfo.wildTile.getValue(),
									deskInfo.skinTile1.getValue(),
									deskInfo.skinTile2.getValue());

						} else if (find3 == meld_all.count - 2) {
							// With kong tiles at count - 4, count - 2 and count - 1, the lone
							// non-kong tail tile is slot count - 3.
							if (find4 == meld_all.count - 1) {
								offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
								offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

								meld_all.tiles.get(find1).setId(offset1.getId());
								meld_all.tiles.get(find1).imageId = offset1.imageId;

								meld_all.tiles.get(meld_all.count - 4).inHand = false;
								meld_all.tiles.get(meld_all.count - 3).inHand = false;
								meld_all.tiles.get(meld_all.count - 2).inHand = false;
								meld_all.tiles.get(meld_all.count - 1).inHand = false;
								meld_all.count -= 4;
								sortHandByWild(meld_all,
										deskInfo.wildTile.getValue(),
										deskInfo.skinTile1.getValue(),
										deskInfo.skinTile2.getValue());

							} else {
								DebugLog.log("error in showAnGang!");
							}
						}
					} else if (find2 == meld_all.count - 3) {
						// find2 is count - 3, so find3 and find4 must be the last two slots and
						// the non-kong tail tile is count - 4.
						if (find3 == meld_all.count - 2 && find4 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 4).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

							meld_all.tiles.get(find1).setId(offset1.getId());
							meld_all.tiles.get(find1).imageId = offset1.imageId;

							meld_all.tiles.get(meld_all.count - 4).inHand = false;
							meld_all.tiles.get(meld_all.count - 3).inHand = false;
							meld_all.tiles.get(meld_all.count - 2).inHand = false;
							meld_all.tiles.get(meld_all.count - 1).inHand = false;
							meld_all.count -= 4;
							sortHandByWild(meld_all,
									deskInfo.wildTile.getValue(),
									deskInfo.skinTile1.getValue(),
									deskInfo.skinTile2.getValue());

						} else {
							DebugLog.log("err in AnGang1111");
						}

					} else if (find3 == meld_all.count - 4) {

						// Two kong tiles (find1, find2) lie before the tail and two inside it, so
						// the two non-kong tail tiles are copied into find1 and find2. Example:
						// count 14 with find3 = 10 and find4 = 12 copies slots 11 and 13.
						if (find4 == meld_all.count - 3) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 2).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 1).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;
						} else if (find4 == meld_all.count - 2) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 1).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						} else if (find4 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 2).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 3).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;
						} else {
							DebugLog.log("err in AnGang222");
						}

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (find3 == meld_all.count - 3) {
						// The same two-before, two-inside case with find3 at count - 3; the
						// non-kong tail tiles are count - 4 and whichever of the last two slots is
						// not find4.
						if (find4 == meld_all.count - 2) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 4).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 1).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;
						} else if (find4 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 4).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 2).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						} else {
							DebugLog.log("err in AnGang3333!");
						}

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (find3 == meld_all.count - 2) {
						// find3 and find4 are the last two slots, leaving count - 4 and count - 3
						// to fill find1 and find2. Example: count 14 with the kong at 2, 5, 12 and
						// 13 copies slot 10 into 2 and slot 11 into 5, and count becomes 10.
						if (find4 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(meld_all.count - 4).getId());
							offset1.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

							offset2.setId(meld_all.tiles.get(meld_all.count - 3).getId());
							offset2.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

						} else {
							DebugLog.log("err in AnGang444!");
						}

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (find4 == meld_all.count - 4) {
						// Three kong tiles lie before the tail and only find4 is in it, at count -
						// 4; the other three tail tiles fill find1, find2 and find3.
						offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2).getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset3.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(find3).setId(offset3.getId());
						meld_all.tiles.get(find3).imageId = offset3.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (find4 == meld_all.count - 3) {
						// find4 at count - 3: the tail slots count - 4, count - 2 and count - 1
						// fill the three earlier kong slots.
						offset1.setId(meld_all.tiles.get(meld_all.count - 4).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2).getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset3.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(find3).setId(offset3.getId());
						meld_all.tiles.get(find3).imageId = offset3.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (find4 == meld_all.count - 2) {
						// find4 at count - 2: the tail slots count - 3, count - 4 and count - 1
						// are used; the order does not matter because sortHandByWild reorders
						// them.
						offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 4).getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset3.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(find3).setId(offset3.getId());
						meld_all.tiles.get(find3).imageId = offset3.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());
					} else if (find4 == meld_all.count - 1) {
						// find4 at count - 1: the other three tail slots fill find1, find2 and
						// find3.
						offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2).getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 4).getId());
						offset3.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(find3).setId(offset3.getId());
						meld_all.tiles.get(find3).imageId = offset3.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else {
						// 四张杠牌都不在最后四张里
						offset1.setId(meld_all.tiles.get(meld_all.count - 3).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 3).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2).getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 4).getId());
						offset3.imageId = meld_all.tiles.get(meld_all.count - 4).imageId;

						offset4.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset4.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						// All four tail tiles overwrite the kong slots in the order count - 3,
						// count - 2, count - 4, count - 1; sortHandByWild restores the order
						// afterwards.
						meld_all.tiles.get(find1).setId(offset1.getId());
						meld_all.tiles.get(find1).imageId = offset1.imageId;

						meld_all.tiles.get(find2).setId(offset2.getId());
						meld_all.tiles.get(find2).imageId = offset2.imageId;

						meld_all.tiles.get(find3).setId(offset3.getId());
						meld_all.tiles.get(find3).imageId = offset3.imageId;

						meld_all.tiles.get(find4).setId(offset4.getId());
						meld_all.tiles.get(find4).imageId = offset4.imageId;

						meld_all.tiles.get(meld_all.count - 4).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.count -= 4;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());
					}

				} else {
					DebugLog
							.log("showAnGang出错,在用户手上没有找到相应的暗杠的牌!");
					return;
				}
				break;
			}
			// Other seats' hands are not searched: the last four slots are hidden and count drops
			// by 4, so the seat needs at least four slots or List.get with a negative index
			// throws. Seat 1 first shifts its slots down by (rightMeldHeight - 1) * 3.
			case 1:
			{
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).y += (deskDrawInfo.rightMeldHeight - 1) * 3;
				}
				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.tiles.get(meld_all.count - 4).inHand = false;
				meld_all.count -= 4;
				break;
			}
			case 2:
			{
				// Seat 2 shifts its slots left by oppositeMeldWidth * 3 + 8.
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).x -= deskDrawInfo.oppositeMeldWidth * 3 + 8;
				}
				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.tiles.get(meld_all.count - 4).inHand = false;
				meld_all.count -= 4;
				break;
			}
			case 3:
			{
				// Seat 3 shifts its slots up by (leftMeldHeight - 2) * 3.
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).y -= (deskDrawInfo.leftMeldHeight - 2) * 3;
				}
				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.tiles.get(meld_all.count - 4).inHand = false;
				meld_all.count -= 4;
				break;
			}
			default:
				break;
		}

		// Reached on every path except the seat 0 not-found return; shows the meld and advances
		// meldCount, so gangs must have a slot at the old meldCount.
		meld_all.gangs.get(meld_all.meldCount).visible = true;
		meld_all.meldCount++;

	}

	/**
	 * 显示吃碰
	 * @param deskInfo
	 * @param meld_index
	 * @param mjvalue1
	 * @param mjvalue2
	 * @param mjvalue3
	 * @param deskDrawInfo
	 */
	private void showChiPeng(GameBoard deskInfo, byte meld_index, short mjvalue1,
			short mjvalue2, short mjvalue3, GameTable deskDrawInfo) {

		// Builds a chi or peng meld for seat meld_index from three values. Only mjvalue1 and
		// mjvalue2 are looked up in seat 0's hand; mjvalue3 only picks the third meld image.
		byte sindex1 = -1, sindex2 = -1;

		HandTiles all_meld = deskInfo.playerAreas[meld_index];

		Tile offset1 = new Tile(), offset2 = new Tile();

		if (meld_index == 0) {
			// 找出手上要吃碰的两张牌
			for (byte i = 0; i < all_meld.count; i++) {
				if (mjvalue1 == all_meld.tiles.get(i).getValue()) {
					sindex1 = i;
					break;
				}
			}
			// This search starts from 0 but skips sindex1, so a peng with two equal values finds
			// two different slots.
			for (byte j = 0; j < all_meld.count; j++) {
				if (j != sindex1
						&& mjvalue2 == all_meld.tiles.get(j).getValue()) {
					sindex2 = j;
					break;
				}
			}
			if (-1 == sindex1 || -1 == sindex2) {
				DebugLog
						.log("showChi_Peng：出错,在用户手上没有找到要吃碰的牌");
				return;
			}
			// a claimed last card goes in sindex2, where the tail copy below looks for it
			if (sindex1 == all_meld.count - 1) {
				// Example: count 11 with sindex1 10 and sindex2 4 becomes sindex1 4 and sindex2
				// 10.
				sindex1 = sindex2;
				sindex2 = (byte) (all_meld.count - 1);
			}
		}

		// Meld images use the usual name: letterTable[seat] plus seatScoreSteps[seat] + value,
		// with an "s" prefix in status mode 1.
		String name = deskInfo.letterTable[meld_index]
				+ Short.toString((short) (deskInfo.seatScoreSteps[meld_index] + mjvalue1));
		if (1 == GameConfig.statusFlag) {
			name = "s" + name;
		}

		int rid = BitmapUtil.getDrawableId(context, name);

		all_meld.gangs.get(all_meld.meldCount).firstTile.imageId = rid;

		name = deskInfo.letterTable[meld_index]
				+ Short.toString((short) (deskInfo.seatScoreSteps[meld_index] + mjvalue2));
		if (1 == GameConfig.statusFlag) {
			name = "s" + name;
		}
		rid = BitmapUtil.getDrawableId(context, name);

		all_meld.gangs.get(all_meld.meldCount).secondTile.imageId = rid;

		name = deskInfo.letterTable[meld_index]
				+ Short.toString((short) (deskInfo.seatScoreSteps[meld_index] + mjvalue3));
		if (1 == GameConfig.statusFlag) {
			name = "s" + name;
		}
		rid = BitmapUtil.getDrawableId(context, name);

		all_meld.gangs.get(all_meld.meldCount).thirdTile.imageId = rid;

		// 碰牌记下牌值，之后可以补杠
		if (mjvalue1 == mjvalue2) {
			DebugLog.log("");
			// This stored value is what collectActionOptions and showOpenKong match for an add-on
			// kong; a chi leaves the slot's value as it was.
			all_meld.gangs.get(all_meld.meldCount).value = mjvalue1;
		}

		switch (meld_index) {
			case 0:

				// The count * 0 term adds nothing, so each slot's x grows by selfMeldWidth * 3 +
				// 8, as in the kong methods.
				for (byte i = 0; i < all_meld.count; i++) {
					all_meld.tiles.get(i).x += deskInfo.playerAreas[0].count
							* 0 + deskDrawInfo.selfMeldWidth * 3 + 8;
				}

				// The meld takes two hand tiles by dropping the last two slots; when the matched
				// tiles are exactly those two, hiding them is enough.
				if (sindex1 == all_meld.count - 2
						&& sindex2 == all_meld.count - 1) {
					all_meld.tiles.get(sindex1).inHand = false;
					all_meld.tiles.get(sindex2).inHand = false;
					all_meld.count -= 2;

				} else {
					// sindex2 is the last slot, so the other tail slot (count - 2) is copied into
					// sindex1. This branch and the next one do not re-sort the hand.
					if (sindex2 == all_meld.count - 1) {
						offset1.setId(all_meld.tiles.get(all_meld.count - 2)
								.getId());
						offset1.imageId = all_meld.tiles.get(
								all_meld.count - 2).imageId;

						all_meld.tiles.get(sindex1).setId(offset1.getId());
						all_meld.tiles.get(sindex1).imageId = offset1.imageId;

						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(all_meld.count - 2).inHand = false;
						all_meld.count -= 2;
					}
					else if (sindex2 == all_meld.count - 2) {
						// sindex2 is count - 2, so the last slot's tile fills sindex1.
						offset1.setId(all_meld.tiles.get(all_meld.count - 1)
								.getId());
						offset1.imageId = all_meld.tiles.get(
								all_meld.count - 1).imageId;

						all_meld.tiles.get(sindex1).setId(offset1.getId());
						all_meld.tiles.get(sindex1).imageId = offset1.imageId;

						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(all_meld.count - 2).inHand = false;
						all_meld.count -= 2;
					} else {

						// Neither matched tile is in the tail: the last tile goes to sindex2 and
						// the second-to-last to sindex1, the two tail slots are hidden and the
						// hand is re-sorted. Example: count 11 with matches at 2 and 5 copies slot
						// 9 into 2 and slot 10 into 5, and count becomes 9.
						offset1.setId(all_meld.tiles.get(all_meld.count - 1)
								.getId());
						offset1.imageId = all_meld.tiles.get(
								all_meld.count - 1).imageId;

						offset2.setId(all_meld.tiles.get(all_meld.count - 2)
								.getId());
						offset2.imageId = all_meld.tiles.get(
								all_meld.count - 2).imageId;

						all_meld.tiles.get(sindex1).setId(offset2.getId());
						all_meld.tiles.get(sindex1).imageId = offset2.imageId;

						all_meld.tiles.get(sindex2).setId(offset1.getId());
						all_meld.tiles.get(sindex2).imageId = offset1.imageId;

						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(all_meld.count - 2).inHand = false;

						all_meld.tiles.get(sindex1).inHand = true;
						all_meld.tiles.get(sindex2).inHand = true;
						all_meld.count -= 2;
						sortHandByWild(all_meld,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					}
				}
				break;
			case 1:
			{
				// Other seats hide their last two slots after the same per-seat shift the kong
				// methods use.
				for (byte i = 0; i < all_meld.count; i++) {
					all_meld.tiles.get(i).y += (deskDrawInfo.rightMeldHeight - 1) * 3;
				}

				all_meld.tiles.get(all_meld.count - 1).inHand = false;
				all_meld.tiles.get(all_meld.count - 2).inHand = false;
				all_meld.count -= 2;
				break;
			}
			case 2:
			{

				for (byte i = 0; i < all_meld.count; i++) {
					all_meld.tiles.get(i).x -= deskDrawInfo.oppositeMeldWidth * 3 + 8;
				}
				all_meld.tiles.get(all_meld.count - 1).inHand = false;
				all_meld.tiles.get(all_meld.count - 2).inHand = false;
				all_meld.count -= 2;
				break;
			}
			case 3:
			{

				for (byte i = 0; i < all_meld.count; i++) {
					all_meld.tiles.get(i).y -= (deskDrawInfo.leftMeldHeight - 2) * 3;
				}
				all_meld.tiles.get(all_meld.count - 1).inHand = false;
				all_meld.tiles.get(all_meld.count - 2).inHand = false;
				all_meld.count -= 2;
				break;
			}
			default:
				break;
		}
		// The meld becomes visible and meldCount moves on for every path except the seat 0
		// not-found return.
		all_meld.gangs.get(all_meld.meldCount).visible = true;
		all_meld.meldCount++;
		// 吃碰后桌面上打出的牌不再显示
		deskInfo.screenPos.inHand = false;
	}

	/**
	 * 排序倒牌的牌值数组
	 * @param mj_array_original 牌值数组，第14位是牌数
	 * @param exclude_last_tile 是否不排最后一张
	 */
	private static void sortHandTiles(short[] mj_array_original,
			boolean exclude_last_tile, short laizi, short laizi_pi1,
			short laizi_pi2) {
		// Sorts a revealed-hand array in place: entries 0..13 hold tile values and entry 14 the
		// count. The order is wild tiles, value 21, then value 22 in the 1041 mode or skinTile1
		// then skinTile2 in the 1042 mode, then the rest by suit and rank; unlike sortHandByWild,
		// the 21 group comes before the skin groups here. Whole values are swapped because the
		// array carries no images.
		byte sort_faild;
		byte sort_index, mjarrayCount;
		byte tmp1, tmp2, laizi_count = 0;
		byte[] laizi_array = new byte[4];
		// Example: entry 14 = 14 with exclude_last_tile sorts entries 0..12 and leaves entry 13
		// where it is.
		if (exclude_last_tile) {
			mjarrayCount = (byte) (mj_array_original[14] - 1);
		} else {
			mjarrayCount = (byte) mj_array_original[14];
		}

		// 1.赖子在第一位
		for (sort_index = 0; sort_index < mjarrayCount; sort_index++) {
			// Matches compare only the low byte of each entry, while the full short is what gets
			// moved.
			if ((mj_array_original[sort_index] & 0xFF) == laizi) {
				laizi_array[laizi_count++] = sort_index;
				if (laizi_count > 3) {
					break;
				}
			}
		}
		DebugLog.log("in sort laizi_count = " + laizi_count);
		for (sort_index = 0; sort_index < laizi_count; sort_index++) {
			if (laizi_array[sort_index] > sort_index) {
				short tmp_mjvalue = mj_array_original[sort_index];
				mj_array_original[sort_index] = mj_array_original[laizi_array[sort_index]];
				mj_array_original[laizi_array[sort_index]] = tmp_mjvalue;
			}
		}

		// 2.红中
		byte zhong_count = 0;
		byte[] zhong_array = new byte[4];
		for (sort_index = (byte) (laizi_count); sort_index < mjarrayCount; sort_index++) {
			if ((mj_array_original[sort_index] & 0xFF) == 21) {
				DebugLog.log("have hongzhong");
				zhong_array[zhong_count++] = sort_index;
				if (zhong_count > 3) {
					break;
				}
			}
		}
		DebugLog.log("in sort zhong_count = " + zhong_count);
		for (sort_index = (byte) (laizi_count); sort_index < zhong_count
				+ laizi_count; sort_index++) {
			if (zhong_array[sort_index - laizi_count] > sort_index) {
				short tmp_mjvalue = mj_array_original[sort_index];
				mj_array_original[sort_index] = mj_array_original[zhong_array[sort_index
						- laizi_count]];
				mj_array_original[zhong_array[sort_index - laizi_count]] = tmp_mjvalue;
			}
		}

		// Ordinary values start after the wild and 21 groups; the mode branches below push this
		// past their own groups.
		byte sort_start = (byte) (laizi_count + zhong_count);

		// 3.发财
		if (GameConfig.minId == 1041) {
			// 1041 mode: the 22 group is gathered from sort_start and placed at its start.
			byte facai_count = 0;
			byte[] facai_array = new byte[4];
			for (sort_index = sort_start; sort_index < mjarrayCount; sort_index++) {

				if ((mj_array_original[sort_index]) == 22) {
					DebugLog.log("have facai");
					facai_array[facai_count++] = sort_index;
					if (facai_count > 3) {
						break;
					}
				}
			}

			DebugLog.log("in sort zhong_count = " + zhong_count);
			for (sort_index = sort_start; sort_index < facai_count
					+ sort_start; sort_index++) {
				if (facai_array[sort_index - sort_start] > sort_index) {
					short tmp_mjvalue = mj_array_original[sort_index];
					mj_array_original[sort_index] = mj_array_original[facai_array[sort_index
							- sort_start]];
					mj_array_original[facai_array[sort_index
							- sort_start]] = tmp_mjvalue;
				}
			}
			sort_start = (byte) (sort_start + facai_count);
		}
		// 3.皮子
		else if (GameConfig.minId == 1042) {
			// 1042 mode: the skinTile1 group is placed at sort_start and the skinTile2 group right
			// after it at pizi2_start.
			byte pizi1_count = 0;
			byte pizi2_count = 0;
			byte[] pizi1_array = new byte[4];

			for (sort_index = sort_start; sort_index < mjarrayCount; sort_index++) {

				if ((mj_array_original[sort_index] & 0xFF) == laizi_pi1) {
					DebugLog.log("have pizi1");
					pizi1_array[pizi1_count++] = sort_index;
					if (pizi1_count > 3) {

						break;
					}

				}
			}
			DebugLog.log("in sort pizi1_count = " + pizi1_count);

			for (sort_index = sort_start; sort_index < pizi1_count
					+ sort_start; sort_index++) {
				if (pizi1_array[sort_index - sort_start] > sort_index) {

					short tmp_mjvalue = mj_array_original[sort_index];
					mj_array_original[sort_index] = mj_array_original[pizi1_array[sort_index
							- sort_start]];
					mj_array_original[pizi1_array[sort_index
							- sort_start]] = tmp_mjvalue;
				}
			}

			byte pizi2_start = (byte) (sort_start + pizi1_count);
			byte[] pizi2_array = new byte[4];

			for (sort_index = pizi2_start; sort_index < mjarrayCount; sort_index++) {
				if ((mj_array_original[sort_index] & 0xFF) == laizi_pi2) {
					DebugLog.log("have pizi2");
					pizi2_array[pizi2_count++] = sort_index;
					if (pizi2_count > 3) {
						break;
					}
				}
			}
			DebugLog.log("in sort pizi2_count = " + pizi2_count);

			for (sort_index = pizi2_start; sort_index < pizi2_count
					+ pizi2_start; sort_index++) {
				if (pizi2_array[sort_index - pizi2_start] > sort_index) {
					short tmp_mjvalue = mj_array_original[sort_index];
					mj_array_original[sort_index] = mj_array_original[pizi2_array[sort_index
							- pizi2_start]];
					mj_array_original[pizi2_array[sort_index
							- pizi2_start]] = tmp_mjvalue;
				}
			}
			sort_start = (byte) (pizi2_start + pizi2_count);
		}

		// 剩下普牌排序
		for (byte round = sort_start; round < mjarrayCount; round++) {
			sort_faild = 0;
			for (sort_index = sort_start; sort_index < mjarrayCount - 1; sort_index++) {
				// Suit is bits 4..7 and rank bits 0..3 of the low byte: 0x23 is suit 2, rank 3, so
				// [0x15, 0x32] becomes [0x32, 0x15].
				tmp1 = (byte) ((mj_array_original[sort_index] & 0xFF) >> 4 & 0xf);
				tmp2 = (byte) (mj_array_original[sort_index] & 0xFF & 0xf);
				byte nextSuit = (byte) ((mj_array_original[sort_index + 1] & 0xFF) >> 4 & 0xf);
				byte nextRank = (byte) (mj_array_original[sort_index + 1] & 0xFF & 0xf);
				if (tmp1 < nextSuit || (tmp1 == nextSuit && tmp2 > nextRank)) {
					sort_faild = 1;
					short tmp_mjvalue = mj_array_original[sort_index];
					mj_array_original[sort_index] = mj_array_original[sort_index + 1];
					mj_array_original[sort_index + 1] = tmp_mjvalue;
				}
			}
			if (sort_faild == 0)
				break;
		}

	}


	/**
	 * 判断坐标是否在矩形内
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 * @param x1
	 * @param y1
	 * @return
	 */
	public static boolean isPointInRect(float x, float y, int w, int h,
			float x1, float y1) {
		// Edges count as inside: with x = 10 and w = 20, both x1 = 10 and x1 = 30 pass.
		return ((x1 >= x) && (x1 <= x + w) && (y1 >= y) && (y1 <= y + h));
	}

	/**
	 * The same inclusive test for short sizes; calls with short arguments bind here rather than
	 * widening to the int overload.
	 */
	public static boolean isPointInRect(float x, float y, short w, short h,
			float x1, float y1) {
		return ((x1 >= x) && (x1 <= x + w) && (y1 >= y) && (y1 <= y + h));
	}

	/**
	 * 判断坐标是否在矩形牌中
	 * @param mj
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean isPointInCard(Tile mj, float x, float y) {
		// Hit test against the tile's current x and y and its getWidth and getHeight, edges
		// included.
		float mjX = mj.x;
		float mjY = mj.y;
		float mjWidth = mj.getWidth();
		float mjHeight = mj.getHeight();
		return (x >= mjX && x <= mjX + mjWidth) && (y >= mjY && y <= mjY + mjHeight);
	}

	/**
	 * 判断是否有三张相同的牌
	 * @param mjValue
	 * @param array
	 * @return
	 */
	public static boolean hasThreeOf(short mjValue, HandTiles array) {
		// Counts matches among the first count slots and stops at three, so four copies also give
		// true; an empty hand gives false.
		boolean have_three_same = false;
		byte count = 0;
		for (byte i = 0; i < array.count; i++) {
			if (mjValue == array.tiles.get(i).getValue()) {
				count++;
				if (3 == count)
					break;
			}
		}

		if (3 == count)
			have_three_same = true;

		return have_three_same;
	}

	/**
	 * 显示杠牌（明杠）
	 *
	 * @param deskInfo
	 * @param meld_index
	 * @param value
	 * @param deskDrawInfo
	 */
	private void showKong(GameBoard deskInfo, byte meld_index, short value,
			GameTable deskDrawInfo) {
		// Builds an exposed kong for seat meld_index. For seat 0 three ascending, distinct slots
		// holding value are found; the fourth tile does not come from the hand, and the discard
		// marker screenPos is hidden at the end. All four meld tiles show the same face and value
		// is stored on the meld for the add-on scans.
		byte sindex1 = -1, sindex2 = -1, sindex3 = -1;
		HandTiles meld_all = deskInfo.playerAreas[meld_index];
		Tile offset1 = new Tile(), offset2 = new Tile(), offset3 = new Tile();

		// 找出手上三张要杠的牌
		if (meld_index == 0) {
			for (byte i = 0; i < meld_all.count; i++) {
				if (value == meld_all.tiles.get(i).getValue()) {
					sindex1 = i;
					break;
				}
			}
			for (byte j = (byte) (sindex1 + 1); j < meld_all.count; j++) {
				if (j != sindex1
						&& value == meld_all.tiles.get(j).getValue()) {
					sindex2 = j;
					break;
				}
			}
			for (byte k = (byte) (sindex2 + 1); k < meld_all.count; k++) {
				if (k != sindex1 && k != sindex2
						&& value == meld_all.tiles.get(k).getValue()) {
					sindex3 = k;
					break;
				}
			}

			// A missing copy logs and returns before the meld slot is touched, so nothing changes
			// on that path.
			if (-1 == sindex1 || (-1 == sindex2 || (-1 == sindex3))) {
				DebugLog
						.log("showGangPai出错,在用户手上没有找到要杠的牌!");
				return;
			}
		}

		String name = deskInfo.letterTable[meld_index]
				+ Short.toString((short) (deskInfo.seatScoreSteps[meld_index] + value));
		if (1 == GameConfig.statusFlag) {
			name = "s" + name;
		}
		int rid = BitmapUtil.getDrawableId(context, name);

		meld_all.gangs.get(meld_all.meldCount).firstTile.imageId = rid;
		meld_all.gangs.get(meld_all.meldCount).secondTile.imageId = rid;
		meld_all.gangs.get(meld_all.meldCount).thirdTile.imageId = rid;
		meld_all.gangs.get(meld_all.meldCount).fourthTile.imageId = rid;

		meld_all.gangs.get(meld_all.meldCount).value = value;

		switch (meld_index) {
			case 0:

				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).x += deskDrawInfo.selfMeldWidth * 3 + 8;
				}

				// Three tiles leave by dropping the last three slots; when the matched slots are
				// exactly those, they are just hidden and no re-sort is needed.
				if (sindex1 == meld_all.count - 3
						&& sindex2 == meld_all.count - 2
						&& sindex3 == meld_all.count - 1) {
					meld_all.tiles.get(sindex1).inHand = false;
					meld_all.tiles.get(sindex2).inHand = false;
					meld_all.tiles.get(sindex3).inHand = false;
					meld_all.count -= 3;

				} else {
					// sindex2 at count - 3 means two matched tiles are in the tail, and the one
					// unmatched tail slot fills sindex1. Example: count 11 with matches at 4, 8
					// and 10 copies slot 9 into slot 4.
					if (sindex2 == meld_all.count - 3) {
						if (sindex3 == meld_all.count - 2) {
							offset1.setId(meld_all.tiles.get(
									meld_all.count - 1).getId());
							offset1.imageId = meld_all.tiles.get(
									meld_all.count - 1).imageId;
						} else if (sindex3 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(
									meld_all.count - 2).getId());
							offset1.imageId = meld_all.tiles.get(
									meld_all.count - 2).imageId;
						} else
							DebugLog.log("showGangPai  出错1111");

						meld_all.tiles.get(sindex1).setId(offset1.getId());
						meld_all.tiles.get(sindex1).imageId = offset1.imageId;

						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;
						meld_all.count -= 3;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					} else if (sindex2 == meld_all.count - 2) {
						// sindex2 and sindex3 are the last two slots, so slot count - 3 fills
						// sindex1.
						if (sindex3 == meld_all.count - 1) {
							offset1.setId(meld_all.tiles.get(
									meld_all.count - 3).getId());
							offset1.imageId = meld_all.tiles.get(
									meld_all.count - 3).imageId;

							meld_all.tiles.get(sindex1).setId(offset1.getId());
							meld_all.tiles.get(sindex1).imageId = offset1.imageId;

							meld_all.tiles.get(meld_all.count - 1).inHand = false;
							meld_all.tiles.get(meld_all.count - 2).inHand = false;
							meld_all.tiles.get(meld_all.count - 3).inHand = false;
							meld_all.count -= 3;
							sortHandByWild(meld_all,
									deskInfo.wildTile.getValue(),
									deskInfo.skinTile1.getValue(),
									deskInfo.skinTile2.getValue());

						} else
							DebugLog.log("showGangPai   出错2222");
					}
					else if (sindex3 == meld_all.count - 3) {
						// Only sindex3 is in the tail, at count - 3: the last tile goes to sindex2
						// and count - 2 to sindex1.
						offset1.setId(meld_all.tiles.get(meld_all.count - 1)
								.getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2)
								.getId());
						offset2.imageId = meld_all.tiles.get(meld_all.count - 2).imageId;

						meld_all.tiles.get(sindex1).setId(offset2.getId());
						meld_all.tiles.get(sindex1).imageId = offset2.imageId;

						meld_all.tiles.get(sindex2).setId(offset1.getId());
						meld_all.tiles.get(sindex2).imageId = offset1.imageId;

						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;

						meld_all.tiles.get(sindex1).inHand = true;
						meld_all.tiles.get(sindex2).inHand = true;
						meld_all.count -= 3;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());
					} else if (sindex3 == meld_all.count - 2) {
						// sindex3 at count - 2: the tail slots count - 3 and count - 1 fill
						// sindex1 and sindex2.
						offset1.setId(meld_all.tiles.get(meld_all.count - 1)
								.getId());
						offset1.imageId = meld_all.tiles.get(
								meld_all.count - 1).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 3)
								.getId());
						offset2.imageId = meld_all.tiles.get(
								meld_all.count - 3).imageId;

						meld_all.tiles.get(sindex1).setId(offset2.getId());
						meld_all.tiles.get(sindex1).imageId = offset2.imageId;

						meld_all.tiles.get(sindex2).setId(offset1.getId());
						meld_all.tiles.get(sindex2).imageId = offset1.imageId;

						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;

						meld_all.tiles.get(sindex1).inHand = true;
						meld_all.tiles.get(sindex2).inHand = true;
						meld_all.count -= 3;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());
					} else if (sindex3 == meld_all.count - 1) {
						// sindex3 is the last slot: count - 3 and count - 2 fill sindex1 and
						// sindex2.
						offset1.setId(meld_all.tiles.get(meld_all.count - 2)
								.getId());
						offset1.imageId = meld_all.tiles.get(
								meld_all.count - 2).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 3)
								.getId());
						offset2.imageId = meld_all.tiles.get(
								meld_all.count - 3).imageId;

						meld_all.tiles.get(sindex1).setId(offset2.getId());
						meld_all.tiles.get(sindex1).imageId = offset2.imageId;

						meld_all.tiles.get(sindex2).setId(offset1.getId());
						meld_all.tiles.get(sindex2).imageId = offset1.imageId;

						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;

						meld_all.tiles.get(sindex1).inHand = true;
						meld_all.tiles.get(sindex2).inHand = true;
						meld_all.count -= 3;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());
					} else {
						// 三张杠牌都不在最后三张里
						meld_all.tiles.get(sindex1).inHand = false;
						meld_all.tiles.get(sindex2).inHand = false;
						meld_all.tiles.get(sindex3).inHand = false;

						// All three tail tiles overwrite the matched slots (count - 2 to sindex1,
						// count - 1 to sindex2, count - 3 to sindex3) and the matched slots are
						// shown again below, so the earlier hiding does not last. Example: count
						// 11 with matches at 1, 4 and 7 gives them slots 9, 10 and 8.
						offset1.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset1.setId(meld_all.tiles.get(meld_all.count - 1).getId());
						offset1.imageId = meld_all.tiles.get(meld_all.count - 1).imageId;

						offset2.setId(meld_all.tiles.get(meld_all.count - 2)
								.getId());
						offset2.imageId = meld_all.tiles.get(
								meld_all.count - 2).imageId;

						offset3.setId(meld_all.tiles.get(meld_all.count - 3)
								.getId());
						offset3.imageId = meld_all.tiles.get(
								meld_all.count - 3).imageId;

						meld_all.tiles.get(sindex1).setId(offset2.getId());
						meld_all.tiles.get(sindex1).imageId = offset2.imageId;

						meld_all.tiles.get(sindex2).setId(offset1.getId());
						meld_all.tiles.get(sindex2).imageId = offset1.imageId;

						meld_all.tiles.get(sindex3).setId(offset3.getId());
						meld_all.tiles.get(sindex3).imageId = offset3.imageId;

						meld_all.tiles.get(meld_all.count - 1).inHand = false;
						meld_all.tiles.get(meld_all.count - 2).inHand = false;
						meld_all.tiles.get(meld_all.count - 3).inHand = false;

						meld_all.tiles.get(sindex1).inHand = true;
						meld_all.tiles.get(sindex2).inHand = true;
						meld_all.tiles.get(sindex3).inHand = true;
						meld_all.count -= 3;
						sortHandByWild(meld_all,
								deskInfo.wildTile.getValue(),
								deskInfo.skinTile1.getValue(),
								deskInfo.skinTile2.getValue());

					}
				}
				break;
			case 1:
			{
				// Other seats hide their last three slots, so they need at least three.
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).y += (deskDrawInfo.rightMeldHeight - 1) * 3;
				}

				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.count -= 3;

				break;
			}
			case 2:
			{
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).x -= deskDrawInfo.oppositeMeldWidth * 3 + 8;
				}
				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.count -= 3;
				break;
			}
			case 3:
			{
				for (byte i = 0; i < meld_all.count; i++) {
					meld_all.tiles.get(i).y -= (deskDrawInfo.leftMeldHeight - 2) * 3;
				}
				meld_all.tiles.get(meld_all.count - 1).inHand = false;
				meld_all.tiles.get(meld_all.count - 2).inHand = false;
				meld_all.tiles.get(meld_all.count - 3).inHand = false;
				meld_all.count -= 3;
				break;
			}
			default:
				break;
		}
		// Advances the meld row on every path that got past the seat 0 search.
		meld_all.gangs.get(meld_all.meldCount).visible = true;
		meld_all.meldCount++;
		// 杠后桌面上打出的牌不再显示
		deskInfo.screenPos.inHand = false;
	}

	/**
	 * 手上面是否有至少两张相同的牌（可以碰）
	 * @param mj_number
	 * @param mj_array
	 */
	public static boolean hasAtLeastTwo(short mj_number, HandTiles mj_array) {
		// Stops at the second match, so the result is true for two or more copies among the first
		// count slots.
		boolean can_peng = false;
		byte count = 0;
		for (byte i = 0; i < mj_array.count; i++) {
			if (mj_number == mj_array.tiles.get(i).getValue()) {
				count++;
				if (2 == count)
					break;
			}
		}

		if (count > 1) {
			can_peng = true;
		} else {
			can_peng = false;
		}

		return can_peng;
	}

	/**
	 * 收集自家可以杠的牌（赖子、红中、发财、皮子、暗杠、补杠），放入杠牌栏
	 * @param deskInfo
	 * @return 可以杠的数目
	 */
	public static byte collectActionOptions(GameBoard deskInfo) {


		// Rebuilds the seven-slot kong option bar for seat 0 and returns how many slots it filled.
		// Slot 0 is the wild tile, 1 the value 21, 2 the value 22 (1041 mode) or skinTile1 (1042
		// mode), 3 skinTile2 (1042 mode), and 4..6 hold four-of-a-kind and add-on candidates. The
		// levels 64 and 32 equal the type codes that handleAction routes to showOpenKong and
		// showConcealedKong.
		byte mingang_count = 0;

		HandTiles handtiles = deskInfo.playerAreas[0];
		GangDisplay gang_bar = deskInfo.gangDisplay;

		// All seven slots are cleared first so options from an earlier call do not remain; the bar
		// is set hidden and nothing here shows it.
		for (byte i = 0; i < 7; i++) {
			gang_bar.slots.get(i).inHand = false;
			gang_bar.slots.get(i).level = 0;
			gang_bar.slots.get(i).setId((short) 0);
		}

		gang_bar.visible = false;

		// 手上有特殊牌就显示
		for (byte inhand_index = 0; inhand_index < handtiles.count; inhand_index++) {
			// Each special slot takes the image and id of the first matching hand tile and is
			// counted once; the continue skips the remaining checks for a tile whose slot is
			// already filled.
			if (handtiles.tiles.get(inhand_index).getValue() == deskInfo.wildTile.getValue()) {
				if (gang_bar.slots.get(0).inHand) {
					continue;
				}
				gang_bar.slots.get(0).imageId = handtiles.tiles
						.get(inhand_index).imageId;
				gang_bar.slots.get(0).setId(handtiles.tiles.get(
						inhand_index).getId());
				gang_bar.slots.get(0).level = 64;
				gang_bar.slots.get(0).inHand = true;
				mingang_count++;
			}

			if (handtiles.tiles.get(inhand_index).getValue() == 21) {
				if (gang_bar.slots.get(1).inHand) {
					continue;
				}
				gang_bar.slots.get(1).imageId = handtiles.tiles
						.get(inhand_index).imageId;
				gang_bar.slots.get(1).setId(handtiles.tiles.get(
						inhand_index).getId());
				gang_bar.slots.get(1).level = 64;
				gang_bar.slots.get(1).inHand = true;
				mingang_count++;
			}
			// Slots 2 and 3 depend on the mode; in any other mode they stay empty.
			if (GameConfig.minId == 1041) {
				if (handtiles.tiles.get(inhand_index).getValue() == 22) {
					if (gang_bar.slots.get(2).inHand == false) {

						gang_bar.slots.get(2).imageId = handtiles.tiles
								.get(inhand_index).imageId;
						gang_bar.slots.get(2).setId(handtiles.tiles
								.get(inhand_index).getId());
						gang_bar.slots.get(2).level = 64;
						gang_bar.slots.get(2).inHand = true;
						mingang_count++;
					}
				}
			} else if (GameConfig.minId == 1042) {
				if (handtiles.tiles.get(inhand_index).getValue() == deskInfo.skinTile1
						.getValue()) {
					if (gang_bar.slots.get(2).inHand) {
						continue;
					}
					gang_bar.slots.get(2).imageId = handtiles.tiles
							.get(inhand_index).imageId;
					gang_bar.slots.get(2).setId(handtiles.tiles
							.get(inhand_index).getId());
					gang_bar.slots.get(2).level = 64;
					gang_bar.slots.get(2).inHand = true;
					mingang_count++;
				}
				if (handtiles.tiles.get(inhand_index).getValue() == deskInfo.skinTile2
						.getValue()) {
					if (gang_bar.slots.get(3).inHand == false) {
						gang_bar.slots.get(3).imageId = handtiles.tiles
								.get(inhand_index).imageId;
						gang_bar.slots.get(3).setId(handtiles.tiles
								.get(inhand_index).getId());
						gang_bar.slots.get(3).level = 64;
						gang_bar.slots.get(3).inHand = true;
						mingang_count++;
					}
				}


			}

		}

		// 判断玩家手上面是否有暗杠（四张相同的牌）
		for (byte find_index_jj = 0; find_index_jj < handtiles.count; find_index_jj++) {
			// Four of a kind among ordinary tiles (getMeldType -1): for each slot, later equal
			// tiles are counted up to three, so exactly 3 only occurs at the first of four copies.
			// Example: [3, 3, 3, 3] counts 3 at slot 0, then 2, 1 and 0, so the set is offered
			// once.
			short tmp_mj = handtiles.tiles.get(find_index_jj).getValue();

			if (getMeldType(tmp_mj, deskInfo) == -1) {
				byte count = 0;
				List<Tile> arr = handtiles.tiles;
				// 统计后面与它相同的牌
				for (int i = find_index_jj + 1; i < handtiles.count; i++) {
					if (arr.get(i).getValue() == tmp_mj) {
						count++;
						if (count > 2) {
							break;
						}
					}
				}

				// The candidate goes into the first free slot among 4, 5 and 6; with all three
				// taken it is dropped and not counted.
				if (3 == count) {
					if (gang_bar.slots.get(4).inHand == false) {
						gang_bar.slots.get(4).imageId = handtiles.tiles
								.get(find_index_jj).imageId;
						gang_bar.slots.get(4).setId(handtiles.tiles.get(
								find_index_jj).getId());
						gang_bar.slots.get(4).level = 32;
						gang_bar.slots.get(4).inHand = true;
						mingang_count++;
					}
					else if (gang_bar.slots.get(5).inHand == false) {
						gang_bar.slots.get(5).imageId = handtiles.tiles
								.get(find_index_jj).imageId;
						gang_bar.slots.get(5).setId(handtiles.tiles.get(
								find_index_jj).getId());
						gang_bar.slots.get(5).level = 32;
						gang_bar.slots.get(5).inHand = true;
						mingang_count++;
					}
					else if (gang_bar.slots.get(6).inHand == false) {
						gang_bar.slots.get(6).imageId = handtiles.tiles
								.get(find_index_jj).imageId;
						gang_bar.slots.get(6).setId(handtiles.tiles.get(
								find_index_jj).getId());
						gang_bar.slots.get(6).level = 32;
						gang_bar.slots.get(6).inHand = true;
						mingang_count++;
					}

				}
			}
		}

		// 判断碰过的刻子手上是否还有一张可以补杠
		for (byte find_ke_index = 0; find_ke_index < handtiles.meldCount; find_ke_index++) {
			DebugLog.log("opt :draw = " + handtiles.gangs.get(find_ke_index).visible + " mj_value = " + handtiles.gangs.get(find_ke_index).value );
			// A visible meld with a stored value other than 0 and the concealed marker 145 can
			// take a fourth tile. Every hand tile with that value is offered at level 64, sharing
			// slots 4..6 with the four-of-a-kind candidates.
			if (handtiles.gangs.get(find_ke_index).visible
					&& handtiles.gangs.get(find_ke_index).value != 0
					&& handtiles.gangs.get(find_ke_index).value != 145) {

				for (byte find_card = 0; find_card < handtiles.count; find_card++) {
					if (handtiles.gangs.get(find_ke_index).value == handtiles.tiles
							.get(find_card).getValue()) {

						if (gang_bar.slots.get(4).inHand == false) {
							gang_bar.slots.get(4).imageId = handtiles.tiles
									.get(find_card).imageId;
							gang_bar.slots.get(4).setId(handtiles.tiles.get(
									find_card).getId());
							gang_bar.slots.get(4).level = 64;
							gang_bar.slots.get(4).inHand = true;
							mingang_count++;

						} else if (gang_bar.slots.get(5).inHand == false) {
							gang_bar.slots.get(5).imageId = handtiles.tiles
									.get(find_card).imageId;
							gang_bar.slots.get(5).setId(handtiles.tiles.get(
									find_card).getId());
							gang_bar.slots.get(5).level = 64;
							gang_bar.slots.get(5).inHand = true;
							mingang_count++;

						} else if (gang_bar.slots.get(6).inHand == false) {
							gang_bar.slots.get(6).imageId = handtiles.tiles
									.get(find_card).imageId;
							gang_bar.slots.get(6).setId(handtiles.tiles.get(
									find_card).getId());
							gang_bar.slots.get(6).level = 64;
							gang_bar.slots.get(6).inHand = true;
							mingang_count++;

						}

					}
				}
			}
		}


		// The result counts filled slots, not distinct tiles.
		return mingang_count;

	}

	/**
	 * 显示开杠（特殊牌单张杠或补杠）
	 * @param deskinfo
	 * @param meld_index
	 * @param mj_value
	 */
	private void showOpenKong(GameBoard deskinfo, byte meld_index, short mj_value) {

		// Adds one tile to a seat's special row (wild, value 21, value 22 in the 1041 mode,
		// skinTile1 or skinTile2 in the 1042 mode) or, if no row takes it, to an existing meld
		// with the same value as an add-on kong. For seat 0 the first slot holding mj_value is
		// found first and the call returns if there is none; other seats just lose their last
		// slot.
		boolean have_gang = false;
		byte mindex = -1;
		HandTiles all_meld = deskinfo.playerAreas[meld_index];
		Tile offset1 = new Tile();

		if (meld_index == 0) {
			for (byte i = 0; i < all_meld.count; i++) {
				if (mj_value == all_meld.tiles.get(i).getValue()) {
					mindex = i;
					break;
				}

			}
			if (-1 == mindex) {
				DebugLog
						.log("showKaiGang出错，在用户手上没有找到要杠的牌!");
				return;
			}
			DebugLog.log("showKaiGang !  mj="
					+ all_meld.tiles.get(mindex).getValue());

		}

		// 赖子
		if (mj_value == deskinfo.wildTile.getValue()) {

			String name_laizi = deskinfo.letterTable[meld_index]
					+ Short.toString((short) (deskinfo.seatScoreSteps[meld_index] + mj_value));
			if (1 == GameConfig.statusFlag) {
				name_laizi = "s" + name_laizi;
			}
			DebugLog.log("" + name_laizi);
			int rid = BitmapUtil.getDrawableId(context, name_laizi);
			// The row entry at laiziCount gets the face image; it is shown and laiziCount advanced
			// only after the hand update and a short pause.
			all_meld.laiziTiles.get(all_meld.laiziCount).imageId = rid;

			if (meld_index != 0) {
				all_meld.tiles.get(all_meld.count - 1).inHand = false;
				all_meld.count--;
			} else {

				// Seat 0: the last tile is saved and, if mindex is not the last slot, copied into
				// mindex; the last slot is hidden, count lowered and the hand re-sorted. Example:
				// count 14 and mindex 3 move slot 13 into slot 3 and leave count at 13.
				deskinfo.playerAreas[meld_index].tiles.get(mindex).inHand = false;
				offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
				offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
				// 最后一张牌移到杠出的牌的位置
				if (mindex != all_meld.count - 1) {
					all_meld.tiles.get(mindex).setId(offset1.getId());
					all_meld.tiles.get(mindex).imageId = offset1.imageId;
					all_meld.tiles.get(all_meld.count - 1).inHand = false;
					deskinfo.playerAreas[meld_index].tiles.get(mindex).inHand = true;

					all_meld.count--;
					sortHandByWild(all_meld,
							deskinfo.wildTile.getValue(),
							deskinfo.skinTile1.getValue(),
							deskinfo.skinTile2.getValue());

				} else {
					all_meld.count--;
				}
			}

			// Thread.sleep blocks the calling thread for 100 ms before the row tile appears; an
			// interrupt is only printed.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			all_meld.laiziTiles.get(all_meld.laiziCount).inHand = true;
			all_meld.laiziCount++;
			have_gang = true;

		}

		// 红中
		if (mj_value == 21) {
			// The same steps as the wild branch, on hongzhongTiles and hongzhongCount.
			String name_fei = deskinfo.letterTable[meld_index]
					+ Short.toString((short) (deskinfo.seatScoreSteps[meld_index] + mj_value));
			if (1 == GameConfig.statusFlag) {
				name_fei = "s" + name_fei;
			}
			DebugLog.log("" + name_fei);

			int rid = BitmapUtil.getDrawableId(context, name_fei);
			all_meld.hongzhongTiles.get(all_meld.hongzhongCount).imageId = rid;

			if (meld_index != 0) {
				all_meld.tiles.get(all_meld.count - 1).inHand = false;
				all_meld.count--;
			} else {
				all_meld.tiles.get(mindex).inHand = false;
				offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
				offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
				if (mindex != deskinfo.playerAreas[meld_index].count - 1) {
					all_meld.tiles.get(mindex).setId(offset1.getId());
					all_meld.tiles.get(mindex).imageId = offset1.imageId;
					all_meld.tiles.get(all_meld.count - 1).inHand = false;
					all_meld.tiles.get(mindex).inHand = true;

					all_meld.count--;
					sortHandByWild(all_meld,
							deskinfo.wildTile.getValue(),
							deskinfo.skinTile1.getValue(),
							deskinfo.skinTile2.getValue());

				} else {
					all_meld.count--;
				}

			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			all_meld.hongzhongTiles.get(all_meld.hongzhongCount).inHand = true;
			all_meld.hongzhongCount++;
			have_gang = true;
		}

		// 发财
		if (GameConfig.minId == 1041) {
			// 1041 mode: value 22 goes to facaiTiles with the same steps.
			if (mj_value == 22) {
				String name_fei = deskinfo.letterTable[meld_index]
						+ Short.toString((short) (deskinfo.seatScoreSteps[meld_index] + mj_value));
				if (1 == GameConfig.statusFlag) {
					name_fei = "s" + name_fei;
				}
				DebugLog.log("" + name_fei);

				int rid = BitmapUtil.getDrawableId(context, name_fei);
				all_meld.facaiTiles.get(all_meld.facaiCount).imageId = rid;

				if (meld_index != 0) {
					all_meld.tiles.get(all_meld.count - 1).inHand = false;
					all_meld.count--;
				} else {
					all_meld.tiles.get(mindex).inHand = false;
					offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
					offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
					if (mindex != deskinfo.playerAreas[meld_index].count - 1) {
						all_meld.tiles.get(mindex).setId(offset1.getId());
						all_meld.tiles.get(mindex).imageId = offset1.imageId;
						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(mindex).inHand = true;

						all_meld.count--;
						sortHandByWild(all_meld,
								deskinfo.wildTile.getValue(),
								deskinfo.skinTile1.getValue(),
								deskinfo.skinTile2.getValue());

					} else {
						all_meld.count--;
					}

				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				all_meld.facaiTiles.get(all_meld.facaiCount).inHand = true;
				all_meld.facaiCount++;
				have_gang = true;
			}
		}

		// 皮子
		else if (GameConfig.minId == 1042) {
			DebugLog.log("" + deskinfo.skinTile1.getValue() + ""
					+ mj_value);
			// 1042 mode: skinTile1 goes to pengPosTiles and skinTile2 to gangPosTiles, each with
			// the same hand update.
			if (mj_value == deskinfo.skinTile1.getValue()) {

				String name_pi1 = deskinfo.letterTable[meld_index]
						+ Short.toString((short) (deskinfo.seatScoreSteps[meld_index] + mj_value));
				if (1 == GameConfig.statusFlag) {
					name_pi1 = "s" + name_pi1;
				}
				DebugLog.log("" + name_pi1);

				int rid = BitmapUtil.getDrawableId(context, name_pi1);
				all_meld.pengPosTiles.get(all_meld.pengPosCount).imageId = rid;
				if (meld_index != 0) {
					all_meld.tiles.get(all_meld.count - 1).inHand = false;
					all_meld.count--;
				} else {
					all_meld.tiles.get(mindex).inHand = false;
					offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
					offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
					if (mindex != deskinfo.playerAreas[meld_index].count - 1) {
						all_meld.tiles.get(mindex).setId(offset1.getId());
						all_meld.tiles.get(mindex).imageId = offset1.imageId;
						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(mindex).inHand = true;

						all_meld.count--;
						sortHandByWild(all_meld,
								deskinfo.wildTile.getValue(),
								deskinfo.skinTile1.getValue(),
								deskinfo.skinTile2.getValue());

					} else {
						all_meld.count--;
					}
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				all_meld.pengPosTiles.get(all_meld.pengPosCount).inHand = true;
				all_meld.pengPosCount++;
				have_gang = true;
			}

			if (mj_value == deskinfo.skinTile2.getValue()) {
				String name_pi2 = deskinfo.letterTable[meld_index]
						+ Short.toString((short) (deskinfo.seatScoreSteps[meld_index] + mj_value));
				if (1 == GameConfig.statusFlag) {
					name_pi2 = "s" + name_pi2;
				}
				DebugLog.log("" + name_pi2);
				int rid = BitmapUtil.getDrawableId(context, name_pi2);
				all_meld.gangPosTiles.get(all_meld.gangPosCount).imageId = rid;
				if (meld_index != 0) {
					all_meld.tiles.get(all_meld.count - 1).inHand = false;
					all_meld.count--;
				} else {
					all_meld.tiles.get(mindex).inHand = false;
					offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
					offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
					if (mindex != deskinfo.playerAreas[meld_index].count - 1) {
						all_meld.tiles.get(mindex).setId(offset1.getId());
						all_meld.tiles.get(mindex).imageId = offset1.imageId;
						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.tiles.get(mindex).inHand = true;

						all_meld.count--;
						sortHandByWild(all_meld,
								deskinfo.wildTile.getValue(),
								deskinfo.skinTile1.getValue(),
								deskinfo.skinTile2.getValue());

					} else {
						all_meld.count--;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				all_meld.gangPosTiles.get(all_meld.gangPosCount).inHand = true;
				all_meld.gangPosCount++;
				have_gang = true;

			}


		}

		// 不是特殊牌，就是在碰过的刻子上补杠
		if (!have_gang) {
			// Only when no special row took the tile: the first meld whose stored value equals
			// mj_value copies its first image into its fourth, and the loop stops there. If no
			// meld matches, the hand is left unchanged.
			for (byte itkezi = 0; itkezi < all_meld.meldCount; itkezi++) {
				if (all_meld.gangs.get(itkezi).value == mj_value) {
					DebugLog.log("找到碰杠的牌  牌值为:" + mj_value);
					all_meld.gangs.get(itkezi).fourthTile.imageId =
							all_meld.gangs.get(itkezi).firstTile.imageId;

					// 高4位为座位，低4位为刻子序号
					deskinfo.huSeat = (byte) ((meld_index << 4) & 0xF0);
					// Example: seat 2 and meld 1 give 0x21. handleAction's hu case splits it with
					// >> 4 and & 0xF, and placeDrawnCard resets it to -1 on the next draw, so it
					// only serves a hu handled before then.
					deskinfo.huSeat = (byte) (deskinfo.huSeat | (itkezi & 0xF));

					if (meld_index != 0) {
						all_meld.tiles.get(all_meld.count - 1).inHand = false;
						all_meld.count--;
					} else {
						all_meld.tiles.get(mindex).inHand = false;
						offset1.setId(all_meld.tiles.get(all_meld.count - 1).getId());
						offset1.imageId = all_meld.tiles.get(all_meld.count - 1).imageId;
						if (mindex != deskinfo.playerAreas[meld_index].count - 1) {
							all_meld.tiles.get(mindex).setId(offset1.getId());
							all_meld.tiles.get(mindex).imageId = offset1.imageId;
							all_meld.tiles.get(all_meld.count - 1).inHand = false;
							all_meld.tiles.get(mindex).inHand = true;

							all_meld.count--;
							sortHandByWild(all_meld,
									deskinfo.wildTile.getValue(),
									deskinfo.skinTile1.getValue(),
									deskinfo.skinTile2.getValue());

						} else {
							all_meld.count--;
						}

					}
					break;
				}
			}
		}
	}

	/**
	 * 判断玩家可以吃牌的选择（最多三种吃法）
	 * @param last_out_mj
	 * @param desk_info
	 * @return 可以吃的方案数
	 */
	public final byte checkChiOptions(Tile last_out_mj, GameBoard desk_info) {


		// Fills the three chi options for seat 0 against the last discard and returns how many are
		// usable. With r the discard's rank, option 0 is r-2, r-1, r; option 1 is r-1, r, r+1;
		// option 2 is r, r+1, r+2; in each, handTiles, melds and discards hold those three tiles
		// in that order.
		DebugLog.log("last out mj = " + last_out_mj.getValue());
		// Suit and rank come from the discard's id (bits 4..7 and 0..3), while hand tiles are
		// compared through getSuit and getRank.
		short lastOutValue = (short) last_out_mj.getId();
		byte cur_type_color = (byte) ((lastOutValue >> 4) & 0xF);
		// 牌号(数字)
		byte cur_card_rank = (byte) (lastOutValue & 0xF);

		HandTiles player_handcards = desk_info.playerAreas[0];

		// The discard's face uses the id's low byte plus a fixed 100 rather than seatScoreSteps;
		// an id of 0x23 gives the suffix 135.
		String name = desk_info.letterTable[0]
				+ Short.toString((short) ((lastOutValue & 0xFF) + 100));

		if (1 == GameConfig.statusFlag){
			name = "s" + name;
		}
		int rid = BitmapUtil.getDrawableId(context, name);

		byte spread_count = 0;
		// 先把三种吃法的数据清空
		for (byte emt = 0; emt < desk_info.chiChoices.size(); emt++) {
			// All options are cleared first; an id of 0 means empty in the tests below, which is
			// what lets each position take the first matching hand tile.
			desk_info.chiChoices.get(emt).ready = false;
			desk_info.chiChoices.get(emt).handTiles.setId((short) 0);
			desk_info.chiChoices.get(emt).melds.setId((short) 0);
			desk_info.chiChoices.get(emt).discards.setId((short) 0);
			desk_info.chiChoices.get(emt).tileCount = 0;
			desk_info.chiChoices.get(emt).scoreA = 0;
			desk_info.chiChoices.get(emt).scoreB = 0;
		}

		// 把最后出的牌也加入吃牌面板里面
		desk_info.chiChoices.get(0).discards.setId(lastOutValue);
		desk_info.chiChoices.get(0).discards.imageId = rid;
		// scoreB holds the discard's id in all three options, while tileCount and scoreA receive
		// the ids of the two hand tiles.
		desk_info.chiChoices.get(0).scoreB = lastOutValue;

		desk_info.chiChoices.get(1).melds.setId(lastOutValue);
		desk_info.chiChoices.get(1).melds.imageId = rid;
		desk_info.chiChoices.get(1).scoreB = lastOutValue;

		desk_info.chiChoices.get(2).handTiles.setId(lastOutValue);
		desk_info.chiChoices.get(2).handTiles.imageId = rid;
		desk_info.chiChoices.get(2).scoreB = lastOutValue;

		// One pass over the hand fills each empty position from the first tile of the discard's
		// suit with the needed rank; a tile of rank r-1 serves options 0 and 1, and one of rank
		// r+1 serves options 1 and 2. For r of 1 or 2 there is simply no r-2 match.
		for (byte check_tile = 0; check_tile < player_handcards.count; check_tile++) {
			if (cur_type_color == player_handcards.tiles.get(check_tile).getSuit()) {
				if (cur_card_rank - 2 == player_handcards.tiles.get(check_tile).getRank()
						&& desk_info.chiChoices.get(0).handTiles.getId() == 0) {
					desk_info.chiChoices.get(0).handTiles.imageId = player_handcards.tiles.get(check_tile).imageId;
					desk_info.chiChoices.get(0).handTiles.setId((player_handcards.tiles.get(check_tile).getId()));
					desk_info.chiChoices.get(0).tileCount = player_handcards.tiles.get(check_tile).getId();
				}

				if (cur_card_rank - 1 == player_handcards.tiles.get(check_tile).getRank()) {
					if (desk_info.chiChoices.get(0).melds.getId() == 0) {
						desk_info.chiChoices.get(0).melds.imageId = player_handcards.tiles.get(check_tile).imageId;
						desk_info.chiChoices.get(0).melds.setId((player_handcards.tiles.get(check_tile).getId()));
						desk_info.chiChoices.get(0).scoreA = player_handcards.tiles.get(check_tile).getId();
					}
					if (desk_info.chiChoices.get(1).handTiles.getId() == 0) {
						desk_info.chiChoices.get(1).handTiles.imageId = player_handcards.tiles.get(check_tile).imageId;
						desk_info.chiChoices.get(1).handTiles.setId((player_handcards.tiles.get(check_tile).getId()));
						desk_info.chiChoices.get(1).tileCount = player_handcards.tiles.get(check_tile).getId();
					}
				}

				if (cur_card_rank + 1 == player_handcards.tiles.get(check_tile).getRank()) {
					if (desk_info.chiChoices.get(1).discards.getId() == 0) {
						desk_info.chiChoices.get(1).discards.imageId = player_handcards.tiles.get(check_tile).imageId;
						desk_info.chiChoices.get(1).discards.setId(player_handcards.tiles.get(check_tile).getId());
						desk_info.chiChoices.get(1).scoreA = player_handcards.tiles.get(check_tile).getId();
					}

					if (desk_info.chiChoices.get(2).melds.getId() == 0) {
						desk_info.chiChoices.get(2).melds.imageId = player_handcards.tiles.get(check_tile).imageId;
						desk_info.chiChoices.get(2).melds.setId(player_handcards.tiles.get(check_tile).getId());
						desk_info.chiChoices.get(2).tileCount = player_handcards.tiles.get(check_tile).getId();
					}

				}

				if (cur_card_rank + 2 == player_handcards.tiles.get(check_tile).getRank()
						&& desk_info.chiChoices.get(2).discards.getId() == 0) {

					desk_info.chiChoices.get(2).discards.imageId = player_handcards.tiles.get(check_tile).imageId;
					desk_info.chiChoices.get(2).discards.setId((player_handcards.tiles.get(check_tile).getId()));
					desk_info.chiChoices.get(2).scoreA = player_handcards.tiles.get(check_tile).getId();
				}
			}
		}

		// 赖子和皮子不能用来吃
		if ((desk_info.chiChoices.get(0).tileCount != 0)
				&& (desk_info.chiChoices.get(0).scoreA != 0)) {
			// An option counts only when both hand ids are set and neither low byte equals the
			// wild value; the 1042 mode also rejects both skin values. In a mode other than 1041
			// and 1042 no option becomes ready, so the result is 0. Example: discard rank 5 with
			// ranks 3, 4 and 6 of its suit in hand makes options 0 and 1 ready and returns 2.
			if (((desk_info.chiChoices.get(0).tileCount & 0xff) != desk_info.wildTile
					.getValue())
					&& ((desk_info.chiChoices.get(0).scoreA & 0xff) != desk_info.wildTile
					.getValue())) {
				if (GameConfig.minId == 1041) {

					desk_info.chiChoices.get(0).ready = true;
					spread_count++;
				} else if (GameConfig.minId == 1042) {
					if (((desk_info.chiChoices.get(0).tileCount & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(0).tileCount & 0xff) != desk_info.skinTile2
							.getValue())
							&& ((desk_info.chiChoices.get(0).scoreA & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(0).scoreA & 0xff) != desk_info.skinTile2
							.getValue())) {
						desk_info.chiChoices.get(0).ready = true;
						spread_count++;
					}
				}

			} else {
				desk_info.chiChoices.get(0).ready = false;
			}
		}

		// The same rule for option 1.
		if ((desk_info.chiChoices.get(1).tileCount != 0)
				&& (desk_info.chiChoices.get(1).scoreA != 0)) {
			if (((desk_info.chiChoices.get(1).tileCount & 0xff) != desk_info.wildTile
					.getValue())
					&& ((desk_info.chiChoices.get(1).scoreA & 0xff) != desk_info.wildTile
					.getValue())) {
				if (GameConfig.minId == 1041) {
					spread_count++;
					desk_info.chiChoices.get(1).ready = true;
				} else if (GameConfig.minId == 1042) {
					if (((desk_info.chiChoices.get(1).tileCount & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(1).tileCount & 0xff) != desk_info.skinTile2
							.getValue())
							&& ((desk_info.chiChoices.get(1).scoreA & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(1).scoreA & 0xff) != desk_info.skinTile2
							.getValue())) {
						spread_count++;
						desk_info.chiChoices.get(1).ready = true;
					}
				}
			} else {
				desk_info.chiChoices.get(1).ready = false;
			}
		}

		// The same rule for option 2.
		if ((desk_info.chiChoices.get(2).tileCount != 0)
				&& (desk_info.chiChoices.get(2).scoreA != 0)) {
			if (((desk_info.chiChoices.get(2).tileCount & 0xff) != desk_info.wildTile
					.getValue())
					&& ((desk_info.chiChoices.get(2).scoreA & 0xff) != desk_info.wildTile
					.getValue())) {
				if (GameConfig.minId == 1041) {
					spread_count++;
					desk_info.chiChoices.get(2).ready = true;
				} else if (GameConfig.minId == 1042) {
					if (((desk_info.chiChoices.get(2).tileCount & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(2).tileCount & 0xff) != desk_info.skinTile2
							.getValue())
							&& ((desk_info.chiChoices.get(2).scoreA & 0xff) != desk_info.skinTile1
							.getValue())
							&& ((desk_info.chiChoices.get(2).scoreA & 0xff) != desk_info.skinTile2
							.getValue())) {
						spread_count++;
						desk_info.chiChoices.get(2).ready = true;
					}
				}
			} else {
				desk_info.chiChoices.get(2).ready = false;
			}
		}

		return spread_count;
	}

	/**
	 * Face image id for a tile at a seat, with the "s" prefix in status mode 1; getCardImageIdAt
	 * builds the same name without the prefix.
	 */
	public final int getCardImageId(GameBoard desk_info, byte meld_index,
			short mj_value) {
		String name = desk_info.letterTable[meld_index]
				+ Short.toString((short) (desk_info.seatScoreSteps[meld_index] + mj_value));
		if (1 == GameConfig.statusFlag){
			name = "s" + name;
		}
		return BitmapUtil.getDrawableId(context, name);
	}

	// 回收内存资源
	public final void release() {
		// Drops the context; later image lookups pass null to BitmapUtil.
		context = null;
	}

	/*
	 * 根据操作类型显示吃、碰、杠、胡
	 */
	public final void handleAction(byte seat_index, GameBoard desk_info,
			GameTable desk_draw_info, short decide_type, short[] data) {

		// Applies one action for seat_index, using only the low byte of data[0], data[1] and
		// data[2]. Codes 4 (chi) and 8 (peng) go to showChiPeng, 16 to showKong and 32 to
		// showConcealedKong with data[0], 64 to showOpenKong with data[2], and 128 records a hu;
		// each then shows bubble 0 for chi, 1 for peng, 2 for any kong or 3 for hu. Any other code
		// does nothing.
		short mj_number_array = 0;
		short mj_option_array1 = 0;
		short mj_option_array2 = 0;

		mj_number_array = (short) (data[0] & 0xFF);
		mj_option_array1 = (short) (data[1] & 0xFF);
		mj_option_array2 = (short) (data[2] & 0xFF);

		DebugLog.log(decide_type + "   seatindex = " + seat_index + ""
				+ mj_number_array + "" + mj_option_array1 + ""
				+ mj_option_array2);

		switch (decide_type) {

			// 吃
			case 4: {
				// Chi and peng share showChiPeng; the three meld values are data[0], data[1] and
				// data[2].
				showChiPeng(desk_info, seat_index, mj_number_array,
						mj_option_array1, mj_option_array2, desk_draw_info);

				BubbleOverlay.getInstance().showBubble((byte) 0, seat_index);

				break;
			}

			// 碰
			case 8: {
				showChiPeng(desk_info, seat_index, mj_number_array,
						mj_option_array1, mj_option_array2, desk_draw_info);

				BubbleOverlay.getInstance().showBubble((byte) 1, seat_index);
				break;
			}
			// 明杠
			case 16: {
				showKong(desk_info, seat_index, mj_number_array, desk_draw_info);

				BubbleOverlay.getInstance().showBubble((byte) 2, seat_index);
				break;
			}
			// 暗杠
			case 32: {
				showConcealedKong(desk_info, seat_index, mj_number_array,
						desk_draw_info);

				BubbleOverlay.getInstance().showBubble((byte) 2, seat_index);
				break;
			}

			// 开杠
			case 64: {
				// The open kong reads its tile from data[2], not data[0].
				showOpenKong(desk_info, seat_index, mj_option_array2);

				BubbleOverlay.getInstance().showBubble((byte) 2, seat_index);
				break;
			}
			// 胡牌
			case 128: {
				// Hu: the winner goes into selectedSlot. The winning value comes from the visible
				// discard marker, which is then hidden, or else from the meld recorded in huSeat
				// by showOpenKong, whose value is then set to 0 so collectActionOptions skips it.
				// With neither source selectedTileId keeps its old value.
				desk_info.selectedSlot = seat_index;
				if (desk_info.screenPos.inHand || desk_info.huSeat != -1) {
					short huvalue = 0;
					if (desk_info.screenPos.inHand) {
						huvalue = (short) desk_info.screenPos.getValue();
						desk_info.screenPos.inHand = false;
					} else if (desk_info.huSeat != -1) {

						// huSeat >> 4 is the seat and huSeat & 0xF the meld index: 0x21 reads seat
						// 2, meld 1.
						huvalue = (short) desk_info.playerAreas[desk_info.huSeat >> 4].gangs
								.get(desk_info.huSeat & 0xF).value;
						desk_info.playerAreas[desk_info.huSeat >> 4].gangs
								.get(desk_info.huSeat & 0xF).value = 0;
					}
					desk_info.selectedTileId = huvalue;
				}
				BubbleOverlay.getInstance().showBubble((byte) 3, seat_index);
				break;
			}
			default:
				break;
		}
	}

	/*
	 * 把摸到的牌放到手牌的最后
	 */
	public final void placeDrawnCard(byte seat_index, GameBoard desk_info,
			short cur_mj, GameTable desk_draw_info) {


		// Puts the drawn tile into the slot at index count of seat_index and lays it out past the
		// current tiles. st and sl are the new x and y, taken from slot 0 plus count hand steps
		// and a 10-unit gap that discardCard takes back when the seat discards. Example for seat
		// 0: slot 0 at x 40, count 13 and step 30 give 40 + 390 + 10 = 440.
		short st, sl;

		switch (seat_index) {
			case 0:
				 st = (short) (desk_info.playerAreas[0].tiles.get(0).x
						+ desk_info.playerAreas[0].count
						* desk_draw_info.seat0HandStep + 10);
				 sl =  (short) (desk_draw_info.seat0HandY + 6);
				break;

			case 1:

				 st = (short) (desk_info.playerAreas[1].tiles.get(0).x
						- desk_info.playerAreas[1].count
						* desk_draw_info.seat1HandStepX);
				 sl = (short) (desk_info.playerAreas[1].tiles.get(0).y
						+ desk_info.playerAreas[1].count
						* desk_draw_info.seat1HandStepY + 10);
				break;
			case 2:

				 // Seat 2 moves left, and its y is read from the target slot itself, so that slot
				 // must already hold a usable y.
				 st = (short) (desk_info.playerAreas[2].tiles.get(0).x
						- desk_info.playerAreas[2].count
						* desk_draw_info.seat2HandStep - 10);
				 sl = (short) (desk_info.playerAreas[2].tiles
						.get(desk_info.playerAreas[2].count).y);
				break;
			case 3:

				 st = (short) (desk_info.playerAreas[3].tiles.get(0).x
						- desk_info.playerAreas[3].count
						* desk_draw_info.seat3HandStepX);
				 sl = (short) (desk_info.playerAreas[3].tiles.get(0).y
						- desk_info.playerAreas[3].count
						* desk_draw_info.seat3HandStepY - 10);
				break;
			default:
				st = 0;
				sl = 0;
		}

		// lastDiscardTile is set to the drawing seat.
		desk_info.lastDiscardTile = seat_index;
		DebugLog.log("direct_flag=" + desk_info.lastDiscardTile);


		// The slot's size comes from tileOffsets[seat], its image from the seat's handDrawables
		// and its id from cur_mj.
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).width = (short) desk_info.tileOffsets[seat_index].x;
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).height = (short) desk_info.tileOffsets[seat_index].y;
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).imageId = desk_info.handDrawables[seat_index];
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).setId((short) cur_mj);
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).x = st;
		desk_info.playerAreas[seat_index].tiles
				.get(desk_info.playerAreas[seat_index].count).y = sl;

		if (seat_index == 0) {
			// Seat 0 replaces that image with the face: letterTable[0] plus the value + 100, so a
			// value of 35 gives the suffix 135.
			String name_a = desk_info.letterTable[seat_index]
					+ Short
					.toString((short) (desk_info.playerAreas[0].tiles
							.get(desk_info.playerAreas[0].count).getValue() + 100));

			if (1 == GameConfig.statusFlag) {
				name_a = "s" + name_a;
			}


			DebugLog.log("name = " + name_a
					+ " cardvalue = "
					+ desk_info.playerAreas[0].tiles
					.get(desk_info.playerAreas[0].count).getValue());
			int rid = BitmapUtil.getDrawableId(context, name_a);
			desk_info.playerAreas[0].tiles
					.get(desk_info.playerAreas[0].count).imageId = rid;
			desk_info.playerAreas[0].tiles
					.get(desk_info.playerAreas[0].count).inHand = true;
		}
		else {
			desk_info.playerAreas[seat_index].tiles
					.get(desk_info.playerAreas[seat_index].count).inHand = true;
		}

		// count rises only after the slot is filled, so the tiles list must have a slot at the old
		// count.
		desk_info.playerAreas[seat_index].count++;

		// 杠后补牌：把桌面上打出的牌放到杠牌的玩家那里
		if (-1 != desk_info.gangSeat && desk_info.screenPos.inHand) {
			// Runs only while gangSeat is set and the discard marker is still shown: the marker
			// tile is filed into gangSeat's rows by getMeldType, codes 1..5 to the wild, 21, 22,
			// skinTile1 and skinTile2 rows and -1 to discardSlots. Either way the marker is hidden
			// and gangSeat reset to -1, so this happens once.
			byte check_result = (byte)getMeldType(
					(short) desk_info.screenPos.getValue(), desk_info);

			HandTiles tip_slot=desk_info.playerAreas[desk_info.gangSeat];

			if (check_result >= 0) {

				switch (check_result) {
					case 1:
						// 赖子
						tip_slot.laiziTiles.get(tip_slot.laiziCount).imageId = getCardImageId(
								desk_info, (byte) desk_info.gangSeat,
								desk_info.screenPos.getValue());
						tip_slot.laiziTiles.get(tip_slot.laiziCount).inHand = true;
						tip_slot.laiziCount++;
						break;

					case 2:
						// 红中
						tip_slot.hongzhongTiles.get(tip_slot.hongzhongCount).imageId = getCardImageId(
								desk_info, (byte) desk_info.gangSeat,
								desk_info.screenPos.getValue());
						tip_slot.hongzhongTiles.get(tip_slot.hongzhongCount).inHand = true;
						tip_slot.hongzhongCount++;

						break;
					case 3:
						// 发财
						tip_slot.facaiTiles.get(tip_slot.facaiCount).imageId = getCardImageId(
								desk_info, (byte) desk_info.gangSeat,
								desk_info.screenPos.getValue());
						tip_slot.facaiTiles.get(tip_slot.facaiCount).inHand = true;
						tip_slot.facaiCount++;
						break;
					case 4:
						// 皮子
						tip_slot.pengPosTiles.get(tip_slot.pengPosCount).imageId = getCardImageId(
								desk_info, (byte) desk_info.gangSeat,
								desk_info.screenPos.getValue());
						tip_slot.pengPosTiles.get(tip_slot.pengPosCount).inHand = true;
						tip_slot.pengPosCount++;
						break;
					case 5:
						// 皮子
						tip_slot.gangPosTiles.get(tip_slot.gangPosCount).imageId = getCardImageId(
								desk_info, (byte) desk_info.gangSeat,
								desk_info.screenPos.getValue());
						tip_slot.gangPosTiles.get(tip_slot.gangPosCount).inHand = true;
						tip_slot.gangPosCount++;
						break;
					default:
						break;
				}
			}
			// 普通牌
			else {
				// In status mode 1 the discard image is rebuilt for gangSeat with the "s" name;
				// otherwise the marker's current image is reused.
				if (1 == GameConfig.statusFlag) {
					tip_slot.discardSlots.get(tip_slot.discardCount).imageId = getCardImageId(
							desk_info, (byte) desk_info.gangSeat,
							desk_info.screenPos.getValue());
				} else {
					tip_slot.discardSlots.get(tip_slot.discardCount).imageId = desk_info.screenPos.imageId;
				}

				tip_slot.discardSlots.get(tip_slot.discardCount).inHand = true;
				tip_slot.discardCount++;

				desk_info.screenPos.inHand = false;

				if (1 == GameConfig.statusFlag) {
					desk_info.drawEnabled = true;
					desk_info.drawEnabled = false;
				}

			}

			desk_info.screenPos.inHand = false;
			desk_info.gangSeat = -1;
		}

		// Clears huSeat on every draw, so a meld recorded by showOpenKong only supplies the
		// winning tile to a hu handled before the next draw.
		desk_info.huSeat = -1;
	}

	/*
	 * 出牌
	 */
	public final void discardCard(byte seat_index, short out_mj,
			GameBoard desk_info, GameTable desk_draw_info) {
		// Removes out_mj (seat 0) or a random slot (other seats) from the hand and shows the
		// discard marker. The whole body sits in a try block, so any exception, including an
		// interrupted sleep or a bad index, is logged and the remaining steps are skipped.
		try {
			short mj_number = 0;
			Tile cmj = new Tile();

			DebugLog.log("outcard--seatindex=" + seat_index
					+ " mj_value=" + out_mj);

			switch (seat_index) {
				case 0:
					// Takes back the 10-unit gap placeDrawnCard gave the last drawn tile.
					desk_info.playerAreas[0].tiles
							.get(desk_info.playerAreas[0].count - 1).x -= 10;


					// The raised slot is used when it is in range and holds out_mj; otherwise the
					// first slot with that value is searched. raisedIndex resets to -1 only when
					// it was in range.
					if(desk_info.raisedIndex>=0&&desk_info.raisedIndex<desk_info.playerAreas[0].count)
					{
						if(out_mj==desk_info.playerAreas[0].tiles.get(desk_info.raisedIndex).getValue())
						{
							mj_number=(short)desk_info.raisedIndex;
						}
						else
						{
							mj_number = -1;
							for (short fui = 0; fui < desk_info.playerAreas[0].count; fui++) {
								if (out_mj == desk_info.playerAreas[0].tiles
										.get(fui).getValue()) {
									mj_number = fui;
									break;
								}
							}
						}

						desk_info.raisedIndex=-1;
					}
					else
					{
						mj_number = -1;
						for (short fui = 0; fui < desk_info.playerAreas[0].count; fui++) {
							if (out_mj == desk_info.playerAreas[0].tiles
									.get(fui).getValue()) {
								mj_number = fui;
								break;
							}
						}

					}

					DebugLog.log("in outCard :card_index = "
							+ mj_number);

					// If out_mj is not in the hand the method stops; the hand keeps its tiles, but
					// the gap above has already been taken back.
					if (-1 == mj_number) {
						DebugLog
								.log("打牌里面出错了,在用户手上没有找到对应的牌!");
						break;
					}
					desk_info.playerAreas[0].tiles
							.get(mj_number).inHand = false;
					// The slot that will receive the last tile takes the last tile's y, so it
					// lines up with the row.
					desk_info.playerAreas[0].tiles
							.get(mj_number).y = desk_info.playerAreas[0].tiles
							.get(desk_info.playerAreas[0].count - 1).y;

					// 保存最后一张牌
					cmj.setId(desk_info.playerAreas[0].tiles
							.get(desk_info.playerAreas[0].count - 1).getId());
					cmj.imageId = desk_info.playerAreas[0].tiles
							.get(desk_info.playerAreas[0].count - 1).imageId;

					// 打牌到屏幕上
					desk_info.screenPos.imageId = getCardImageIdAt(
							desk_info, seat_index,
							desk_info.screenPos.getValue());
					// The marker image above comes from screenPos's current value, not out_mj;
					// this method does not set the marker's id. Thread.sleep then blocks the
					// calling thread for 90 ms.
					Thread.sleep(90);
					desk_info.screenPos.x = desk_draw_info.discardX0;
					desk_info.screenPos.y = desk_draw_info.discardY0;
					// step 0, direction equal to the seat and startMillis set to now reset the
					// outTiles timing state for this discard.
					desk_info.outTiles.step = (byte) 0;
					desk_info.outTiles.direction = (byte) 0;
					desk_info.outTiles.startMillis = System
							.currentTimeMillis();

					desk_info.screenPos.inHand = true;

					// canChi is set after every discard, whatever the seat.
					desk_info.canChi = true;

					// 最后一张牌移到打出的牌的位置
					if (mj_number != desk_info.playerAreas[0].count - 1) {
						// The same tail copy as in the meld methods: the saved last tile fills the
						// discarded slot, the last slot is hidden, count drops by one and the hand
						// is re-sorted. When the discarded tile was the last one, lowering count
						// is enough because its slot is already hidden.
						desk_info.playerAreas[0].tiles
								.get(mj_number).setId(cmj.getId());
						desk_info.playerAreas[0].tiles
								.get(mj_number).imageId = cmj.imageId;
						desk_info.playerAreas[0].tiles
								.get(mj_number).inHand = true;

						Thread.sleep(90);

						desk_info.playerAreas[0].tiles
								.get(desk_info.playerAreas[0].count - 1).inHand = false;
						desk_info.playerAreas[0].count--;
						sortHandByWild(
								desk_info.playerAreas[0],
								desk_info.wildTile.getValue(),
								desk_info.skinTile1.getValue(),
								desk_info.skinTile2.getValue());

					} else {

						desk_info.playerAreas[0].count--;
					}
					break;
				case 1: {
					// Other seats take back their own draw gap (seat 1 on y, seat 2 on x, seat 3
					// on y) and then discard a random slot.
					desk_info.playerAreas[1].tiles
							.get(desk_info.playerAreas[1].count - 1).y -= 10;
					// 随机选一张牌打出
					mj_number = (byte) (((int) ((Math.random() * 100)))
							% desk_info.playerAreas[1].count);

					// (int)(Math.random() * 100) is 0..99, so the index is 0..count-1; a count of
					// 0 throws ArithmeticException, which the catch logs.
					DebugLog.log("1:card_index = " + mj_number);

					// Hiding the chosen slot, showing it again and hiding the last slot leaves the
					// net effect of hiding the last slot and lowering count, so the hand shrinks
					// from the end.
					desk_info.playerAreas[1].tiles
							.get(mj_number).inHand = false;

					desk_info.screenPos.imageId = getCardImageIdAt(
							desk_info, seat_index,
							desk_info.screenPos.getValue());
					Thread.sleep(90);
					desk_info.screenPos.x = desk_draw_info.discardX1;
					desk_info.screenPos.y = desk_draw_info.discardY1;
					desk_info.outTiles.step = (byte) 0;
					desk_info.outTiles.direction = (byte) 1;
					desk_info.outTiles.startMillis = System
							.currentTimeMillis();
					desk_info.screenPos.inHand = true;

					desk_info.canChi = true;
					desk_info.playerAreas[1].tiles
							.get(mj_number).inHand = true;
					desk_info.playerAreas[1].tiles
							.get(desk_info.playerAreas[1].count - 1).inHand = false;
					desk_info.playerAreas[1].count--;
					break;
				}
				case 2: {
					desk_info.playerAreas[2].tiles
							.get(desk_info.playerAreas[2].count - 1).x += 10;
					// 随机选一张牌打出
					mj_number = (byte) (((int) ((Math.random() * 100)))
							% desk_info.playerAreas[2].count);

					DebugLog.log("2:card_index = " + mj_number);


					desk_info.playerAreas[2].tiles
							.get(mj_number).inHand = false;

					desk_info.screenPos.imageId = getCardImageIdAt(
							desk_info, seat_index,
							desk_info.screenPos.getValue());
					Thread.sleep(90);

					desk_info.screenPos.x = desk_draw_info.discardX2;
					desk_info.screenPos.y = desk_draw_info.discardY2;
					desk_info.outTiles.step = (byte) 0;
					desk_info.outTiles.direction = (byte) 2;
					desk_info.outTiles.startMillis = System
							.currentTimeMillis();
					desk_info.screenPos.inHand = true;

					desk_info.canChi = true;
					desk_info.playerAreas[2].tiles
							.get(mj_number).inHand = true;
					desk_info.playerAreas[2].tiles
							.get(desk_info.playerAreas[2].count - 1).inHand = false;
					desk_info.playerAreas[2].count--;

					break;
				}
				case 3: {

					desk_info.playerAreas[3].tiles
							.get(desk_info.playerAreas[3].count - 1).y += 10;
					// 随机选一张牌打出
					mj_number = (byte) (((int) ((Math.random() * 100)))
							% desk_info.playerAreas[3].count);

					DebugLog.log("3:card_index = " + mj_number);

					desk_info.playerAreas[3].tiles
							.get(mj_number).inHand = false;

					desk_info.screenPos.imageId = getCardImageIdAt(
							desk_info, seat_index,
							desk_info.screenPos.getValue());
					Thread.sleep(90);
					desk_info.screenPos.x = desk_draw_info.discardX3;
					desk_info.screenPos.y = desk_draw_info.discardY3;
					desk_info.outTiles.step = (byte) 0;
					desk_info.outTiles.direction = (byte) 3;
					desk_info.outTiles.startMillis = System
							.currentTimeMillis();

					desk_info.screenPos.inHand = true;

					desk_info.canChi = true;

					desk_info.playerAreas[3].tiles
							.get(mj_number).inHand = true;
					desk_info.playerAreas[3].tiles
							.get(desk_info.playerAreas[3].count - 1).inHand = false;
					desk_info.playerAreas[3].count--;

					break;
				}
				default:
					break;

			}

		} catch (Exception e) {
			DebugLog.log("outCard err:" + e.toString());
		}

	}

	/*
	 * 根据胡牌消息包，显示各家剩下的手牌
	 */
	public final void showHuAndLeftTiles(byte seat_index, byte[] data,
			GameBoard desk_info, GameTable desk_draw_info) {

		// Reveals hands after a hu. Each call carries one seat's tiles: data[1] is the count and
		// tile k is the short read at offset 2 + 2k. Values collect in tileGrid[seat] (entries
		// 0..13, count in entry 14); once exactly three seats' grid counts match their hand
		// counts, every grid is sorted and all four hands are laid out face up. Calls for seat 0
		// do nothing.
		byte i, j;
		byte mj_number, already_card_count;
		short[] mj_array;
		if (seat_index != 0) {
			try {
				mj_number = data[1];
				DebugLog.log("HuPai--seatindex= " + seat_index + ""
						+ mj_number);

				// Counts above 14 are only logged.
				if (mj_number <=14) {

					// 手牌数不一致时按消息包的数目显示
					if (mj_number != desk_info.playerAreas[seat_index].count) {
						// When the message count differs from the local hand, the first mj_number
						// slots are shown, the rest hidden, and count takes the message's value.
						DebugLog.log(
								"" + mj_number
										+ "  inhandcount="
										+ desk_info.playerAreas[seat_index].count);
						short huan = (short) desk_info.playerAreas[seat_index].count;
						for (short j1 = 0; j1 < huan; j1++) {
							desk_info.playerAreas[seat_index].tiles
									.get(j1).inHand = false;
						}
						for (short j1 = 0; j1 < mj_number; j1++) {
							desk_info.playerAreas[seat_index].tiles
									.get(j1).inHand = true;
						}
						desk_info.playerAreas[seat_index].count = mj_number;
					}

					mj_array = new short[mj_number];
					for (byte mj_index = 0; mj_index < mj_number; mj_index++) {
						mj_array[mj_index] = BitmapUtil.readShort(data,
								2 + mj_index * 2);
						DebugLog.log("before mj[" + mj_index + "]="
								+ mj_array[mj_index]);
					}

					DebugLog
							.log("showLeftMj inHandCount = "
									+ desk_info.playerAreas[seat_index].count);

					// Non-zero values are appended while entry 14 is below the hand count, with
					// the write index j kept in 0..14; zeros are skipped.
					for (i = 0, j = 0; desk_info.tileGrid[seat_index][14] < desk_info.playerAreas[seat_index].count
							&& i <= mj_number; i++)

					{
						if (mj_array[i] != 0 && (j < 15 && j >= 0)) {
							DebugLog.log("in showLeftMJ seatindex = "
									+ seat_index + "  index = " + j
									+ " players[seatindex].inHandCount = "
									+ desk_info.playerAreas[seat_index].count
									+ " deskInfo.daopumj[seatindex][14] = "
									+ desk_info.tileGrid[seat_index][14]);
							desk_info.tileGrid[seat_index][j] = mj_array[i];
							desk_info.tileGrid[seat_index][14]++;
							j++;
						}
					}

					DebugLog.log("" + desk_info.tileGrid[0][14] + ""
							+ desk_info.tileGrid[1][14] + ""
							+ desk_info.tileGrid[2][14] + ""
							+ desk_info.tileGrid[3][14]);

					// over_count counts the seats, seat 0 included, whose grid count equals their
					// hand count.
					int over_count = 0;

					for (byte etfind = 0; etfind < 4; etfind++) {

						if (desk_info.tileGrid[etfind][14]
								== desk_info.playerAreas[etfind].count) {
							over_count++;
							DebugLog
									.log("over_count = "
											+ over_count);
						}
					}

					// 三家的牌都收到了才显示
					if (over_count == 3) {
						// The winner (selectedSlot) with a count of the form 3k + 2 keeps its last
						// entry unsorted; every other grid is fully sorted. Example: a winner with
						// 14 tiles has (14 - 2) % 3 = 0, so entry 13 stays last.
						for (byte i1 = 0; i1 < 4; i1++) {
							if (i1 != desk_info.selectedSlot
									|| (desk_info.playerAreas[i1].count - 2) % 3 != 0) {
								sortHandTiles(desk_info.tileGrid[i1],
										false, desk_info.wildTile
												.getValue(),
										desk_info.skinTile1.getValue(),
										desk_info.skinTile2
												.getValue());

							} else {
								sortHandTiles(desk_info.tileGrid[i1],
										true, desk_info.wildTile
												.getValue(),
										desk_info.skinTile1.getValue(),
										desk_info.skinTile2
												.getValue());

							}

						}

						// canPeng is turned off once the hands are revealed.
						desk_info.canPeng = false;

						DebugLog
								.log("over_count ="
										+ over_count
										+ " hupai_seat = "
										+ desk_info.selectedSlot);

						if (3 == over_count) {
							// Lays out seats 3, 2 and 1 from their grids first, then seat 0 from
							// its own slots after Thread.sleep blocks for 3000 ms.
							for (byte seat_index1 = 3; seat_index1 >= 0; seat_index1--) {
								if (seat_index1 == 0) {

									Thread.sleep(3000);

									// Seat 0's first slot moves to bottomY and 300 to the right;
									// each later slot sits seat0TileGapX after the previous one at
									// the same y, with its face rebuilt from its value +
									// seatScoreSteps[0].
									desk_info.playerAreas[seat_index1].tiles
											.get(0).y = desk_draw_info.bottomY;
									desk_info.playerAreas[seat_index1].tiles
											.get(0).x += 300;

									already_card_count = desk_info.playerAreas[seat_index1].count;

									for (byte mj_index = 0; mj_index < already_card_count; mj_index++) {

										String nt = desk_info.letterTable[0]
												+ Short.toString((short) (desk_info.playerAreas[0].tiles
												.get(mj_index).getValue() + desk_info.seatScoreSteps[0]));

										if (1 == GameConfig.statusFlag) {
											nt = "s" + nt;
										}
										int rtd = BitmapUtil.getDrawableId(
												context, nt);

										desk_info.playerAreas[0].tiles
												.get(mj_index).width = 0;
										desk_info.playerAreas[0].tiles
												.get(mj_index).height = 0;
										desk_info.playerAreas[0].tiles
												.get(mj_index).imageId = rtd;
										desk_info.playerAreas[0].tiles
												.get(mj_index).inHand = true;
										if (mj_index > 0) {

											desk_info.playerAreas[0].tiles.get(mj_index).x = (short) (desk_info.playerAreas[0].tiles
													.get(mj_index - 1).x + desk_draw_info.seat0TileGapX);
											desk_info.playerAreas[0].tiles.get(mj_index).y = desk_info.playerAreas[0].tiles
													.get(0).y;
										}
									}
									// With a known winner and no winning id, a 3k + 2 hand has its
									// last tile pushed 20 further right.
									if ((desk_info.selectedSlot != -1)
											&& (desk_info.selectedTileId == 0)) {
										if ((desk_info.playerAreas[0].count - 2) % 3 == 0) {
											desk_info.playerAreas[0].tiles
													.get(desk_info.playerAreas[0].count - 1).x += 20;
										}
									}

									else if (desk_info.selectedSlot == 0
											&& desk_info.selectedTileId == 0) {
										if ((desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
											desk_info.playerAreas[0].tiles
													.get(desk_info.playerAreas[0].count - 1).x += 20;
										}

									} 
									// 把胡的牌加到手牌后面
									else if (desk_info.selectedSlot != -1 && desk_info.selectedTileId != 0
											&& desk_info.selectedSlot == 0
											&& (desk_info.playerAreas[seat_index1].count - 2) % 3 != 0) {

										// Seat 0 won on a tile it did not hold (selectedTileId
										// set, count not 3k + 2): that tile is appended at index
										// count, placed one gap plus 10 past the last tile, and
										// count grows by one.
										String ig = desk_info.letterTable[0]
												+ Short.toString((short) (desk_info.seatScoreSteps[0] + desk_info.selectedTileId));
										if (1 == GameConfig.statusFlag) {
											ig = "s" + ig;
										}
										int idh = BitmapUtil.getDrawableId(context, ig);

										desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count).width = 0;
										desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count).height = 0;
										desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count).imageId = idh;
										desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count).setId(
												desk_info.selectedTileId);
										desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count).inHand = true;
										desk_info.playerAreas[seat_index1].tiles
												.get(desk_info.playerAreas[0].count).x = (short) (desk_info.playerAreas[0].tiles
												.get(desk_info.playerAreas[0].count - 1).x + desk_draw_info.seat0TileGapX + 10);
										desk_info.playerAreas[seat_index1].tiles
												.get(desk_info.playerAreas[0].count).y = desk_info.playerAreas[seat_index1].tiles
												.get(0).y;
										desk_info.playerAreas[0].count++;

									}
								}
								// 其他三家倒牌显示
								else {
									// Other seats are rebuilt from tileGrid: each slot gets the
									// face for the entry's low byte plus seatScoreSteps[seat] and
									// its id from the entry.
									for (byte mj_index = 0; mj_index < desk_info.tileGrid[seat_index1][14]; mj_index++) {

										DebugLog.log(""
												+ seat_index1 + "][" + mj_index + "]="
												+ desk_info.tileGrid[seat_index1][mj_index]
												+ "  name="
												+ Short.toString((short) ((desk_info.tileGrid[seat_index1][mj_index] & 0xFF)
												+ desk_info.seatScoreSteps[seat_index1])));

										String nt = desk_info.letterTable[seat_index1]
												+ Short.toString((short) ((desk_info.tileGrid[seat_index1][mj_index] & 0xFF)
												+ desk_info.seatScoreSteps[seat_index1]));
										if (1 == GameConfig.statusFlag) {
											nt = "s" + nt;
										}
										int rtd = BitmapUtil.getDrawableId(
												context, nt);
										desk_info.playerAreas[seat_index1].tiles
												.get(mj_index).width = 0;
										desk_info.playerAreas[seat_index1].tiles
												.get(mj_index).height = 0;
										desk_info.playerAreas[seat_index1].tiles
												.get(mj_index).imageId = rtd;
										desk_info.playerAreas[seat_index1].tiles
												.get(mj_index).setId(
												desk_info.tileGrid[seat_index1][mj_index]);
										desk_info.playerAreas[seat_index1].tiles
												.get(mj_index).inHand = true;

										// Each later slot is placed from the previous one with the
										// seat's gaps: seat 1 adds seat1GapY and subtracts
										// seat1GapX, seat 2 subtracts seat2GapX, seat 3 subtracts
										// seat3GapY and seat3GapX.
										if (mj_index > 0) {

											switch (seat_index1) {
												case 1:
													desk_info.playerAreas[seat_index1].tiles
															.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
															.get(mj_index - 1).y + desk_draw_info.seat1GapY);
													desk_info.playerAreas[seat_index1].tiles
															.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
															.get(mj_index - 1).x - desk_draw_info.seat1GapX);
													// On the last entry of a 3k + 2 hand, when a winner
													// exists without a winning id or there is no winner,
													// the last tile is offset: 20 along the row and 5
													// across for seats 1 and 3, 10 along the row for
													// seat 2.
													if (mj_index == desk_info.tileGrid[seat_index1][14] - 1) {
														if ((desk_info.selectedSlot != -1)
																&& (desk_info.selectedTileId == 0)) {
															if ((desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
																desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).y + 20);
																desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x - 5);
															}
														} else if (-1 == desk_info.selectedSlot
																&& desk_info.selectedTileId == 0
																&& (desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
															desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).y + 20);
															desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x - 5);

														}

													}
													break;
												case 2:

													desk_info.playerAreas[seat_index1].tiles
															.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
															.get(mj_index - 1).x - desk_draw_info.seat2GapX);

													if (mj_index == desk_info.tileGrid[seat_index1][14] - 1) {
														if ((desk_info.selectedSlot != -1)
																&& (desk_info.selectedTileId == 0)) {
															if ((desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
																desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x - 10);
															}
														} else if (-1 == desk_info.selectedSlot
																&& desk_info.selectedTileId == 0
																&& (desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
															desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x - 10);

														}
													}
													break;
												case 3:
													desk_info.playerAreas[seat_index1].tiles
															.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
															.get(mj_index - 1).y - desk_draw_info.seat3GapY);
													desk_info.playerAreas[seat_index1].tiles
															.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
															.get(mj_index - 1).x - desk_draw_info.seat3GapX);
													if (mj_index == desk_info.tileGrid[seat_index1][14] - 1) {
														if ((desk_info.selectedSlot != -1)
																&& (desk_info.selectedTileId == 0)) {
															if ((desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
																desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).y - 20);
																desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																		.get(mj_index).x + 5);
															}
														} else if (-1 == desk_info.selectedSlot
																&& desk_info.selectedTileId == 0
																&& (desk_info.playerAreas[seat_index1].count - 2) % 3 == 0) {
															desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).y = (short) (desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).y - 20);
															desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x = (short) (desk_info.playerAreas[seat_index1].tiles
																	.get(mj_index).x + 5);

														}
													}
													break;
												default:
													break;
											}
										}

										// After the last entry, a seat that won on another
										// player's tile (count not 3k + 2) gets that tile appended
										// at mj_index + 1, count raised by one, and placed one gap
										// plus an extra offset past it.
										if (mj_index == desk_info.tileGrid[seat_index1][14] - 1) {
											// 这家胡了别人打出的牌，把胡的牌加到后面
											if ((desk_info.selectedSlot != 0)
													&& (desk_info.selectedTileId != 0)
													&& (desk_info.selectedSlot == seat_index1)
													&& (desk_info.playerAreas[seat_index1].count - 2) % 3 != 0) {
												String ig = desk_info.letterTable[seat_index1]
														+ Short.toString((short) (desk_info.seatScoreSteps[seat_index1] + desk_info.selectedTileId));
												if (1 == GameConfig.statusFlag) {
													ig = "s" + ig;
												}
												int idh = BitmapUtil.getDrawableId(
														context, ig);

												desk_info.playerAreas[seat_index1].tiles
														.get(mj_index + 1).width = 0;
												desk_info.playerAreas[seat_index1].tiles
														.get(mj_index + 1).height = 0;
												desk_info.playerAreas[seat_index1].tiles
														.get(mj_index + 1).imageId = idh;
												desk_info.playerAreas[seat_index1].tiles
														.get(mj_index + 1).setId(
														desk_info.selectedTileId);
												desk_info.playerAreas[seat_index1].tiles
														.get(mj_index + 1).inHand = true;
												desk_info.playerAreas[seat_index1].count++;
												switch (seat_index1) {
													case 1:
														desk_info.playerAreas[seat_index1].tiles
																.get(mj_index + 1).y = (short) (desk_info.playerAreas[seat_index1].tiles
																.get(mj_index).y + desk_draw_info.seat1GapY + 20);
														desk_info.playerAreas[seat_index1].tiles
																.get(mj_index + 1).x = (short) (desk_info.playerAreas[seat_index1].tiles
																.get(mj_index).x - desk_draw_info.seat1GapX - 4);
														break;
													case 2:
														desk_info.playerAreas[seat_index1].tiles
																.get(mj_index + 1).x = (short) (desk_info.playerAreas[seat_index1].tiles
																.get(mj_index).x - desk_draw_info.seat2GapX - 10);
														break;
													case 3:
														desk_info.playerAreas[seat_index1].tiles
																.get(mj_index + 1).y = (short) (desk_info.playerAreas[seat_index1].tiles
																.get(mj_index).y - desk_draw_info.seat3GapY - 20);
														desk_info.playerAreas[seat_index1].tiles
																.get(mj_index + 1).x = (short) (desk_info.playerAreas[seat_index1].tiles
																.get(mj_index).x - desk_draw_info.seat3GapX + 5);
														break;
													default:
														break;
												}
											}
										}
									}
								}
							}

							// tileGrid is released after the layout, and also in the catch below,
							// so it must be allocated again before the next reveal.
							desk_info.tileGrid = null;

							return;

						}

					}
				}

				else
				{
					DebugLog.log(mj_number + "");
				}

			} catch (Exception e) {
				desk_info.tileGrid = null;
				DebugLog.log("Exception in showLeftMj err:" + e.toString());

			}
		}

	}


	// 获取桌子上别人的牌图片
	public final int getCardImageIdAt(GameBoard desk_info, byte meld_index,
			short mj_value) {
		String name = desk_info.letterTable[meld_index]
				+ Short.toString((short) (desk_info.seatScoreSteps[meld_index] + mj_value));
		// Unlike getCardImageId, no "s" prefix is added whatever statusFlag is; discardCard uses
		// this for the marker image.
		return BitmapUtil.getDrawableId(context, name);
	}

	/**
	 * 从牌墙后面摸牌（杠后补牌）
	 * @param deskinfo
	 */
	public final void removeBackTile(GameBoard deskinfo) {

		// Takes the next tile from the back of the wall, starting at handCount. Slots pair up as
		// even and odd: from an even slot the pointer moves to the odd slot of the same pair, from
		// an odd slot 3 back to the even slot of the previous pair, wrapping at 136. Example: 80,
		// 81, 78, 79, 76.
		short imgWidth = 0;
		short imgHeight = 0;
		short loop_count = 0;

		// 已经被摸走的位置跳过，找到下一张
		while (
				deskinfo.wallTiles[deskinfo.handCount].inHand == false) {

			DebugLog.log("jiepai_back 循环!");

			if(deskinfo.handCount % 2 == 0)
			{
				deskinfo.handCount = (short)((short)(deskinfo.handCount + 1) % 136);
			} else
			{
				deskinfo.handCount = (short)((deskinfo.handCount - 3 + 136) % 136);
			}

			// Caps the skip at 137 steps; the slot reached is still marked taken.
			if (loop_count++ >= 136)
				break;
		}
		deskinfo.wallTiles[deskinfo.handCount].inHand = false;
		// The same step moves the pointer past the slot just taken.
		if(deskinfo.handCount % 2 == 0)
		{
			deskinfo.handCount = (short)((short)(deskinfo.handCount + 1) % 136);
		} else
		{
			deskinfo.handCount = (short)((deskinfo.handCount - 3 + 136) % 136);
		}

		// handCount / 34 picks the wall side 0..3 of the new pointer. originPos goes to that
		// slot's x, and to its y minus the difference between two neighbouring slots of that side;
		// example: handCount 70 is side 2 and uses wallTiles[69].y - wallTiles[68].y.
		byte indexKai = (byte) (deskinfo.handCount / 34);
		switch (indexKai) {
			case 0:
				deskinfo.originPos.x = deskinfo.wallTiles[deskinfo.handCount].x;
				deskinfo.originPos.y = (short) (deskinfo.wallTiles[deskinfo.handCount].y - (deskinfo.wallTiles[1].y - deskinfo.wallTiles[0].y));
				imgWidth = deskinfo.wallTiles[0].getWidth();
				imgHeight = deskinfo.wallTiles[0].getHeight();
				break;
			case 1:
				deskinfo.originPos.x = deskinfo.wallTiles[deskinfo.handCount].x;
				deskinfo.originPos.y = (short) (deskinfo.wallTiles[deskinfo.handCount].y - (deskinfo.wallTiles[35].y - deskinfo.wallTiles[34].y));
				imgWidth = deskinfo.wallTiles[36].getWidth();
				imgHeight = deskinfo.wallTiles[36].getHeight();
				break;
			case 2:
				deskinfo.originPos.x = deskinfo.wallTiles[deskinfo.handCount].x;
				deskinfo.originPos.y = (short) (deskinfo.wallTiles[deskinfo.handCount].y - (deskinfo.wallTiles[69].y - deskinfo.wallTiles[68].y));
				imgWidth = deskinfo.wallTiles[69].getWidth();
				imgHeight = deskinfo.wallTiles[69].getHeight();
				break;
			case 3:
				deskinfo.originPos.x = deskinfo.wallTiles[deskinfo.handCount].x;
				deskinfo.originPos.y = (short) (deskinfo.wallTiles[deskinfo.handCount].y - (deskinfo.wallTiles[103].y - deskinfo.wallTiles[102].y));
				imgWidth = deskinfo.wallTiles[103].getWidth();
				imgHeight = deskinfo.wallTiles[103].getHeight();
				break;
			default:
				imgWidth = 0;
				break;
		}

		// 换到另一边牌墙时重新加载图片
		if (indexKai != deskinfo.meldCount) {
			// On a change from the side stored in meldCount, originPos gets that side's size and a
			// new face from its current value; meldCount then stores the side for the next call.
			String name = deskinfo.letterTable[indexKai]
					+ Short.toString((short) (deskinfo.seatScoreSteps[indexKai] + deskinfo.originPos.getValue()));
			if (1 == GameConfig.statusFlag) {
				name = "s" + name;
			}
			int rid = BitmapUtil.getDrawableId(context, name);

			deskinfo.originPos.width = imgWidth;
			deskinfo.originPos.height = imgHeight;
			deskinfo.originPos.imageId = rid;
		}
		deskinfo.meldCount = indexKai;
	}

	// 设置翻开的赖子牌
	public final void setWildTile(GameBoard deskInfo) {

		// Places the revealed wild indicator originPos at the current back pointer without moving
		// the pointer, always rebuilds its image and shows it. The face comes from originPos's
		// current value, so that must already hold the revealed tile.
		DebugLog.log("setLaizipi-->deskInfo.mjLast =" + deskInfo.handCount);
		int imgWidth = 0;
		int imgHeight = 0;


		// Side index handCount / 34, as in removeBackTile; side 1 takes its size from
		// wallTiles[36] and its y step from slots 34 and 35.
		byte index = (byte) (deskInfo.handCount / 34);

		String name = deskInfo.letterTable[index]
				+ Short.toString((short) (deskInfo.seatScoreSteps[index] + deskInfo.originPos.getValue()));
		if (1 == GameConfig.statusFlag) {
			name = "s" + name;
		}
		int rid = BitmapUtil.getDrawableId(context, name);
		DebugLog.log("setLaizipi-->rid = " + rid);

		switch (index) {
			case 0:
				imgWidth = deskInfo.wallTiles[0].getWidth();
				imgHeight = deskInfo.wallTiles[0].getHeight();
				deskInfo.originPos.x = deskInfo.wallTiles[deskInfo.handCount].x;
				deskInfo.originPos.y = (short) (deskInfo.wallTiles[deskInfo.handCount].y - (deskInfo.wallTiles[1].y - deskInfo.wallTiles[0].y));
				break;
			case 1:
				imgWidth = deskInfo.wallTiles[36].getWidth();
				imgHeight = deskInfo.wallTiles[36].getHeight();
				deskInfo.originPos.x = deskInfo.wallTiles[deskInfo.handCount].x;
				deskInfo.originPos.y = (short) (deskInfo.wallTiles[deskInfo.handCount].y - (deskInfo.wallTiles[35].y - deskInfo.wallTiles[34].y));
				break;
			case 2:
				imgWidth = deskInfo.wallTiles[69].getWidth();
				imgHeight = deskInfo.wallTiles[69].getHeight();
				deskInfo.originPos.x = deskInfo.wallTiles[deskInfo.handCount].x;
				deskInfo.originPos.y = (short) (deskInfo.wallTiles[deskInfo.handCount].y - (deskInfo.wallTiles[69].y - deskInfo.wallTiles[68].y));
				break;
			case 3:
				imgWidth = deskInfo.wallTiles[103].getWidth();
				imgHeight = deskInfo.wallTiles[103].getHeight();
				deskInfo.originPos.x = deskInfo.wallTiles[deskInfo.handCount].x;
				deskInfo.originPos.y = (short) (deskInfo.wallTiles[deskInfo.handCount].y - (deskInfo.wallTiles[103].y - deskInfo.wallTiles[102].y));
				break;
			default:
				imgHeight = 0;
				break;
		}


		// meldCount records the side so removeBackTile reloads the image only when the pointer
		// moves to another side.
		deskInfo.meldCount=index;

		DebugLog.log("setLaizi--> width=" + imgWidth + " height="
				+ imgHeight);

		deskInfo.originPos.width = (short) imgWidth ;
		deskInfo.originPos.height = (short) imgHeight;
		deskInfo.originPos.imageId = rid;
		// The indicator is shown and canPeng is turned on.
		deskInfo.originPos.inHand = true;
		deskInfo.canPeng = true;


	}



}
