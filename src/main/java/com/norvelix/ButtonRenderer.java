/*
 * Plays the wall-building, dice and dealing animations one frame per call, by switching the
 * visibility of wall slots and hand tiles and drawing dice bitmaps. Each phase keeps its own frame
 * counter and resets it when the phase ends, then calls the listener, even after an exception, so
 * the game moves on. setListener has to come before any phase can finish, because the listener is
 * called without a null check. drawWall is static and only reads the visibility flags set by the
 * other methods.
 */
package com.norvelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melvitix.ShowSlot;
import com.player.CardView;
import com.player.PlayerArea;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.Logger;

/**
 * 牌墙、骰子和发牌的动画, 与比赛牌桌的 draw.WallDealer 同一套步骤. 牌墙 136 个位置, 四边各 34:
 * 0-33, 34-67, 68-101, 102-135. 每次调用画或推进一帧, 一段放完时回调 listener (出错也回调, 好让牌局走下去).
 */
public final class ButtonRenderer {

	private OnTickListener listener;

	private Context context;

	/** 码牌: 第几帧, 每边已码的张数 */
	private byte stackStep;
	private byte[] stacked = new byte[4];

	/** 骰子: 第几帧 */
	private byte diceStep;

	/** 发牌: 第几帧, 牌墙上接着拿的位置, 每家已发的张数 */
	private byte dealPhase;
	private short wallNext;
	private byte[] given = new byte[4];

	public ButtonRenderer(Context context) {
		this.context = context;
	}

	public void setListener(OnTickListener listener) {
		this.listener = listener;
	}

	/** 码牌一帧: 四边轮流, 每次多码 8 张, 第四边满 34 张时 onDiceRolled */
	public void rollDice(ShowSlot[] wall) {
		try {
			byte side = (byte) (stackStep % 4);
			// The side cycles 0 to 3 with stackStep. A side grows 8, 16, 24, 32, then 34, so side
			// 3 is full on the 20th call.
			stacked[side] = (byte) Math.min(34, stacked[side] + 8);
			for (int i = 0; i < stacked[side]; i++) {
				wall[side * 34 + i].visible = true;
			}
			stackStep++;
			// Sides fill in turn, so a full side 3 means every side is full.
			if (stacked[3] < 34) {
				return;
			}
		} catch (Exception e) {
			// After a failure the whole wall is shown, and the code falls through to reset and the
			// callback.
			for (ShowSlot slot : wall) {
				slot.visible = true;
			}
			Logger.log("Exception in rollDice err:" + e.toString());
		}
		stackStep = 0;
		stacked = new byte[4];
		listener.onDiceRolled();
	}

	/**
	 * 骰子一帧, 共 53 帧: 0-11 转, 12-23 停在头两颗的点, 24-27 空, 28-39 再转, 40-51 停在后两颗的点, 52 空.
	 * dice 的四个字节 (低字节在前) 是四颗骰子, 点数 0 当 1; faces 是 6 个点数, frames 是转动的帧.
	 */
	public void drawDice(Canvas canvas, int dice, Bitmap[] faces, Bitmap[] frames) {
		try {
			int s = diceStep;
			if (s < 12 || (s > 27 && s < 40)) {
				// 两颗错开 6 帧; 第二次转时左右对调
				int left = s < 12 ? s : s + 6;
				int right = s < 12 ? s + 6 : s;
				canvas.drawBitmap(frames[left % frames.length], 600.0f, 300.0f, null);
				canvas.drawBitmap(frames[right % frames.length], 700.0f, 300.0f, null);
			} else if ((s > 11 && s < 24) || (s > 39 && s < 52)) {
				int shift = s < 24 ? 0 : 16;
				// Shift 0 reads bytes 0 and 1, and shift 16 reads bytes 2 and 3. For dice 0x0305
				// the first stop draws faces[4] and faces[2].
				canvas.drawBitmap(faces[Math.max(1, (dice >> shift) & 0xff) - 1], 600.0f, 300.0f, null);
				canvas.drawBitmap(faces[Math.max(1, (dice >> (shift + 8)) & 0xff) - 1], 700.0f, 300.0f, null);
			}
			// The counter passes 52 only on the 53rd call, and that call resets it.
			if (++diceStep <= 52) {
				return;
			}
		} catch (Exception e) {
			Logger.log("Exception in drawDice err:" + e.toString());
		}
		diceStep = 0;
		listener.onDiceShown();
	}

	/**
	 * 发牌一帧, 共 18 帧. 0-11: 从 start 起拿走牌墙上的牌, 庄家、下家、对家、上家轮流每次 4 张, 到 12 张为止;
	 * 12: 比赛牌桌在这里把自己的手牌下移 6, 这里的 Desk 本来就摆在这一行, 不动; 13: 自己的牌翻成正面, 最后一格不显示;
	 * 14-17: 四家按同样的顺序各拿一张. east 是庄家的座位位 (1 2 4 8), 先换成本地座位.
	 */
	public void dealStep(short start, byte east, ShowSlot[] wall, PlayerArea[] players) {
		try {
			byte banker = BitmapLoader.toRelativeSeat(east, players[0].seat);
			if (dealPhase < 12) {
				// The range grows by 4 each phase and hides the earlier tiles again. For start 130
				// at phase 0, slots 130 to 133 are hidden and wallNext becomes 134.
				short end = (short) (start + 4 + dealPhase * 4);
				for (int i = start; i < end; i++) {
					wall[i % 136].visible = false;
				}
				wallNext = (short) (end % 136);
				// The seat counts down from the banker. With banker 1, phases 0, 1 and 2 go to
				// seats 1, 0 and 3.
				byte seat = (byte) ((banker + 4 - dealPhase % 4) % 4);
				given[seat] = (byte) Math.min(12, given[seat] + 4);
				for (int i = 0; i < given[seat]; i++) {
					players[seat].handTiles.get(i).visible = true;
				}
			} else if (dealPhase == 13) {
				showOwnTiles(players[0]);
			} else if (dealPhase > 13) {
				// Phase 12 matches no branch. Phases 14 to 17 keep taking single tiles from
				// wallNext.
				wall[wallNext].visible = false;
				wallNext = (short) ((wallNext + 1) % 136);
				// By now every count is 12, so each seat shows its 13th tile, at index 12.
				players[(banker + 4 - (dealPhase - 14)) % 4].handTiles.get(given[banker]).visible = true;
			}
			if (++dealPhase <= 17) {
				return;
			}
		} catch (Exception e) {
			showOwnTiles(players[0]);
			Logger.log("Exception in dealStep err:" + e.toString());
		}
		dealPhase = 0;
		given = new byte[4];
		// onDealFinished runs before onAnimationIdle.
		listener.onDealFinished();
		listener.onAnimationIdle();
	}

	/** 自己有值的牌换成正面图 ("o" + (100 + 值), 小屏加 "s"), 列表的最后一格留给摸牌 */
	private void showOwnTiles(PlayerArea own) {
		for (int i = 0; i < own.handTiles.size(); i++) {
			CardView tile = own.handTiles.get(i);
			// A tile with value 0 keeps both its image and its visibility.
			if (tile.getValue() != 0) {
				String name = "o" + (100 + tile.getValue());
				tile.imageId = BitmapLoader.getBitmapId(context, 1 == GameConfig.scaleMode ? "s" + name : name);
				tile.visible = i != own.handTiles.size() - 1;
			}
		}
	}

	public void release() {
		listener = null;
		context = null;
	}

	/** 后画的压住先画的: 0-2 边从大号画到小号, 第 3 边两张一摞, 上层先画 */
	public static void drawWall(Canvas canvas, ShowSlot[] wall) {
		try {
			for (int i = 33; i >= 0; i--) {
				draw(canvas, wall[i]);
			}
			for (int i = 67; i > 33; i--) {
				draw(canvas, wall[i]);
			}
			for (int i = 101; i > 67; i--) {
				draw(canvas, wall[i]);
			}
			// In each pair on side 3 the odd slot is drawn first, so the even slot lies on top.
			for (int i = 102; i < 136; i += 2) {
				draw(canvas, wall[i + 1]);
				draw(canvas, wall[i]);
			}
		} catch (Exception e) {
			Logger.log("Exception in drawWall err:" + e.toString());
		}
	}

	private static void draw(Canvas canvas, ShowSlot slot) {
		if (slot.visible) {
			slot.draw(canvas);
		}
	}
}
