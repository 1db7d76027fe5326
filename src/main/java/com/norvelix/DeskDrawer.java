/*
 * Paints a four-seat tile table onto an Android Canvas. The drawn elements are seat names with
 * coin counts, hand tiles, discards, claimed-slot lists and three-piece marker groups, plus option
 * buttons, the chi and gang choice panels and plain status text. drawPlayer0 is the seat entry
 * point: seat 0 is drawn inline and seats 1 to 3 go to private drawers whose layouts differ in
 * direction and draw order. All drawers read state from PlayerArea, Desk and GameConfig. The seat
 * drawers also write the positions of marker-group pieces before drawing them. When
 * GameConfig.scaleMode is 1, seat drawers draw tiles under an identity matrix between save and
 * restore, and on failure re-apply the global scale matrix before logging.
 */
package com.norvelix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.melvitix.LaiziAnimator;
import com.melvitix.ShowSlot;
import com.player.CardView;
import com.player.PlayerArea;
import com.widget.Button2;
import com.util.EffectManager;
import com.util.GameConfig;
import com.util.Logger;

import java.util.List;

/**
 * Holds only static methods and no fields; callers pass the canvas and every piece of state to
 * draw.
 */
public final class DeskDrawer {
	/** 玩家1牌亮的地方 */
	private static void drawPlayer1(Canvas canvas, PlayerArea playerArea) {
		// Seat 1 draws in this order: name, status label, hand, discards, marker groups, then the
		// four claimed-slot lists, so later layers paint over earlier ones. Any exception ends the
		// rest of this seat for the call and is only logged.
		try {
			if (playerArea.name != null) {
				Paint paint = new Paint();
				// colorLevel picks the name color: levels 1 to 6 each map to a fixed opaque RGB,
				// and any other value, including 0 or negative, falls back to white.
				if (1 == playerArea.colorLevel) {
					paint.setARGB(255, 112, 245, 137);
				} else if (2 == playerArea.colorLevel) {
					paint.setARGB(255, 2, 101, 237);
				} else if (3 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 255, 0);
				} else if (4 == playerArea.colorLevel) {
					paint.setARGB(255, 235, 36, 36);
				} else if (5 == playerArea.colorLevel) {
					paint.setARGB(255, 181, 46, 238);
				} else if (6 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 132, 0);
				} else {
					paint.setColor(Color.WHITE);
				}
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				// Rotating 90 degrees about the text anchor makes the label run down the screen
				// along this seat's edge; save and restore keep the rotation from reaching the
				// tiles drawn next.
				canvas.rotate(90, playerArea.posX, playerArea.posY);
				canvas.drawText(playerArea.name + " <金币:" + playerArea.coins
						+ ">", playerArea.posX, playerArea.posY, paint);
				canvas.restore();
			}
			// A status of 1 adds a yellow label 40 right and 20 down from the name anchor, rotated
			// the same way.
			if (1 == playerArea.status) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				canvas.rotate(90, playerArea.posX + 40,
						playerArea.posY + 20);
				canvas.drawText("托管中...", playerArea.posX + 40,
						playerArea.posY + 20, paint);
				canvas.restore();
			}
			// The name and label above use the canvas's current matrix; in scale mode 1 the tiles
			// below are drawn under an identity matrix, so their stored coordinates are raw pixels
			// until the restore at the end of the try block.
			if (1 == GameConfig.scaleMode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1, 1);
				canvas.setMatrix(matrix);
			}
			// Only the first handCount views are read, so the list must hold at least that many
			// entries; hidden views are skipped but still counted.
			byte n = playerArea.handCount;
			for (byte i = 0; i < n; ++i) { // 绘制手牌
				if (((CardView) playerArea.cardViews.get(i)).visible) {
					((CardView) playerArea.cardViews.get(i)).draw(canvas);
				}
			}
			n = playerArea.outCount;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
					((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
				}
			}
			// Marker pieces step down the column: each piece is dx2 left of and dy2 below the
			// previous one, and top sits dy3 below first. Scale mode uses the rounded values 2, 21
			// and 10.
			int dx2 = 3, dy2 = 32, dy3 = 15;
			if (GameConfig.scaleMode == 1) {
				dx2 = Math.round(1.875F);
				dy2 = Math.round(21.333334F);
				dy3 = Math.round(10.0F);
			}
			n = playerArea.meldCount;
			for (byte i = 0; i < n; ++i) {
				// A group is placed and drawn only when drawn is set and its first, second and
				// third pieces exist.
				if (((MarkerGroup) playerArea.markers.get(i)).drawn) {
					if (((MarkerGroup) playerArea.markers.get(i)).first != null
							&& ((MarkerGroup) playerArea.markers.get(i)).second != null
							&& ((MarkerGroup) playerArea.markers.get(i)).third != null) {
						// Worked example with x=100, y=200 and default steps: first (100,200),
						// second (97,232), third (94,264), top (97,215).
						short x = ((MarkerGroup) playerArea.markers.get(i)).x;
						short y = ((MarkerGroup) playerArea.markers.get(i)).y;
						((MarkerGroup) playerArea.markers.get(i)).first.x = x;
						((MarkerGroup) playerArea.markers.get(i)).first.y = y;
						((MarkerGroup) playerArea.markers.get(i)).second.x = (short) (x - dx2);
						((MarkerGroup) playerArea.markers.get(i)).second.y = (short) (y + dy2);
						((MarkerGroup) playerArea.markers.get(i)).third.x = (short) (x - dx2 * 2);
						((MarkerGroup) playerArea.markers.get(i)).third.y = (short) (y + dy2 * 2);
						((MarkerGroup) playerArea.markers.get(i)).top.x = (short) (x - dx2);
						((MarkerGroup) playerArea.markers.get(i)).top.y = (short) (y + dy3);
						((MarkerGroup) playerArea.markers.get(i)).draw(canvas, false);
					}
				}
			}
			// The four claimed-slot lists come after the markers, each bounded by its own count
			// field.
			n = playerArea.showCountA;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.pengSlots.get(i)).visible) {
					((ShowSlot) playerArea.pengSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountB;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.gangSlots.get(i)).visible) {
					((ShowSlot) playerArea.gangSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountC;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.chiSlots.get(i)).visible) {
					((ShowSlot) playerArea.chiSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountD;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.huSlots.get(i)).visible) {
					((ShowSlot) playerArea.huSlots.get(i)).draw(canvas);
				}
			}
			// Pairs with the save before the tiles; skipped when an exception jumps to the catch.
			if (1 == GameConfig.scaleMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			// Because the restore may not have run, the catch sets the global scale matrix
			// directly so later drawing on this canvas is still scaled; this replaces whatever
			// matrix was current.
			if (1 == GameConfig.scaleMode) {
				Matrix matrix = new Matrix();
				matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			Logger.log("Exception in drawPlayer1 err:" + e.toString());
		}
	}

	/** This is self */
	public static void drawPlayer0(Canvas canvas, PlayerArea playerArea,
			byte playerId, Desk desk, LaiziAnimator laiziAnimator) {
		// Only seat 0 is drawn inline; ids 1, 2 and 3 go to their private drawers, and any other
		// id draws nothing.
		if (playerId == 0) {
			try {
				// Seat 0's name is drawn horizontally with the same color table as the other
				// seats, and this seat draws no status label.
				if (playerArea.name != null) {
					Paint paint = new Paint();
					if (1 == playerArea.colorLevel) {
						paint.setARGB(255, 112, 245, 137);
					} else if (2 == playerArea.colorLevel) {
						paint.setARGB(255, 2, 101, 237);
					} else if (3 == playerArea.colorLevel) {
						paint.setARGB(255, 255, 255, 0);
					} else if (4 == playerArea.colorLevel) {
						paint.setARGB(255, 235, 36, 36);
					} else if (5 == playerArea.colorLevel) {
						paint.setARGB(255, 181, 46, 238);
					} else if (6 == playerArea.colorLevel) {
						paint.setARGB(255, 255, 132, 0);
					} else {
						paint.setColor(Color.WHITE);
					}
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setTextSize(24);
					canvas.drawText(playerArea.name + " <金币:" + playerArea.coins
							+ ">", playerArea.posX, playerArea.posY, paint);
				}
				// In scale mode 1 everything up to the restore uses raw pixel coordinates. Seat 0
				// draws its claimed slots first, then its hand, discards and markers.
				if (1 == GameConfig.scaleMode) {
					canvas.save();
					Matrix matrix = new Matrix();
					matrix.setScale(1.0f, 1.0f);
					canvas.setMatrix(matrix);
				}
				byte n = playerArea.showCountA;
				for (byte i = 0; i < n; ++i) {
					if (((ShowSlot) playerArea.pengSlots.get(i)).visible) {
						((ShowSlot) playerArea.pengSlots.get(i)).draw(canvas);
					}
				}
				n = playerArea.showCountB;
				for (byte i = 0; i < n; ++i) {
					if (((ShowSlot) playerArea.gangSlots.get(i)).visible) {
						((ShowSlot) playerArea.gangSlots.get(i)).draw(canvas);
					}
				}
				n = playerArea.showCountC;
				for (byte i = 0; i < n; ++i) {
					if (((ShowSlot) playerArea.chiSlots.get(i)).visible) {
						((ShowSlot) playerArea.chiSlots.get(i)).draw(canvas);
					}
				}
				n = playerArea.showCountD;
				for (byte i = 0; i < n; ++i) {
					if (((ShowSlot) playerArea.huSlots.get(i)).visible) {
						((ShowSlot) playerArea.huSlots.get(i)).draw(canvas);
					}
				}
				// 绘制手牌，或发牌动画
				n = playerArea.handCount;
				for (byte i = 0; i < n; ++i) {
					if (((CardView) playerArea.cardViews.get(i)).visible) {
						// A visible hand tile whose value equals desk.thirdActionSprite's value
						// gets the special drawing below instead of its own draw call; every
						// matching tile is treated this way.
						if (desk.thirdActionSprite.getValue() == ((CardView) playerArea.cardViews
								.get(i)).getValue()) {
							// The tile is shifted 3 pixels left of its stored x before drawing.
							float fx = ((CardView) playerArea.cardViews.get(i)).x - 3;// 牌的偏移量用3
							float fy = ((CardView) playerArea.cardViews.get(i)).y;
							// The CardView is read through its ShowSlot fields, so the image id,
							// offsets and scale come from the tile itself.
							ShowSlot slot = (CardView) playerArea.cardViews.get(i);
							// An imageId of 0 skips the image, but the animation frame below can
							// still be drawn.
							if (slot.imageId != 0) {
								// Offset and position are added before scaling: offsetX 2, fx 97
								// and scale 0.5 put the image at x 49.5. Width and height are
								// scaled and cut to short.
								float drawX = (slot.offsetX + fx) * slot.scale;
								float drawY = (slot.offsetY + fy) * slot.scale;
								EffectManager.getInstance().drawImage(slot.imageId, drawX, drawY,
										(short) (slot.scale * slot.width),
										(short) (slot.height * slot.scale), canvas);
							}
							// While desk.animationDone is false, each call prepares the animator's
							// bitmaps and draws one frame at the shifted tile position.
							if (!desk.animationDone) {
								laiziAnimator.initBitmaps();
								laiziAnimator.drawFrame(canvas, (short) fx, (short) fy);
							}
						} else {
							((CardView) playerArea.cardViews.get(i)).draw(canvas);
						}
					}
				}
				// Discards are drawn from the last index down to 0, so lower indexes paint over
				// higher ones where they overlap. With outCount 0 the loop starts at -1 and draws
				// nothing.
				for (byte i = (byte) (playerArea.outCount - 1); i >= 0; --i) {
					if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
						((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
					}
				}
				n = playerArea.meldCount;
				// k lifts the top piece above the row; in scale mode it follows scaleY, so scaleY
				// 0.75 gives round(15.0) = 15.
				int k = 20;
				if (GameConfig.scaleMode == 1) {
					k = Math.round(k * GameConfig.scaleY);
				}
				for (byte i = 0; i < n; ++i) {
					if (((MarkerGroup) playerArea.markers.get(i)).drawn) {
						if (((MarkerGroup) playerArea.markers.get(i)).first != null
								&& ((MarkerGroup) playerArea.markers.get(i)).second != null
								&& ((MarkerGroup) playerArea.markers.get(i)).third != null) {
							// Seat 0 lays pieces side by side, each one piece width minus 1 to the
							// right, so neighbors overlap by one pixel. With width 40 and x=100,
							// second is at 139, third at 178, and top at 139, k pixels above y.
							short dx = ((MarkerGroup) playerArea.markers.get(i)).first.getWidth();
							short x = ((MarkerGroup) playerArea.markers.get(i)).x;
							short y = ((MarkerGroup) playerArea.markers.get(i)).y;
							((MarkerGroup) playerArea.markers.get(i)).first.x = x;
							((MarkerGroup) playerArea.markers.get(i)).first.y = y;
							((MarkerGroup) playerArea.markers.get(i)).second.x = (short) (x
									+ (dx - 1));
							((MarkerGroup) playerArea.markers.get(i)).second.y = y;
							((MarkerGroup) playerArea.markers.get(i)).third.x = (short) (x
									+ (dx - 1) * 2);
							((MarkerGroup) playerArea.markers.get(i)).third.y = y;
							((MarkerGroup) playerArea.markers.get(i)).top.x = (short) (x
									+ (dx - 1));
							((MarkerGroup) playerArea.markers.get(i)).top.y = (short) (y - k);

							((MarkerGroup) playerArea.markers.get(i)).draw(canvas, false);
						}
					}
				}
				if (1 == GameConfig.scaleMode) {
					canvas.restore();
				}
			} catch (Exception e) {
				if (1 == GameConfig.scaleMode) {
					Matrix matrix = new Matrix();
					matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
					canvas.setMatrix(matrix);
				}
				Logger.log("Exception in drawPlayer0 :err:" + e.toString());
			}
		} else if (playerId == 1) {
			drawPlayer1(canvas, playerArea);
		} else if (playerId == 2) {
			drawPlayer2(canvas, playerArea);
		} else if (playerId == 3) {
			drawPlayer3(canvas, playerArea);
		}
	}

	public static void drawGang(Canvas canvas, Desk desk) {
		try {
			// Nothing is drawn unless desk.showGangSelect is set.
			if (desk.showGangSelect) {
				if (1 == GameConfig.scaleMode) {
					canvas.save();
					Matrix matrix = new Matrix();
					matrix.setScale(1.0f, 1.0f);
					canvas.setMatrix(matrix);
				}
				// The background goes down first, then the items. Exactly seven item indexes are
				// read, so gangInfo.items must hold at least seven entries, or the index error
				// ends the drawing and is logged.
				canvas.drawBitmap(desk.gangInfo.background, desk.gangInfo.x,
						desk.gangInfo.y, null);
				for (byte i = 0; i < 7; ++i) {
					if (desk.gangInfo.items.get(i).visible) {
						desk.gangInfo.items.get(i).draw(canvas);
					}
				}
				if (1 == GameConfig.scaleMode) {
					canvas.restore();
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in drawGang err:" + e.toString());
		}
	}

	/**
	 * Draws tip in white at size 28 at the fixed point (500, 360), under whatever matrix the
	 * canvas has.
	 */
	public static void drawWaitText(Canvas canvas, String tip) {
		try {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(28);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(tip, 500, 360, paint);
		} catch (Exception e) {
			Logger.log("Exception in drawWaitTip err:" + e.toString());
		}
	}

	/**
	 * Works like the other overload but draws at the caller's coordinates with size 34.
	 */
	public static void drawWaitText(Canvas canvas, String info, short x,
			short y) {
		try {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(34);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			canvas.drawText(info, x, y, paint);
		} catch (Exception e) {
			Logger.log("Exception in drawChangeDesk err:" + e.toString());
		}
	}

	/**
	 * Each entry of the raw list must be a Button2, or the cast fails and the remaining buttons
	 * are skipped and logged. Visible buttons are drawn as their bitmap at their own position with
	 * no paint.
	 */
	public static void drawOptButtons(Canvas canvas, List list) {
		try {
			for (byte i = 0; i < list.size(); ++i) {
				if (((Button2) list.get(i)).isVisible()) { // 按钮处于显示状态
					canvas.drawBitmap(((Button2) list.get(i)).getBitmap(),
							((Button2) list.get(i)).getX(), // 画位图
							((Button2) list.get(i)).getY(), null);
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in DrawOptButtons err:" + e.toString());
		}
	}

	/** 玩家2牌亮的地方 */
	private static void drawPlayer2(Canvas canvas, PlayerArea playerArea) {
		// Seat 2 uses a horizontal name like seat 0 but runs its marker pieces to the left. Its
		// draw order matches seat 1: hand, discards, markers, then claimed slots.
		try {
			if (playerArea.name != null) {
				Paint paint = new Paint();
				if (1 == playerArea.colorLevel) {
					paint.setARGB(255, 112, 245, 137);
				} else if (2 == playerArea.colorLevel) {
					paint.setARGB(255, 2, 101, 237);
				} else if (3 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 255, 0);
				} else if (4 == playerArea.colorLevel) {
					paint.setARGB(255, 235, 36, 36);
				} else if (5 == playerArea.colorLevel) {
					paint.setARGB(255, 181, 46, 238);
				} else if (6 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 132, 0);
				} else {
					paint.setColor(Color.WHITE);
				}
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.drawText(playerArea.name + " <金币:" + playerArea.coins
						+ ">", playerArea.posX, playerArea.posY, paint);
			}
			// Unlike seats 1 and 3, this status label sits at the fixed point (860, 25), not
			// relative to the name anchor.
			if (1 == playerArea.status) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.drawText("托管中...", 860, 25, paint);
			}
			if (1 == GameConfig.scaleMode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1.0f, 1.0f);
				canvas.setMatrix(matrix);
			}

			byte n = playerArea.handCount;
			for (byte i = 0; i < n; ++i) { // 绘制手牌
				if (((CardView) playerArea.cardViews.get(i)).visible) {
					((CardView) playerArea.cardViews.get(i)).draw(canvas);
				}
			}
			n = playerArea.outCount;
			for (int i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
					((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
				}
			}
			// k is half of seat 0's lift: 10, or 10 times scaleY rounded in scale mode.
			int k = 10;
			if (GameConfig.scaleMode == 1) {
				k = Math.round(k * GameConfig.scaleY);
			}
			n = playerArea.meldCount;
			for (byte i = 0; i < n; ++i) {
				if (((MarkerGroup) playerArea.markers.get(i)).drawn) {
					if (((MarkerGroup) playerArea.markers.get(i)).first != null
							&& ((MarkerGroup) playerArea.markers.get(i)).second != null
							&& ((MarkerGroup) playerArea.markers.get(i)).third != null) {
						// Pieces step left by width minus 1. With width 40 and x=500, second is at
						// 461, third at 422, and top at 461, k above y.
						short dx = ((MarkerGroup) playerArea.markers.get(i)).first.getWidth();
						short x = ((MarkerGroup) playerArea.markers.get(i)).x;
						short y = ((MarkerGroup) playerArea.markers.get(i)).y;
						((MarkerGroup) playerArea.markers.get(i)).first.x = x;
						((MarkerGroup) playerArea.markers.get(i)).first.y = y;
						((MarkerGroup) playerArea.markers.get(i)).second.x = (short) (x - (dx - 1));
						((MarkerGroup) playerArea.markers.get(i)).second.y = y;
						((MarkerGroup) playerArea.markers.get(i)).third.x = (short) (x - (dx - 1)
								* 2);
						((MarkerGroup) playerArea.markers.get(i)).third.y = y;
						((MarkerGroup) playerArea.markers.get(i)).top.x = (short) (x - (dx - 1));
						((MarkerGroup) playerArea.markers.get(i)).top.y = (short) (y - k);
						((MarkerGroup) playerArea.markers.get(i)).draw(canvas, false);
					}
				}
			}
			n = playerArea.showCountA;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.pengSlots.get(i)).visible) {
					((ShowSlot) playerArea.pengSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountB;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.gangSlots.get(i)).visible) {
					((ShowSlot) playerArea.gangSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountC;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.chiSlots.get(i)).visible) {
					((ShowSlot) playerArea.chiSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountD;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.huSlots.get(i)).visible) {
					((ShowSlot) playerArea.huSlots.get(i)).draw(canvas);
				}
			}
			if (1 == GameConfig.scaleMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			if (1 == GameConfig.scaleMode) {
				Matrix matrix = new Matrix();
				matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			Logger.log("Exceptin err in drawPlayer2 err:" + e.toString());
		}
	}

	// 绘制吃牌界面
	public static void drawChi(Canvas canvas, Desk desk) {
		// Each enabled panel draws its background bitmap and then its three choices on top; in
		// scale mode the identity matrix covers all panels.
		try {
			if (1 == GameConfig.scaleMode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1.0f, 1.0f);
				canvas.setMatrix(matrix);
			}
			for (byte i = 0; i < desk.chiPanels.size(); ++i) { // 绘制吃牌界面
				// Panels with enabled false are skipped; enabled panels need all three choices
				// present, or the exception ends the drawing and is logged.
				if (desk.chiPanels.get(i).enabled) {
					canvas.drawBitmap(desk.chiPanels.get(i).bitmap,
							desk.chiPanels.get(i).x, desk.chiPanels.get(i).y,
							null);
					desk.chiPanels.get(i).firstChoice.draw(canvas);
					desk.chiPanels.get(i).secondChoice.draw(canvas);
					desk.chiPanels.get(i).thirdChoice.draw(canvas);
				}
			}
			if (1 == GameConfig.scaleMode) {
				canvas.restore();
			}
		} catch (Exception e) {

			Logger.log("Exception in drawChi err:" + e.toString());
		}

	}

	/** 玩家3牌亮的地方 */
	private static void drawPlayer3(Canvas canvas, PlayerArea playerArea) {
		// Seat 3 mirrors seat 1 on the opposite edge. Its column runs upward and its hand, discard
		// and marker lists are walked from the end, so the lowest index is painted last.
		try {
			if (playerArea.name != null) {
				Paint paint = new Paint();
				if (1 == playerArea.colorLevel) {
					paint.setARGB(255, 112, 245, 137);
				} else if (2 == playerArea.colorLevel) {
					paint.setARGB(255, 2, 101, 237);
				} else if (3 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 255, 0);
				} else if (4 == playerArea.colorLevel) {
					paint.setARGB(255, 235, 36, 36);
				} else if (5 == playerArea.colorLevel) {
					paint.setARGB(255, 181, 46, 238);
				} else if (6 == playerArea.colorLevel) {
					paint.setARGB(255, 255, 132, 0);
				} else {
					paint.setColor(Color.WHITE);
				}
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				canvas.rotate(90, playerArea.posX, playerArea.posY);
				canvas.drawText(playerArea.name + " <金币:" + playerArea.coins
						+ ">", playerArea.posX, playerArea.posY, paint);
				canvas.restore();
			}
			if (1 == playerArea.status) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				paint.setTextSize(24);
				canvas.save();
				// The status label sits 40 left of and 20 below the name anchor, mirroring seat
				// 1's offset.
				canvas.rotate(90, playerArea.posX - 40,
						playerArea.posY + 20);
				canvas.drawText("托管中...", playerArea.posX - 40,
						playerArea.posY + 20, paint);
				canvas.restore();
			}
			if (1 == GameConfig.scaleMode) {
				canvas.save();
				Matrix matrix = new Matrix();
				matrix.setScale(1.0f, 1.0f);
				canvas.setMatrix(matrix);
			}
			byte n = playerArea.handCount;
			// Hand tiles are drawn from last to first; with handCount 0 the index starts at -1 and
			// nothing is drawn.
			for (byte i = (byte) (n - 1); i >= 0; --i) { // 绘制手牌
				if (((CardView) playerArea.cardViews.get(i)).visible) {
					((CardView) playerArea.cardViews.get(i)).draw(canvas);
				}
			}
			n = playerArea.outCount;
			// Discards are drawn in rows of nine, rows in index order and each row from its last
			// index down to its first. For example, n=12 draws 8 down to 0, then 11 down to 9.
			// n=20 draws 8..0, then 17..9, then 19..18. n=9 takes the single-row branch.
			if (n > 9) {
				for (byte i = 8; i >= 0; --i) {
					if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
						((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
					}
				}
				if (n > 18) {
					for (byte i = 17; i >= 9; --i) {
						if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
							((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
						}
					}
					for (byte i = (byte) (n - 1); i >= 18; --i) {
						if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
							((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
						}
					}
				} else {
					for (byte i = (byte) (n - 1); i >= 9; --i) {
						if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
							((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
						}
					}
				}
			} else {
				for (byte i = (byte) (n - 1); i >= 0; --i) {
					if (((ShowSlot) playerArea.outTiles.get(i)).visible) {
						((ShowSlot) playerArea.outTiles.get(i)).draw(canvas);
					}
				}
			}
			// Pieces climb the column: each is dx2 left of and dy2 above the previous one, and top
			// sits dy3 above first. Scale mode uses the rounded values 1, 24 and 32.
			int dx2 = 2, dy2 = 36, dy3 = 48;
			if (GameConfig.scaleMode == 1) {
				dx2 = Math.round(1.25F);
				dy2 = Math.round(24.0F);
				dy3 = Math.round(32.0F);
			}
			n = playerArea.meldCount;
			// Worked example with x=100, y=300 and default steps: third (96,228), second (98,264),
			// first (100,300), top (98,252). This seat passes true to draw; the other seats pass
			// false.
			for (byte i = (byte) (n - 1); i >= 0; --i) {
				if (((MarkerGroup) playerArea.markers.get(i)).drawn) {
					if (((MarkerGroup) playerArea.markers.get(i)).first != null
							&& ((MarkerGroup) playerArea.markers.get(i)).second != null
							&& ((MarkerGroup) playerArea.markers.get(i)).third != null) {
						short x = ((MarkerGroup) playerArea.markers.get(i)).x;
						short y = ((MarkerGroup) playerArea.markers.get(i)).y;
						((MarkerGroup) playerArea.markers.get(i)).third.x = (short) (x - dx2 * 2);
						((MarkerGroup) playerArea.markers.get(i)).third.y = (short) (y - dy2 * 2);
						((MarkerGroup) playerArea.markers.get(i)).second.x = (short) (x - dx2);
						((MarkerGroup) playerArea.markers.get(i)).second.y = (short) (y - dy2);
						((MarkerGroup) playerArea.markers.get(i)).first.x = x;
						((MarkerGroup) playerArea.markers.get(i)).first.y = y;
						((MarkerGroup) playerArea.markers.get(i)).top.x = (short) (x - dx2);
						((MarkerGroup) playerArea.markers.get(i)).top.y = (short) (y - dy3);
						((MarkerGroup) playerArea.markers.get(i)).draw(canvas, true);
					}
				}
			}
			// Claimed slots are drawn in the reverse list order of seats 1 and 2: huSlots first,
			// pengSlots last.
			n = playerArea.showCountD;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.huSlots.get(i)).visible) {
					((ShowSlot) playerArea.huSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountC;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.chiSlots.get(i)).visible) {
					((ShowSlot) playerArea.chiSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountB;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.gangSlots.get(i)).visible) {
					((ShowSlot) playerArea.gangSlots.get(i)).draw(canvas);
				}
			}
			n = playerArea.showCountA;
			for (byte i = 0; i < n; ++i) {
				if (((ShowSlot) playerArea.pengSlots.get(i)).visible) {
					((ShowSlot) playerArea.pengSlots.get(i)).draw(canvas);
				}
			}
			if (1 == GameConfig.scaleMode) {
				canvas.restore();
			}
		} catch (Exception e) {
			if (1 == GameConfig.scaleMode) {
				Matrix matrix = new Matrix();
				matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
				canvas.setMatrix(matrix);
			}
			Logger.log("Exception in drawPlayer3 err:" + e.toString());
		}

	}
}
