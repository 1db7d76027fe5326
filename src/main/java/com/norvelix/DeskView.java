/*
 * Runs the player's side of a four-seat mahjong table. Server messages become table state in
 * dealMsg, touches become tile, button and menu actions in onTouch, and heartbeat ticks become
 * countdowns and automatic plays. Every frame is painted by draw. Nearly all state sits in the
 * shared Desk object, where players[0] is the local player and the other entries are seats
 * relative to it; every handler here reads and writes it. Packets, sounds, chat lines and
 * notifications all leave through the NetworkCallback stored by setCallback, so that call has to
 * come before anything that sends. heartbeat.type names the running countdown: 0 for an operation,
 * 10 for the continue prompt, 20 for a chi choice and 30 for a gang choice.
 */
package com.norvelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;

import com.data.Effect;
import com.melvitix.DiscardPile;
import com.melvitix.LaiziAnimator;
import com.melvitix.Layout;
import com.melvitix.GameMessage;
import com.melvitix.PlayerState;
import com.melvitix.RefreshCallback;
import com.melvitix.ScoreSheet;
import com.melvitix.Sprite;
import com.melvitix.ShowSlot;
import com.melvitix.VipOverlay;
import com.data.WindowPanel;
import com.game.GameMsgHandler;
import com.game.MsgCallback;
import com.game.MsgSender;
import com.player.CardView;
import com.player.PlayerArea;
import com.account.AccountManager;
import com.popup.BackpackPopup;
import com.popup.BitmapLoader;
import com.popup.ChairButtonListener;
import com.popup.ChairManager;
import com.popup.Clock;
import com.popup.EffectHelper;
import com.game.PacketBuilder;
import com.popup.PopupManager;
import com.popup.RewardList;
import com.popup.RewardPopup;
import com.popup.SessionHolder;
import com.popup.SoundEffects;
import com.popup.StatusPanel;
import com.popup.ToastManager;
import com.util.EffectManager;
import com.util.GameConfig;
import com.util.GameType;
import com.util.HeartbeatTimer;
import com.util.Logger;
import com.util.NetListener;
import com.widget.Button2;
import com.effect.EffectPlayer;
import com.widget.NoticeLayer;
import com.widget.TipsPanel;

import java.util.Calendar;

public final class DeskView implements ChairButtonListener, Effect, MsgCallback, NetListener, OnTickListener {

	/**
	 * Shared table state that every handler in this class reads and writes; destroy empties its
	 * fields and then sets this reference to null.
	 */
	public Desk desk;

	private Context context;

	/**
	 * Parses several server commands (cards, seat info, current seat, multiples, laizi opening)
	 * into desk state; it reports back to this view through the callback set in the constructor.
	 */
	private GameMsgHandler msgHandler;

	/**
	 * Builds the action packets; its flag field is overwritten by every cmd 6 message and also
	 * copied into the hu packet that onButtonClick builds by hand.
	 */
	private MsgSender msgSender;

	private Layout layout;

	/**
	 * Outlet for every packet, sound, chat line, notification and room action; it stays null until
	 * setCallback runs.
	 */
	private NetworkCallback popupCallback;

	private GameLogic gameLogic;

	private DeskDrawer deskDrawer;

	private ButtonRenderer buttonRenderer;

	/**
	 * One countdown shared by all timed prompts. interval is the length, type tells onTimeOut and
	 * onTick which prompt is running, and desk.timerRunning is set beside each start and cleared
	 * beside each stop.
	 */
	private HeartbeatTimer heartbeat;

	/**
	 * Installed on the canvas at the start of every frame, so scaled bitmaps and text get
	 * anti-aliasing and bitmap filtering; the first argument 0 means no paint flags are cleared.
	 */
	private DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	/**
	 * Draws desk.tipText while visible; the handlers that change the tip text also set this flag.
	 */
	private TipsPanel tipsPanel;

	/**
	 * Drop-down menu with chat, trustee, settings, record, rule, backpack and hide buttons; its
	 * listener is this view, so its clicks land in onWindowButtonClick.
	 */
	private WindowPanel windowPanel;

	/**
	 * Holds the frame ids and animations for VIP levels 1 to 6, created on first use by draw, plus
	 * the per-seat tip flags and times that onTouch sets.
	 */
	private VipOverlay vipOverlay;

	/**
	 * Passed to DeskDrawer.drawPlayer0 for every player; its bitmaps are released after cmd 15 and
	 * again in destroy.
	 */
	private LaiziAnimator laiziAnimator;

	/**
	 * Draws the pre-game countdown (turned on by cmd 13) and the start banner, which draw hides
	 * 1600 ms after startTime.
	 */
	private RefreshCallback refreshCallback;

	/**
	 * End-of-round score sheet. cmd 9 creates it when null, and the first cmd 9 of the next round
	 * releases it while desk.scoreCleared is false. It is null until the first round ends.
	 */
	private ScoreSheet scoreSheet;

	/**
	 * Frame counter cycling 0..79 that animates the trailing dots of the waiting and desk-change
	 * texts; each action that starts a wait resets it to 0.
	 */
	byte timeCounter = 0;

	/**
	 * Builds the helpers in dependency order. layout comes before desk, and desk and gameLogic
	 * come before windowPanel and ChairManager, which take them as arguments. This view registers
	 * itself as listener with the message handler, button renderer, heartbeat, window panel and
	 * ChairManager.
	 */
	public DeskView(Context c1) {
		context = c1;
		msgHandler = new GameMsgHandler(context);
		msgHandler.setCallback(this);
		msgSender = new MsgSender();
		layout = new Layout(context);
		desk = new Desk(context, layout);
		deskDrawer = new DeskDrawer();
		buttonRenderer = new ButtonRenderer(context);
		buttonRenderer.setListener(this);
		gameLogic = new GameLogic(context);
		heartbeat = new HeartbeatTimer();
		heartbeat.setListener(this);
		tipsPanel = new TipsPanel();
		windowPanel = new WindowPanel(context, layout, gameLogic, desk);
		windowPanel.listener = this;
		vipOverlay = new VipOverlay(context);
		laiziAnimator = new LaiziAnimator(context);
		refreshCallback = new RefreshCallback(context);

		EffectHelper.getInstance(null).init();
		// This is the only ChairManager.getInstance call in the class that passes real arguments;
		// every other call passes four nulls and works on what was set up here.
		ChairManager.getInstance(context, layout, gameLogic, desk).reset();
		ChairManager.getInstance(context, layout, gameLogic, desk).setListener(this);
		BitmapLoader.getInstance().load(desk);
		SoundEffects.getInstance().setDesk(desk);
		SessionHolder.getInstance().reset();
	}

	/**
	 * Decides on finger lift whether the grabbed hand tile is played or dropped back. It acts only
	 * within 4000 ms of the last grab (spareLongG) and measures touchY against the Y of that grab
	 * (spareShort). It needs lastTouchMjIndex from touchDownInMj or touchMoveInMj, and onTouch
	 * clears that index right after this returns.
	 */
	private void touchUpInMj(float touchX, float touchY) {
		if (System.currentTimeMillis() - desk.spareLongG <= 4000L) {
			if (GameLogic.isTouched(desk.players[0].handTiles.get(desk.lastTouchMjIndex), touchX, touchY)) {
				// A tap plays a tile only while it is still in its raised position, handY + 6 -
				// mjRise; a tile that was lowered in the meantime is ignored.
				if (desk.players[0].handTiles.get(desk.lastTouchMjIndex).y == layout.handY + 6 - GameConfig.mjRise) {
					// Lifting more than 20 units below the grab point cancels the play and lowers
					// the tile. For example, grabbed at 600 and lifted at 625 lowers it, while
					// lifted at 610 may play it.
					if (touchY > desk.spareShort + 20) {
						desk.players[0].handTiles.get(desk.lastTouchMjIndex).y = (short) (layout.handY + 6);
					} else if (desk.canOutCard
							&& (desk.players[0].handCount - 2) % 3 == 0) {
						Logger.log("touchevent can outmj");
						// A play needs canOutCard and a hand of 3n + 2 tiles. 14 tiles give (14 -
						// 2) % 3 == 0 and can play; 13 give 2 and cannot.
						desk.seatMarkA = desk.lastTouchMjIndex;
						// A pass goes out first and the out-card packet second, the same order
						// onTimeOut uses when it plays a tile for the player.
						popupCallback.send(msgSender.buildPass(desk.players[0].seat));
						popupCallback.send(msgSender.buildOutMj(desk.players[0].seat,
								desk.players[0].handTiles.get(desk.lastTouchMjIndex).getValue()));
						// Hiding the buttons, stopping the timer and clearing canOutCard together
						// means a second lift fails the canOutCard test. A late timeout also finds
						// timerRunning false, so only one tile is sent for this turn.
						desk.showOperate = false;
						heartbeat.stop();
						desk.timerRunning = false;

						desk.canOutCard = false;
					}
				}
			} else
			if (touchY < desk.spareShort - 40
					&& desk.spareShort != 0) {
				// Reached when the finger ends off the grabbed tile more than 40 units above the
				// grab point. A spareShort of 0 means nothing was grabbed, so no swipe counts. A
				// swipe plays the tile under the same 3n + 2 rule; otherwise the tile is lowered.
				Logger.log("\u6ed1\u52a8\u51fa\u724c  \uff1a touchevent can outmj");
				if (desk.canOutCard
						&& (desk.players[0].handCount - 2) % 3 == 0) {
					desk.seatMarkA = desk.lastTouchMjIndex;

					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
					popupCallback.send(msgSender.buildOutMj(desk.players[0].seat,
							desk.players[0].handTiles.get(desk.lastTouchMjIndex).getValue()));
					desk.showOperate = false;
					heartbeat.stop();
					desk.timerRunning = false;

					desk.canOutCard = false;
				} else {
					desk.players[0].handTiles.get(desk.lastTouchMjIndex).y = (short) (layout.handY + 6);
				}
			} else if (touchY > desk.spareShort + 20) {
				Logger.log("else");
				desk.players[0].handTiles.get(desk.lastTouchMjIndex).y = (short) (layout.handY + 6);
			}

		}

	}

	/**
	 * Counts automatic plays in desk.timeoutCount. Each timeout in onTimeOut passes true, and a
	 * touch-down while trusteeship shows passes false to reset it. Once the count is above 1, draw
	 * shows the cancel-trusteeship image.
	 */
	private void updateTrusteeCount(boolean passValue) {

		// At 127, the largest byte value, the count restarts at 1, so the next increment gives 2
		// instead of wrapping to -128. This keeps the count above the threshold of 1.
		if (127 == desk.timeoutCount) {
			desk.timeoutCount = 1;
		}
		if (passValue) {
			desk.timeoutCount++;
		} else {
			desk.timeoutCount = 0;
		}
	}

	/**
	 * Raises every hand tile under the finger and lowers all the others, then records index, grab
	 * Y and time for touchUpInMj. If two tiles overlap the point, the later index ends up in
	 * lastTouchMjIndex.
	 */
	private void touchDownInMj(float touchX, float touchY) {
		for (byte index = 0; index < desk.players[0].handCount; index++) {
			if (GameLogic.isTouched(desk.players[0].handTiles.get(index), touchX, touchY)) {
				desk.spareShort = (short) touchY;
				desk.players[0].handTiles.get(index).y = (short) (layout.handY + 6 - GameConfig.mjRise);
				desk.lastTouchMjIndex = index;
				Logger.log("TouchDownInMj deskInfo.last_touchmj_index = " + desk.lastTouchMjIndex);
				desk.spareLongG = System.currentTimeMillis();
			} else {
				desk.players[0].handTiles.get(index).y = (short) (layout.handY + 6);
			}
		}
	}

	/**
	 * While the gang panel is showing, selects the first visible option under the finger, or -1 if
	 * none is hit; with the panel hidden, the selection is always cleared. The ACTION_UP branch of
	 * onTouch sends the choice.
	 */
	private void touchDownInGang(float touchX, float touchY) {
		if (desk.showGangSelect) {
			byte count = (byte) desk.gangInfo.items.size();
			byte index;
			for (index = 0; index < count; index++) {
				if (desk.gangInfo.items.get(index).visible) {
					if (GameLogic.isTouched(desk.gangInfo.items.get(index), touchX, touchY)) {
						desk.selectGang = index;
						break;
					}
				}
			}
			// index equals count only when the loop finished without a hit, since every hit breaks
			// out early.
			if (index == count) {
				desk.selectGang = -1;
			}
			Logger.log("selectGang = " + desk.selectGang);
			return;
		}
		desk.selectGang = -1;
	}

	/**
	 * Runs the action of a released operation or table button. id comes from desk.selectButton set
	 * on touch-down, and that field is cleared first so one press fires once. An id of -1 means
	 * the press landed on a disabled button and is only logged.
	 */
	private void onButtonClick(short id) {
		Logger.log("Touch id :" + id);
		if (-1 == id) {
			Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
		} else {
			desk.selectButton = -1;
			switch (id) {
			// Each action button first hides the operation buttons, blocks playing and stops the
			// timer, so the prompt cannot time out while the action is being sent.
			case 1:
				if (desk.showOperate) {
					desk.showOperate = false;
					desk.canOutCard = false;
					heartbeat.stop();
					desk.timerRunning = false;
					byte chiTypes = gameLogic.countChiOptions(desk.centerSprite, desk);
					Logger.log("\u8c03\u7528\u5403\u724c\u51fd\u6570\u8fd4\u56de\u7684\u5403\u724c\u79cd\u7c7b    :"
							+ chiTypes);
					// Several ways to make a chi open the choice panel with a 15-tick timer of
					// type 20. If the player does not pick, onTimeOut answers with a pass.
					if (chiTypes > 1) {
						// several ways to chow: let the player pick one
						desk.showChiSelect = true;
						desk.timerView.visible = true;
						heartbeat.interval = 15;
						heartbeat.type = 20;
						heartbeat.start();
						desk.timerRunning = true;
						break;
					}
					// With exactly one option, the first enabled chi panel is sent with the centre
					// tile. If no panel is enabled, a pass goes out instead so the prompt is still
					// answered.
					if (1 == chiTypes) {
						byte index;
						for (index = 0; index < desk.chiPanels.size(); index++) {
							ChiOption option = desk.chiPanels.get(index);
							if (option.enabled) {
								Logger.log("\u5403\u724c\u6d88\u606f1: mj1 = " + option.mj1.getValue() + "  mj2 = "
										+ option.mj2.getValue() + " mj3 = " + option.mj3.getValue());
								popupCallback.send(msgSender.buildChi(desk.players[0].seat, option.mj1.getValue(),
										option.mj2.getValue(), option.mj3.getValue(), desk.centerSprite.getValue()));
								break;
							}
						}
						if (desk.chiPanels.size() == index) {
							Logger.log("\u51fa\u9519\uff0c\u6ca1\u6709\u627e\u5230\u5403\u7684\u724c,\u76f4\u63a5\u53d1\u8fc7");
							popupCallback.send(msgSender.buildPass(desk.players[0].seat));
						}
						break;
					}
					// A count of 0 means the client found no chi for a prompt that offered one, so
					// it passes.
					Logger.log("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u5403\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u5403\u724c,\u76f4\u63a5\u53d1\u8fc7");
					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
				}
				break;
			// Peng is sent as operation code 8 with the centre tile when GameLogic.hasPair accepts
			// it for players[0]; otherwise a pass is sent.
			case 2:
				if (desk.showOperate) {
					desk.showOperate = false;
					desk.canOutCard = false;
					heartbeat.stop();
					desk.timerRunning = false;
					if (GameLogic.hasPair(desk.centerSprite.getValue(), desk.players[0])) {
						popupCallback.send(msgSender.buildOperate(desk.players[0].seat, (byte) 8, desk.centerSprite.getValue()));
						break;
					}
					Logger.log("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u78b0\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u78b0\u724c,\u76f4\u63a5\u53d1\u8fc7!");
					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
				}
				break;
			case 3:
				if (desk.showOperate) {
					desk.showOperate = false;
					desk.canOutCard = false;
					heartbeat.stop();
					desk.timerRunning = false;
					// A hand that is not 3n + 2 takes the gang on the centre tile, as code 16 when
					// hasTriplet accepts it. Otherwise the options come from collectPlayerOptions,
					// which fills desk.gangInfo.items.
					if ((desk.players[0].handCount - 2) % 3 != 0) {
						if (GameLogic.hasTriplet(desk.centerSprite.getValue(), desk.players[0])) {
							popupCallback.send(msgSender.buildOperate(desk.players[0].seat, (byte) 16, desk.centerSprite.getValue()));
							break;
						}
						Logger.log("\u51fa\u9519,\u540e\u53f0\u7ed9\u7528\u6237\u53d1\u9001\u4e86\u53ef\u6760\u64cd\u4f5c\u7801,\u5ba2\u6237\u7aef\u4e0d\u80fd\u6760\u724c,\u76f4\u63a5\u53d1\u8fc7!");
						popupCallback.send(msgSender.buildPass(desk.players[0].seat));
						break;
					}
					byte gangTypes = GameLogic.collectPlayerOptions(desk);
					Logger.log("\u53ef\u4ee5\u6760\u724c\u7684\u65b9\u5f0f\u6709\uff1a" + gangTypes);
					// More than one option, or a visible first option, opens the choice panel with
					// a 15-tick timer of type 30; the ACTION_UP branch of onTouch sends the pick.
					if (gangTypes > 1) {
						desk.gangInfo.selecting = true;
						desk.showGangSelect = true;
						desk.timerView.visible = true;
						heartbeat.interval = 15;
						heartbeat.type = 30;
						heartbeat.start();
						desk.timerRunning = true;
						break;
					}
					if (desk.gangInfo.items.get(0).visible) {
						desk.gangInfo.selecting = true;
						desk.showGangSelect = true;
						desk.timerView.visible = true;
						heartbeat.interval = 15;
						heartbeat.type = 30;
						heartbeat.start();
						desk.timerRunning = true;
						break;
					}
					// Otherwise the first visible option is sent directly, using its own kind as
					// the operation code.
					byte index;
					for (index = 0; index < desk.gangInfo.items.size(); index++) {
						if (desk.gangInfo.items.get(index).visible) {
							popupCallback.send(msgSender.buildOperate(desk.players[0].seat,
									desk.gangInfo.items.get(index).kind,
									desk.gangInfo.items.get(index).getValue()));
							break;
						}
					}
					// When no option is visible, nothing is sent. The turn timer restarts as type
					// 0 and playing is enabled again, so the player still has to play a tile or
					// time out.
					if (desk.gangInfo.items.size() == index) {
						Logger.log("\u51fa\u9519\uff0c\u6ca1\u6709\u627e\u5230\u8981\u6760\u7684\u724c,\u76f4\u63a5\u53d1\u8fc7");
						desk.timerView.visible = true;
						heartbeat.interval = 15;
						heartbeat.type = 0;
						heartbeat.start();
						desk.timerRunning = true;
						desk.canOutCard = true;
					}
				}
				break;
			case 4:
				// The outcome depends on desk.handCount, not on the hand size. 1 sends the hu
				// packet; 2 and 3 show the tip text, and 2 also passes when the hand is not 3n +
				// 2. Afterwards the hu button is set to state 2, which touchDownInButton refuses
				// to select.
				if (desk.showOperate) {
					if (1 == desk.handCount) {
						desk.showOperate = false;
						desk.canOutCard = false;
						heartbeat.stop();
						desk.timerRunning = false;
						// hu request packet
						GameMessage packet = new GameMessage();
						// Built by hand instead of by msgSender: cmd 7 to target -1, carrying
						// msgSender.flag from the latest cmd 6 prompt.
						packet.cmd = 7;
						packet.target = -1;
						packet.seat = desk.players[0].seat;
						packet.flag = msgSender.flag;
						packet.valueA = 8388608;
						// sendIndex grows with each packet built here. The remainder keeps the
						// value in 0..65534 before the cast, and the short cast turns values above
						// 32767 negative, e.g. 40000 becomes -25536.
						packet.index = (short) (GameConfig.sendIndex++ % 65535);
						Logger.log("send.index = " + packet.index);
						popupCallback.send(BitmapLoader.pack(packet));
					} else if (2 == desk.handCount) {
						if ((desk.players[0].handCount - 2) % 3 != 0) {
							desk.showOperate = false;
							desk.canOutCard = false;
							heartbeat.stop();
							desk.timerRunning = false;
							desk.tipText = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
							tipsPanel.visible = true;
							popupCallback.send(msgSender.buildPass(desk.players[0].seat));
						} else {
							desk.tipText = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
							tipsPanel.visible = true;
						}
					} else if (3 == desk.handCount) {
						desk.tipText = "\u60a8\u7684\u756a\u6570\u4e0d\u591f,\u4e0d\u80fd\u80e1\u724c";
						tipsPanel.visible = true;
					}
					desk.huButton.setState((byte) 2);
				}
				break;
			// Pass stops the timer only when the player cannot play. If canOutCard is still set,
			// the running type 0 timer can still play a tile for the player in onTimeOut.
			case 5:
				if (desk.showOperate) {
					desk.showOperate = false;
					Logger.log("click pass");
					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
					if (!desk.canOutCard) {
						heartbeat.stop();
						desk.timerRunning = false;
					}
				}
				break;
			// Does nothing while a start button exists but is hidden. Otherwise it sends ready,
			// shows the waiting text and seat tile 0, then removes the start button from
			// desk.buttons before recycling it, so no later hit test reaches it.
			case 6:
				if (desk.startButton != null && !desk.startButton.isVisible()) {
					break;
				}
				desk.showOperate = false;
				heartbeat.stop();
				desk.timerRunning = false;
				popupCallback.send(MsgSender.buildReady(desk.players[0].seat));
				desk.showStartButton = false;
				desk.startButton.setVisible(false);
				desk.changeDeskButton.setVisible(false);
				desk.waitingEnter = true;
				timeCounter = 0;
				desk.seatTiles[0].visible = true;
				desk.buttons.remove(desk.startButton);
				desk.startButton.recycle();
				desk.startButton = null;
				break;
			// With no game running, the desk is reset and ready is sent after a 30 ms pause. In
			// both cases the continue button is removed and recycled, and waitingRestart shows the
			// restart text until onSeatAction's start notice, onGameBegin or cmd 13 clears it.
			case 7:
				if (desk.continueButton != null && !desk.continueButton.isVisible()) {
					Logger.log("\u7ee7\u7eed\u6309\u94ae\u54cd\u5e942\uff01");
					break;
				}
				Logger.log("\u7ee7\u7eed\u6309\u94ae\u54cd\u5e942\uff01");
				desk.showOperate = false;
				heartbeat.stop();
				desk.timerRunning = false;
				if (!desk.gameRunning) {
					desk.resetDesk(layout);
					try {
						Thread.sleep(30L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					popupCallback.send(MsgSender.buildReady(desk.players[0].seat));
				}
				desk.continueButton.setVisible(false);
				desk.changeDeskButton.setVisible(false);
				desk.showContinueButton = false;
				desk.waitingRestart = true;
				timeCounter = 0;
				heartbeat.type = 0;
				desk.seatTiles[0].visible = true;
				desk.buttons.remove(desk.continueButton);
				desk.continueButton.recycle();
				desk.continueButton = null;
				break;
			// The request itself goes through popupCallback.changeDesk; the button is put back to
			// state 0, and the desk-change text is drawn while desk.changingDesk is set.
			case 23:
				desk.showOperate = false;
				desk.changeDeskButton.setState((byte) 0);
				popupCallback.changeDesk();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drops the gang selection once the finger leaves the chosen option, so a release elsewhere
	 * sends nothing. onTouch calls this only while selectGang is not -1, which keeps the get call
	 * in range.
	 */
	private void touchMoveInGang(float touchX, float touchY) {
		CardView option = desk.gangInfo.items.get(desk.selectGang);
		if (!GameLogic.isTouched(option, touchX, touchY)) {
			desk.selectGang = -1;
		}
	}

	/**
	 * Same scheme as touchDownInGang for the chi panels, which are hit-tested as plain rectangles;
	 * only enabled panels can be picked.
	 */
	private void touchDownInChi(float touchX, float touchY) {
		byte count = (byte) desk.chiPanels.size();
		byte index;
		for (index = 0; index < count; index++) {
			if (desk.chiPanels.get(index).enabled) {
				if (GameLogic.inRect(desk.chiPanels.get(index).x, desk.chiPanels.get(index).y,
						desk.chiPanels.get(index).width, desk.chiPanels.get(index).height,
						touchX, touchY)) {
					desk.selectChi = index;
					break;
				}
			}
		}
		if (index == count) {
			desk.selectChi = -1;
		}
		Logger.log("selectChi = " + desk.selectChi);
	}

	/**
	 * Clears selectChi once the finger leaves the chosen panel; onTouch calls this only while
	 * selectChi is not -1.
	 */
	private void touchMoveInChi(float touchX, float touchY) {
		ChiOption option = desk.chiPanels.get(desk.selectChi);
		if (!GameLogic.inRect(option.x, option.y, option.width, option.height, touchX, touchY)) {
			desk.selectChi = -1;
		}
	}

	/**
	 * While the operation buttons show, walks desk.buttons in list order and acts on the first
	 * visible button under the finger. State 2 stops the search with nothing selected; state 0 is
	 * selected and set to 1 (pressed). Any other state is passed over and the search goes on.
	 */
	private void touchDownInButton(float touchX, float touchY) {
		if (desk.showOperate) {
			short count = (short) desk.buttons.size();
			for (short index = 0; index < count; index++) {
				Button2 button = (Button2) desk.buttons.get(index);
				Logger.log("visible = " + button.isVisible() + "state = " + button.getState() + "x = " + button.getX()
						+ "y = " + button.getY() + "width = " + button.getWidth() + "height = " + button.getHeight()
						+ "touchx = " + touchX + "touchy = " + touchY + "\n");
				if (button.isVisible()) {
					if (GameLogic.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), touchX, touchY)) {
						if (2 == button.getState()) {
							break;
						}
						if (button.getState() == 0) {
							desk.selectButton = button.getId();
							button.setState((byte) 1);
							break;
						}
					}
				}
			}
			Logger.log("touchDownInButton selectButton = " + desk.selectButton);
			return;
		}
		desk.selectButton = -1;
	}

	/**
	 * Lets the finger slide along the hand while it stays below the raised tile top. A newly
	 * touched tile is raised and becomes the selection with a fresh grab Y and time, and other
	 * tiles are lowered except the current selection. onTouch skips this when the player may play,
	 * so an upward swipe keeps the grabbed tile for touchUpInMj.
	 */
	private void touchMoveInMj(float touchX, float touchY) {
		if (touchY > layout.handY + 6 - GameConfig.mjRise) {
			for (byte index = 0; index < desk.players[0].handCount; index++) {
				if (desk.lastTouchMjIndex != index) {
					if (GameLogic.isTouched(desk.players[0].handTiles.get(index), touchX, touchY)) {
						desk.players[0].handTiles.get(index).y = (short) (layout.handY + 6 - GameConfig.mjRise);
						desk.spareShort = (short) touchY;
						desk.lastTouchMjIndex = index;
						desk.spareLongG = System.currentTimeMillis();
					} else {
						desk.players[0].handTiles.get(index).y = (short) (layout.handY + 6);
					}
				}
			}
		}
	}

	/**
	 * Finds the pressed button in desk.buttons by its id. If the finger has left it, the press is
	 * cancelled: the state goes back to 0 and selectButton to -1, so the release fires nothing.
	 */
	private void touchMoveInButton(float touchX, float touchY) {
		Logger.log("touchMoveInButton selectButton 2= " + desk.selectButton);
		if (-1 != desk.selectButton) {
			byte index = 0;
			Button2 button;
			while (true) {
				if (index >= desk.buttons.size()) {
					button = null;
					break;
				}
				if (((Button2) desk.buttons.get(index)).getId() == desk.selectButton) {
					button = (Button2) desk.buttons.get(index);
					break;
				}
				index++;
			}
			if (button != null) {
				if (!GameLogic.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), touchX, touchY)) {
					desk.selectButton = -1;
					button.setState((byte) 0);
				}
			}
		}
	}

	/**
	 * Stops ChairManager's animation and, only if either overlay is still showing, the countdown
	 * and start overlays.
	 */
	public final void stopAnimations() {
		ChairManager.getInstance(null, null, null, null).stop();
		if (refreshCallback.showCountdown || refreshCallback.showStart) {
			refreshCallback.stop();
		}
	}

	/**
	 * Runs when the heartbeat expires and picks the automatic action by type. Nothing happens
	 * unless desk.timerRunning is still set, so a timer already stopped by a player action does
	 * nothing. Tile, gang and chi selections are cleared first, so a finger still down cannot send
	 * a second action on release.
	 */
	@Override
	public final void onTimeOut(byte type) {
		try {
			Logger.log("\u8ba1\u65f6\u5668\u8d85\u65f6! type = " + type);
			if (desk.timerRunning) {
				desk.lastTouchMjIndex = -1;
				desk.selectGang = -1;
				desk.selectChi = -1;
				switch (type) {
				case 0:
					desk.showOperate = false;
					// Type 0 on the player's own turn plays the last hand tile, index handCount -
					// 1; otherwise it only passes. Both paths count one automatic play.
					if (desk.canOutCard
							&& (desk.players[0].handCount - 2) % 3 == 0) {
						popupCallback.send(msgSender.buildPass(desk.players[0].seat));

						desk.seatMarkA = (byte) (desk.players[0].handCount - 1);
						popupCallback.send(msgSender.buildOutMj(desk.players[0].seat,
								desk.players[0].handTiles.get(desk.players[0].handCount - 1).getValue()));
						desk.canOutCard = false;
						updateTrusteeCount(true);
						break;
					}
					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
					updateTrusteeCount(true);
					break;
				// Type 10 is the continue countdown. It does what the continue button does (reset,
				// ready, waiting text), then removes both the continue and start buttons and hides
				// the change-desk button.
				case 10:
					desk.resetDesk(layout);
					Thread.sleep(30L);
					popupCallback.send(MsgSender.buildReady(desk.players[0].seat));
					desk.showContinueButton = false;
					desk.waitingRestart = true;
					timeCounter = 0;

					if (desk.continueButton != null) {
						desk.buttons.remove(desk.continueButton);
						desk.continueButton.recycle();
						desk.continueButton = null;
					}

					if (desk.startButton != null) {
						desk.buttons.remove(desk.startButton);
						desk.startButton.recycle();
						desk.startButton = null;
					}

					desk.changeDeskButton.setVisible(false);
					break;
				// Type 20: the chi choice ran out, so the prompt is answered with a pass and the
				// panel closes.
				case 20:
					popupCallback.send(msgSender.buildPass(desk.players[0].seat));
					desk.showChiSelect = false;
					desk.selectChi = -1;
					updateTrusteeCount(true);
					break;
				// Type 30: the gang choice ran out. With a 3n + 2 hand the last tile is also
				// played, as for type 0; otherwise only a pass is sent.
				case 30:
					if ((desk.players[0].handCount - 2) % 3 == 0) {
						popupCallback.send(msgSender.buildPass(desk.players[0].seat));
						popupCallback.send(msgSender.buildOutMj(desk.players[0].seat,
								desk.players[0].handTiles.get(desk.players[0].handCount - 1).getValue()));
					} else {
						popupCallback.send(msgSender.buildPass(desk.players[0].seat));
					}
					desk.showGangSelect = false;
					desk.selectGang = -1;
					updateTrusteeCount(true);
					break;
				default:
					break;

				}
				// Reset after every handled timeout, so the next start is an operation timer
				// unless the caller sets another type first.
				heartbeat.type = 0;
				desk.timerRunning = false;
				heartbeat.stop();
			}
		} catch (Exception e) {
			Logger.log("Exception in desk doEvent_step err:"
							+ e.toString());
		}

	}

	/**
	 * Handles table notices: v 1 names players who left, v 2 players short of coins, v 3 announces
	 * the start, and v 0 shows the continue prompt with its countdown. For v 1 and v 2, b carries
	 * seat bits inverted, so the low four bits of 15 - b mark the seats concerned.
	 */
	@Override
	public final void onSeatAction(byte v, byte b) {
		if (1 == v) {
			Logger.log("\u8be2\u95ee\u6e38\u620f\u662f\u5426\u5f00\u59cb");
			String userString = "";
			// seatindex is the relative position of the whole inverted pattern; when it is 0 the
			// name loop is skipped and no names are added.
			byte seatindex = BitmapLoader.toRelativeSeat((byte) (15 - b), desk.players[0].seat);
			Logger.log("userQuit seatindex = " + seatindex
					+ " seat = " + b);

			if (seatindex != 0) {
				// the low four bits mark the seats that left
				byte quitSeats = (byte) (15 - b & 0xf);

				// For b = 10, 15 - b = 5 sets bits 1 and 4, so two names are appended, each
				// followed by a comma.
				byte seatBit = 1;
				// seatBit doubles each pass, so bits 1, 2, 4 and 8 are tested.
				for (byte i = 0; i < 4; i++) {
					if ((quitSeats & seatBit) > 0) {
						seatindex = BitmapLoader.toRelativeSeat(seatBit, desk.players[0].seat);
						userString = userString + desk.players[seatindex].name + ",";
					}
					seatBit *= 2;
				}
			}
			desk.tipText = "\u7528\u6237" + userString + "\u9000\u51fa\u4e86\u6e38\u620f";

			// Every other player is marked absent, not only the named ones. seatindex, which now
			// holds the last matched seat, has its seat tile hidden.
			for (byte i = 1; i < 4; i++) {
				desk.players[i].present = false;
			}
			desk.seatTiles[seatindex].visible = false;
			tipsPanel.visible = true;
			return;
		}
		if (2 == v) {
			String userStrings = " ";
			byte noMoneySeats = (byte) (15 - b & 0xf);
			Logger.log("noMoneySeat = " + noMoneySeats);
			// The local player is among them when its own seat bit is set in the mask; the room is
			// then left and no continue prompt appears.
			if ((desk.players[0].seat & noMoneySeats) == desk.players[0].seat) {
				userStrings = userStrings + "  " + desk.players[0].name;
				desk.tipText = "\u60a8\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4!";
				tipsPanel.visible = true;
				popupCallback.quitRoom();
			} else {
				if (desk.continueButton == null) {
					desk.createContinueButton();
				}

				if (desk.continueButton != null) {
					desk.continueButton.setState((byte) 0);
					desk.continueButton.setVisible(true);
				}

				if (desk.changeDeskButton != null) {
					desk.changeDeskButton.setState((byte) 0);
					desk.changeDeskButton.setVisible(true);
				}

				// spareLongM times the continue prompt: draw waits 2000 ms after this before
				// painting the buttons.
				desk.spareLongM = System.currentTimeMillis();

				desk.showContinueButton = true;

				// The display starts at 18 while the heartbeat runs 20 ticks of type 10, because
				// onTick shows code - 2 for this type.
				desk.timerView.seconds = 18;
				desk.timerView.visible = true;
				heartbeat.interval = 20;
				heartbeat.type = 10;
				heartbeat.start();
				desk.timerRunning = true;

				// The other players short of coins are named. For bit i the players index is (own
				// seat index + 4 - i) % 4; for example, own index 1 and i = 3 give (1 + 4 - 3) % 4
				// = 2.
				if (noMoneySeats > 0) {
					for (byte i = 0; i < 4; i++) {
						byte seatBit = (byte) (1 << i);
						if (seatBit != desk.players[0].seat
								&& (noMoneySeats & seatBit) == seatBit) {
							byte index = (byte) ((BitmapLoader.seatIndex(desk.players[0].seat) + 4 - i) % 4);
							userStrings = userStrings + desk.players[index].name + "  ";
						}
					}

				}

				desk.tipText = "\u7528\u6237" + userStrings
						+ "\u7684\u91d1\u5e01\u4e0d\u591f\u623f\u95f4\u4e0b\u9650,\u9000\u51fa\u4e86\u623f\u95f4";
				tipsPanel.visible = true;
			}
		} else if (3 == v) {
			desk.tipText = "\u6e38\u620f\u5f00\u59cb\u4e86";
			desk.showStartButton = false;
			Logger.log("\u6e38\u620f\u5f00\u59cb\u4e86\uff01case 16 vlueb = 2");
			if (desk.startButton != null) {
				desk.startButton.setVisible(false);
			}
			if (desk.changeDeskButton != null) {
				desk.changeDeskButton.setVisible(false);
			}

			desk.waitingEnter = false;
			desk.waitingRestart = false;
			tipsPanel.visible = true;

		} else if (v == 0) {

			// Same continue prompt as v 2 without the coin check or tip: a fresh or reused
			// continue button, the 2000 ms delay and the 18-second countdown of type 10.
			if (desk.continueButton == null) {
				desk.createContinueButton();
			}
			if (desk.continueButton != null) {
				desk.continueButton.setState((byte) 0);
				desk.continueButton.setVisible(true);
			}

			if (desk.changeDeskButton != null) {
				desk.changeDeskButton.setState((byte) 0);
				desk.changeDeskButton.setVisible(true);
			}

			desk.spareLongM = System.currentTimeMillis();

			desk.showContinueButton = true;

			desk.timerView.seconds = 18;
			desk.timerView.visible = true;
			heartbeat.interval = 20;
			heartbeat.type = 10;
			heartbeat.start();
			desk.timerRunning = true;
		}
	}

	/**
	 * Starts a round. It hides the score sheet and seat tiles, cancels any continue prompt and its
	 * buttons, stores the dice value and starts the roll with sound 289. In the background draw
	 * skips the roll, so this loop drives it until diceRolling is cleared, which onDiceRolled
	 * does.
	 */
	@Override
	public final void onGameBegin(int diceValue) {
		try {
			if (scoreSheet != null) {
				scoreSheet.visible = false;
			}
			desk.gameRunning = true;
			desk.waitingEnter = false;
			heartbeat.type = 0;
			for (byte i = 0; i < 4; i++) {
				desk.seatTiles[i].visible = false;
			}
			if (desk.showContinueButton) {
				heartbeat.stop();
				desk.timerRunning = false;
				desk.showContinueButton = false;
				desk.waitingRestart = false;
				if (desk.continueButton != null) {
					desk.continueButton.setVisible(false);
					desk.buttons.remove(desk.continueButton);
					desk.continueButton.recycle();
					desk.continueButton = null;
				}
				if (desk.startButton != null) {
					desk.startButton.setVisible(false);
					desk.buttons.remove(desk.startButton);
					desk.startButton.recycle();
					desk.startButton = null;
				}
				desk.changeDeskButton.setVisible(false);
			}
			desk.diceValue = diceValue;
			desk.diceRolling = true;
			popupCallback.playSound((short) 289);
			while (desk.inBackground && desk.diceRolling) {
				buttonRenderer.rollDice(desk.wallTiles);
			}
			return;
		} catch (Exception e) {
			Logger.log("gameBegin err:" + e.toString());
			desk.diceValue = diceValue;
			desk.diceRolling = true;
			popupCallback.playSound((short) 289);
			while (desk.inBackground && desk.diceRolling) {
				buttonRenderer.rollDice(desk.wallTiles);
			}
		}
	}

	/**
	 * Paints one frame from back to front. The order is background, chairs and clock, time,
	 * multiplier, players with VIP badges, trustee image, dice and wall, laizi corner, last
	 * discard, option panels, tips and overlays, table buttons, waiting texts, compass,
	 * countdowns, VIP tips, turn arrow, timer, score sheet, popups, rules, menu panel and chat
	 * bubble. Each risky layer has its own try, so one failure skips only that layer. Several
	 * layers also step timers and animations, so frame rate sets their speed.
	 */
	public final void draw(final Canvas canvas) {
		try {

			// Everything is drawn in design units through desk.scaleMatrix; layers that need
			// another matrix either save and restore around it or set the plain scale matrix back.
			canvas.setMatrix(desk.scaleMatrix);
			canvas.setDrawFilter(drawFilter);

			ShowSlot background = desk.backgroundTile;
			try {
				// In scaleMode 1 the canvas matrix is replaced with the plain scaleX/scaleY matrix.
				// The catch does the same, so later layers keep the right scale even if the
				// background fails.
				if (1 == GameConfig.scaleMode) {
					Matrix matrix = new Matrix();
					matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
					canvas.setMatrix(matrix);
				}
				if (background != null) {
					canvas.save();
					// Only the background is enlarged by this fixed factor, inside its own save
					// and restore, so later layers keep the table scale.
					canvas.scale(1.1764706F, 1.1764706F);
					background.draw(canvas);
					canvas.restore();
				}
			} catch (Exception e) {
				if (1 == GameConfig.scaleMode) {
					Matrix matrix = new Matrix();
					matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
					canvas.setMatrix(matrix);
				}
				Logger.log("Exception in DrawBackGround err:" + e.toString());
			}

			ChairManager.getInstance(null, null, null, null).drawClock(canvas, (short) Clock.getInstance().getValue());
			ChairManager.getInstance(null, null, null, null).draw(canvas);

			// ChairManager raises needStatusRequest when it wants the status; the request is sent
			// from here and the flag cleared, so it goes out once per raise.
			if (ChairManager.getInstance(null, null, null, null).needStatusRequest) {
				popupCallback.send(PacketBuilder.buildStatusRequest());
				ChairManager.getInstance(null, null, null, null).needStatusRequest = false;
			}

			// current time in the corner
			try {
				// The time is drawn as HH:MM with zero padding, so 9:05 becomes 09:05, at (1220,
				// 710) in design units.
				Calendar instance = Calendar.getInstance();
				byte hour = (byte) instance.get(Calendar.HOUR_OF_DAY);
				byte minute = (byte) instance.get(Calendar.MINUTE);
				Paint paint = new Paint();
				paint.setTextSize(20.0F);
				paint.setColor(Color.WHITE);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				String text;
				if (hour < 10) {
					text = "0" + Byte.toString(hour) + ":";
				} else {
					text = Byte.toString(hour) + ":";
				}
				canvas.drawText(minute < 10
						? text + "0" + Byte.toString(minute)
						: text + Byte.toString(minute), 1220.0F, 710.0F, paint);
			} catch (Exception e) {
				Logger.log("Exception in draw\tTimer err:" + e.toString());
			}

			// The multiplier label only shows when desk.scaleFactor is above 1; onTouch uses the
			// same condition before testing its hit box.
			if (desk.scaleFactor > 1) {
				Paint paint = new Paint();
				paint.setColor(Color.YELLOW);
				paint.setTextSize(24.0F);
				paint.setFlags(Paint.ANTI_ALIAS_FLAG);
				canvas.drawText("\u8d22\u5bcc\u52a0\u500d \u00d7 " + desk.scaleFactor, layout.wealthX,
						layout.wealthY, paint);
			}

			// Seats are drawn from 3 down to 0, so the local player is painted last and ends up on
			// top.
			for (byte seat = 3; seat >= 0; seat--) {
				if (desk.players[seat].present) {
					DeskDrawer.drawPlayer0(canvas, desk.players[seat], seat, desk, laiziAnimator);
					// Only levels 1 to 6 have badges. The three frame ids and a 400 ms DiscardPile
					// are created on first use and kept in vipOverlay. frameIndex starts at -1, so
					// the first advance shows frame 0.
					if (desk.players[seat].vipLevel > 0 && desk.players[seat].vipLevel < 7) {
						short level = desk.players[seat].vipLevel;
						// load the frames of this VIP level on first use
						try {
							if (1 == level) {
								if (vipOverlay.vip1Frames == null) {
									vipOverlay.vip1Frames = new int[3];
									vipOverlay.vip1Frames[0] = R.drawable.vip1_pic1;
									vipOverlay.vip1Frames[1] = R.drawable.vip1_pic2;
									vipOverlay.vip1Frames[2] = R.drawable.vip1_pic3;
									Logger.log("vip\u7b49\u7ea71\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip1Anim == null) {
									vipOverlay.vip1Anim = new DiscardPile(400, vipOverlay.vip1Frames, (short) 0, (short) 0);
									vipOverlay.vip1Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea71\u521d\u59cb\u53162");
								}
							} else if (2 == level) {
								if (vipOverlay.vip2Frames == null) {
									vipOverlay.vip2Frames = new int[3];
									vipOverlay.vip2Frames[0] = R.drawable.vip2_pic1;
									vipOverlay.vip2Frames[1] = R.drawable.vip2_pic2;
									vipOverlay.vip2Frames[2] = R.drawable.vip2_pic3;
									Logger.log("vip\u7b49\u7ea72\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip2Anim == null) {
									vipOverlay.vip2Anim = new DiscardPile(400, vipOverlay.vip2Frames, (short) 0, (short) 0);
									vipOverlay.vip2Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea72\u521d\u59cb\u53162");
								}
							} else if (3 == level) {
								if (vipOverlay.vip3Frames == null) {
									vipOverlay.vip3Frames = new int[3];
									vipOverlay.vip3Frames[0] = R.drawable.vip3_pic1;
									vipOverlay.vip3Frames[1] = R.drawable.vip3_pic2;
									vipOverlay.vip3Frames[2] = R.drawable.vip3_pic3;
									Logger.log("vip\u7b49\u7ea73\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip3Anim == null) {
									vipOverlay.vip3Anim = new DiscardPile(400, vipOverlay.vip3Frames, (short) 0, (short) 0);
									vipOverlay.vip3Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea73\u521d\u59cb\u53162");
								}
							} else if (4 == level) {
								if (vipOverlay.vip4Frames == null) {
									vipOverlay.vip4Frames = new int[3];
									vipOverlay.vip4Frames[0] = R.drawable.vip4_pic1;
									vipOverlay.vip4Frames[1] = R.drawable.vip4_pic2;
									vipOverlay.vip4Frames[2] = R.drawable.vip4_pic3;
									Logger.log("vip\u7b49\u7ea74\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip4Anim == null) {
									vipOverlay.vip4Anim = new DiscardPile(400, vipOverlay.vip4Frames, (short) 0, (short) 0);
									vipOverlay.vip4Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea74\u521d\u59cb\u53162");
								}
							} else if (5 == level) {
								if (vipOverlay.vip5Frames == null) {
									vipOverlay.vip5Frames = new int[3];
									vipOverlay.vip5Frames[0] = R.drawable.vip5_pic1;
									vipOverlay.vip5Frames[1] = R.drawable.vip5_pic2;
									vipOverlay.vip5Frames[2] = R.drawable.vip5_pic3;
									Logger.log("vip\u7b49\u7ea75\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip5Anim == null) {
									vipOverlay.vip5Anim = new DiscardPile(400, vipOverlay.vip5Frames, (short) 0, (short) 0);
									vipOverlay.vip5Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea75\u521d\u59cb\u53162");
								}
							} else if (6 == level) {
								if (vipOverlay.vip6Frames == null) {
									vipOverlay.vip6Frames = new int[3];
									vipOverlay.vip6Frames[0] = R.drawable.vip6_pic1;
									vipOverlay.vip6Frames[1] = R.drawable.vip6_pic2;
									vipOverlay.vip6Frames[2] = R.drawable.vip6_pic3;
									Logger.log("vip\u7b49\u7ea76\u521d\u59cb\u5316");
								}
								if (vipOverlay.vip6Anim == null) {
									vipOverlay.vip6Anim = new DiscardPile(400, vipOverlay.vip6Frames, (short) 0, (short) 0);
									vipOverlay.vip6Anim.frameIndex = -1;
									Logger.log("vip\u7b49\u7ea76\u521d\u59cb\u53162");
								}
							}
						} catch (Exception e) {
							Logger.log("Exception err in initvipBitmap : " + e.toString());
						}

						// One animation object per level is shared, so two players of the same
						// level both use it. It is moved to each seat in turn, and its frame
						// advances at most once per delay.
						short vipX = 0;
						short vipY = 0;
						try {
							switch (seat) {
							case 0:
								vipX = layout.vip0X;
								vipY = layout.vip0Y;
								break;
							case 1:
								vipX = layout.vip1X;
								vipY = layout.vip1Y;
								break;
							case 2:
								vipX = layout.vip2X;
								vipY = layout.vip2Y;
								break;
							case 3:
								vipX = layout.vip3X;
								vipY = layout.vip3Y;
								break;
							default:
								break;
							}
							if (1 == level && vipOverlay.vip1Anim != null) {
								vipOverlay.vip1Anim.x = vipX;
								vipOverlay.vip1Anim.y = vipY;
								// A frame advances once frameDelay has passed since lastFrameTime.
								// The index only grows and is wrapped by frameCount when drawn, so
								// index 7 with 3 frames draws frame 1.
								if (System.currentTimeMillis() - vipOverlay.vip1Anim.lastFrameTime >= vipOverlay.vip1Anim.frameDelay) {
									vipOverlay.vip1Anim.frameIndex++;
									vipOverlay.vip1Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip1Anim.frameCount > 0) {
									vipOverlay.vip1Anim.drawFrame(canvas, vipOverlay.vip1Anim.frameIndex % vipOverlay.vip1Anim.frameCount);
								}
							} else if (2 == level && vipOverlay.vip2Anim != null) {
								vipOverlay.vip2Anim.x = vipX;
								vipOverlay.vip2Anim.y = vipY;
								if (System.currentTimeMillis() - vipOverlay.vip2Anim.lastFrameTime >= vipOverlay.vip2Anim.frameDelay) {
									vipOverlay.vip2Anim.frameIndex++;
									vipOverlay.vip2Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip2Anim.frameCount > 0) {
									vipOverlay.vip2Anim.drawFrame(canvas, vipOverlay.vip2Anim.frameIndex % vipOverlay.vip2Anim.frameCount);
								}
							} else if (3 == level && vipOverlay.vip3Anim != null) {
								vipOverlay.vip3Anim.x = vipX;
								vipOverlay.vip3Anim.y = vipY;
								if (System.currentTimeMillis() - vipOverlay.vip3Anim.lastFrameTime >= vipOverlay.vip3Anim.frameDelay) {
									vipOverlay.vip3Anim.frameIndex++;
									vipOverlay.vip3Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip3Anim.frameCount > 0) {
									vipOverlay.vip3Anim.drawFrame(canvas, vipOverlay.vip3Anim.frameIndex % vipOverlay.vip3Anim.frameCount);
								}
							} else if (4 == level && vipOverlay.vip4Anim != null) {
								vipOverlay.vip4Anim.x = vipX;
								vipOverlay.vip4Anim.y = vipY;
								if (System.currentTimeMillis() - vipOverlay.vip4Anim.lastFrameTime >= vipOverlay.vip4Anim.frameDelay) {
									vipOverlay.vip4Anim.frameIndex++;
									vipOverlay.vip4Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip4Anim.frameCount > 0) {
									vipOverlay.vip4Anim.drawFrame(canvas, vipOverlay.vip4Anim.frameIndex % vipOverlay.vip4Anim.frameCount);
								}
							} else if (5 == level && vipOverlay.vip5Anim != null) {
								vipOverlay.vip5Anim.x = vipX;
								vipOverlay.vip5Anim.y = vipY;
								if (System.currentTimeMillis() - vipOverlay.vip5Anim.lastFrameTime >= vipOverlay.vip5Anim.frameDelay) {
									vipOverlay.vip5Anim.frameIndex++;
									vipOverlay.vip5Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip5Anim.frameCount > 0) {
									vipOverlay.vip5Anim.drawFrame(canvas, vipOverlay.vip5Anim.frameIndex % vipOverlay.vip5Anim.frameCount);
								}
							} else if (6 == level && vipOverlay.vip6Anim != null) {
								vipOverlay.vip6Anim.x = vipX;
								vipOverlay.vip6Anim.y = vipY;
								if (System.currentTimeMillis() - vipOverlay.vip6Anim.lastFrameTime >= vipOverlay.vip6Anim.frameDelay) {
									vipOverlay.vip6Anim.frameIndex++;
									vipOverlay.vip6Anim.lastFrameTime = System.currentTimeMillis();
								}
								if (vipOverlay.vip6Anim.frameCount > 0) {
									vipOverlay.vip6Anim.drawFrame(canvas, vipOverlay.vip6Anim.frameIndex % vipOverlay.vip6Anim.frameCount);
								}
							}
						} catch (Exception e) {
							Logger.log("Exception in drawVipAni err:" + e.toString());
						}
					}
				}
			}

			// The cancel-trusteeship image shows while trusteeship is on or after two automatic
			// plays in a row. Both are cleared by the next touch-down in onTouch.
			if (windowPanel.trusteeship || desk.timeoutCount > 1) {
				try {
					if (windowPanel.cancelTrusteeImage != null) {
						windowPanel.cancelTrusteeImage.draw(canvas);
					}
				} catch (Exception e) {
					Logger.log("Exception in drawCancelTuoGuan err:" + e.toString());
				}
			}

			// In the background the dice and the roll are skipped here; onGameBegin and
			// runPendingAnimations drive them instead.
			if (desk.showDice && !desk.inBackground) {
				buttonRenderer.drawDice(canvas, desk.diceValue, desk.diceBitmaps, desk.diceAnimFrames);
			}

			if (desk.diceRolling && !desk.inBackground) {
				buttonRenderer.rollDice(desk.wallTiles);
			}

			ButtonRenderer.drawWall(canvas, desk.wallTiles);
			// While desk.dealing is set, each frame calls dealStep once; onDealFinished clears the
			// flag.
			if (desk.dealing) {
				buttonRenderer.dealStep(desk.dealStartIndex, desk.eastSeat, desk.wallTiles, desk.players);
			}

			if (desk.discardSprite != null) {
				try {
					desk.discardSprite.draw(canvas);
				} catch (Exception e) {
					Logger.log("Exception in drawLaizipi err:" + e.toString());
				}
			}

			// The tip opened by a tap on the multiplier label hides itself 3000 ms after
			// wealthTipTime. The frame that clears the flag still draws it once more.
			if (desk.scaleFactor > 1 && desk.showWealthTip) {
				if (System.currentTimeMillis() - desk.wealthTipTime > 3000L) {
					desk.showWealthTip = false;
				}
				try {
					float left = layout.wealthX;
					float top = layout.wealthY - 90;
					Paint paint = new Paint();
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					paint.setARGB(128, 0, 0, 0);
					canvas.drawRoundRect(new RectF((int) left, (int) top, (int) (235.0F + left), (int) (65.0F + top)), 10.0F,
							10.0F, paint);
					Paint textPaint = new Paint();
					textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
					textPaint.setFakeBoldText(true);
					textPaint.setTextSize(24.0F);
					textPaint.setColor(Color.WHITE);
					canvas.drawText("\u6700\u5c0f\u91d1\u5e01\u5b9a\u500d\u6570,\u4e2a\u4eba", 10.0F + left, 27.0F + top,
							textPaint);
					canvas.drawText("\u91d1\u5e01\u6570\u5c01\u9876", left + 10.0F, top + 54.0F, textPaint);
				} catch (Exception e) {
					Logger.log("Exception err in drawcurmutiple: " + e.toString());
				}
			}

			for (byte i = 0; i < 4; i++) {
				if (desk.seatTiles[i].visible) {
					desk.seatTiles[i].draw(canvas);
				}
			}

			// Draws the laizi, pi and frame tiles in a corner at 0.4 canvas scale. Each tile's
			// scale is set to 2.5 first, the inverse of the canvas factor (0.4 × 2.5 = 1).
			if (desk.chiFlag) {
				CardView laizi = desk.laiziMj;
				CardView pi1 = desk.piMj1;
				CardView pi2 = desk.piMj2;
				ShowSlot laiziBack = desk.laiziFrame;
				CardView koukou = desk.tipSprite;
				try {
					canvas.save();
					if (1 == GameConfig.scaleMode) {
						// In scaleMode 1 there is a second save, for the identity matrix. The two
						// restores below must stay paired with these two saves.
						canvas.save();
						Matrix matrix = new Matrix();
						matrix.setScale(1.0F, 1.0F);
						canvas.setMatrix(matrix);
					}
					canvas.scale(0.4F, 0.4F);
					// For GAMEKOUKOUFAN the frame is drawn through EffectManager with its offset
					// position multiplied by the scale by hand, and the koukou tile is added;
					// other types let the frame draw itself.
					if (GameConfig.gameType == GameType.GAMEKOUKOUFAN) {
						if (laiziBack.visible) {
							laiziBack.scale = 2.5F;
							if (laiziBack.imageId != 0) {
								EffectManager.getInstance()
										.drawImage(laiziBack.imageId, (laiziBack.x + laiziBack.offsetX) * laiziBack.scale,
												(laiziBack.y + laiziBack.offsetY) * laiziBack.scale, laiziBack.width,
												laiziBack.height, canvas);
							}
						}
					} else if (laiziBack.visible) {
						laiziBack.scale = 2.5F;
						laiziBack.draw(canvas);
					}
					if (GameConfig.gameType == GameType.GAMEKOUKOUFAN && koukou.visible) {
						koukou.scale = 2.5F;
						koukou.draw(canvas);
					}
					if (laizi.visible) {
						laizi.scale = 2.5F;
						laizi.draw(canvas);
					}
					if (pi1.visible) {
						pi1.scale = 2.5F;
						pi1.draw(canvas);
					}
					if (pi2.visible) {
						pi2.scale = 2.5F;
						pi2.draw(canvas);
					}
					canvas.restore();
					if (1 == GameConfig.scaleMode) {
						canvas.restore();
					}
				} catch (Exception e) {
					// The catch still restores once, or twice in scaleMode 1, matching the saves
					// made before the failure point.
					canvas.restore();
					if (1 == GameConfig.scaleMode) {
						canvas.restore();
					}
					Logger.log("Exception in drawLaizi err:" + e.toString());
				}
			}

			// Draws the last discarded tile with a highlight animation around it. The highlight
			// stops once frameIndex passes 5, while the tile keeps showing.
			if (desk.tingFlag) {
				CardView outMj = desk.centerSprite;
				DiscardPile anim = desk.discardPile;
				try {
					if (outMj.visible) {
						if (System.currentTimeMillis() - anim.lastFrameTime >= anim.frameDelay) {
							anim.frameIndex++;
							anim.lastFrameTime = System.currentTimeMillis();
						}
						// place the highlight around the card, depending on its direction
						switch (anim.side) {
						// The offsets are fixed per side; side 0 puts the highlight 26 units left
						// and 18 units above the tile.
						case 0:
							anim.x = (short) (outMj.x - 26);
							anim.y = (short) (outMj.y - 15 - 3);
							break;
						case 1:
							anim.x = (short) (outMj.x - 17 - 5);
							anim.y = (short) (outMj.y - 23 - 5);
							break;
						case 2:
							anim.x = (short) (outMj.x - 28);
							anim.y = (short) (outMj.y - 17 - 5);
							break;
						case 3:
							anim.x = (short) (outMj.x - 19);
							anim.y = (short) (outMj.y - 23 - 2);
							break;
						default:
							break;
						}
						if (1 == GameConfig.scaleMode) {
							canvas.save();
							Matrix matrix = new Matrix();
							matrix.setScale(1.0F, 1.0F);
							canvas.setMatrix(matrix);
						}
						if (anim.frameCount > 0 && anim.frameIndex <= 5) {
							anim.drawFrame(canvas, anim.frameIndex % anim.frameCount);
						}
						outMj.draw(canvas);
						if (1 == GameConfig.scaleMode) {
							canvas.restore();
						}
					}
				} catch (Exception e) {
					// The matching restore may not have run, so in scaleMode 1 the plain scale
					// matrix is set back directly for the layers that follow.
					if (1 == GameConfig.scaleMode) {
						Matrix matrix = new Matrix();
						matrix.setScale(GameConfig.scaleX, GameConfig.scaleY);
						canvas.setMatrix(matrix);
					}
					Logger.log("Exception in drawOutCard err:" + e.toString());
				}
			}

			// Gang, operation and chi panels are drawn after the tiles so they sit above them;
			// each one is shown only while its own flag is set.
			if (desk.showGangSelect) {
				DeskDrawer.drawGang(canvas, desk);
			}

			if (desk.showOperate) {
				DeskDrawer.drawOptButtons(canvas, desk.buttons);
			}

			if (desk.showChiSelect) {
				DeskDrawer.drawChi(canvas, desk);
			}

			if (tipsPanel.visible) {
				try {
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setTextSize(32.0F);
					paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					tipsPanel.draw(canvas, desk.tipText, paint);
				} catch (Exception e) {
					Logger.log("Exception in drawTips err:" + e.toString());
				}
			}

			if (GameConfig.showAccount) {
				AccountManager.getInstance().draw(canvas);
			}

			ToastManager.getInstance().draw(canvas);
			NoticeLayer.getInstance().draw(canvas);
			EffectPlayer.getInstance().draw(canvas);
			// The start and change-desk buttons are drawn straight from their bitmaps, outside the
			// operation button list, and only while showStartButton is set.
			if (desk.showStartButton) {
				if (desk.startButton != null) {
					canvas.drawBitmap(desk.startButton.getBitmap(),
							desk.startButton.getX(), desk.startButton.getY(), null);
				}
				if (desk.changeDeskButton != null) {
					canvas.drawBitmap(desk.changeDeskButton.getBitmap(),
							desk.changeDeskButton.getX(), desk.changeDeskButton.getY(), null);
				}
			}
			// The continue prompt appears 2000 ms after spareLongM and stays hidden while any
			// popup from PopupManager is showing.
			if (System.currentTimeMillis() - desk.spareLongM > 2000L && desk.showContinueButton
					&& !PopupManager.getInstance().isShowing()) {
				if (desk.continueButton != null) {
					canvas.drawBitmap(desk.continueButton.getBitmap(),
							desk.continueButton.getX(), desk.continueButton.getY(), null);
				}
				if (desk.changeDeskButton != null) {
					canvas.drawBitmap(desk.changeDeskButton.getBitmap(),
							desk.changeDeskButton.getX(), desk.changeDeskButton.getY(), null);
				}
			}
			// With timeCounter cycling 0..79, the text gains a dot every 20 frames: 0 to 19 shows
			// no dot, 20 to 39 one, 40 to 59 two and 60 to 79 three.
			if (desk.waitingEnter) {
				if (timeCounter / 20 == 0) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f");
				} else if (1 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f.");
				} else if (2 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f..");
				} else if (3 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u8fdb\u5165\u6e38\u620f...");
				}
				// Both waiting blocks and the desk-change block step the same counter, so when two
				// of them are active it moves twice per frame.
				timeCounter = (byte) ((timeCounter == 79) ? 0 : (timeCounter + 1));
			}

			if (desk.waitingRestart) {
				if (timeCounter / 20 == 0) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40");
				} else if (1 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40.");
				} else if (2 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40..");
				} else if (3 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u7b49\u5f85\u5176\u4ed6\u7528\u6237\u91cd\u65b0\u5f00\u5c40...");
				}
				timeCounter = (byte) ((timeCounter == 79) ? 0 : (timeCounter + 1));
			}

			// The compass appears once cmd 4 names the banker seat. When eastSeat is nonzero, a
			// label built from a character picked out of a fixed string by seatIndex(east) is
			// drawn 20 units below it.
			if (desk.lastTile.visible) {
				ShowSlot compass = desk.lastTile;
				byte east = desk.eastSeat;
				try {
					if (compass != null) {
						compass.draw(canvas);
						if (east != 0) {
							Paint paint = new Paint();
							paint.setColor(Color.YELLOW);
							paint.setTextSize(24.0F);
							paint.setFlags(Paint.ANTI_ALIAS_FLAG);
							String text = "\u5e84\u5bb6:"
									+ "\u5357\u897f\u5317\u4e1c\u5317\u897f\u5357".charAt(BitmapLoader.seatIndex(east));
							float textX = compass.x + 5;
							short compassY = compass.y;
							canvas.drawText(text, textX, compass.getHeight() + compassY + 20, paint);
						}
					} else {
						Logger.log("compass is null!");
					}
				} catch (Exception e) {
					Logger.log("Exception in drawCompass err:" + e.toString());
				}
			}

			ChairManager.getInstance(null, null, null, null).drawTop(canvas);

			// The countdown overlay runs from cmd 13 until refreshCallback clears it or
			// stopAnimations stops it.
			if (refreshCallback.showCountdown) {
				refreshCallback.drawCountdown(canvas);
			}

			if (refreshCallback.showStart) {
				// The start banner hides itself 1600 ms after startTime; the last frame still
				// draws it.
				if (System.currentTimeMillis() - refreshCallback.startTime > 1600L) {
					refreshCallback.showStart = false;
				}
				refreshCallback.drawStart(canvas);
			}

			// Each seat's VIP tip is opened by a tap in onTouch and lasts 3000 ms. Seats 0 to 3
			// use the bottom, left, top and right placements.
			if (desk.players[0].present && desk.players[0].vipLevel > 0
					&& desk.players[0].vipLevel < 7 && vipOverlay.tipShown0) {
				if (System.currentTimeMillis() - vipOverlay.tipTime0 > 3000L) {
					vipOverlay.tipShown0 = false;
				}
				VipOverlay.drawVipTipBottom(canvas, desk.players[0].vipLevel);
			}

			if (desk.players[1].present && desk.players[1].vipLevel > 0
					&& desk.players[1].vipLevel < 7 && vipOverlay.tipShown1) {
				if (System.currentTimeMillis() - vipOverlay.tipTime1 > 3000L) {
					vipOverlay.tipShown1 = false;
				}
				VipOverlay.drawVipTipLeft(canvas, desk.players[1].vipLevel);
			}

			if (desk.players[2].present && desk.players[2].vipLevel > 0
					&& desk.players[2].vipLevel < 7 && vipOverlay.tipShown2) {
				if (System.currentTimeMillis() - vipOverlay.tipTime2 > 3000L) {
					vipOverlay.tipShown2 = false;
				}
				VipOverlay.drawVipTipTop(canvas, desk.players[2].vipLevel);
			}

			if (desk.players[3].present && desk.players[3].vipLevel > 0
					&& desk.players[3].vipLevel < 7 && vipOverlay.tipShown3) {
				if (System.currentTimeMillis() - vipOverlay.tipTime3 > 3000L) {
					vipOverlay.tipShown3 = false;
				}
				VipOverlay.drawVipTipRight(canvas, desk.players[3].vipLevel);
			}

			// A directSeat of -1, set by cmd 2 and cmd 9, hides the turn indicator. Seat 0 draws
			// the centre bitmap, seats 1 and 3 rotate the arrow by -90 and 90 degrees about fixed
			// points, and seat 2 draws it as is.
			if (desk.directSeat >= 0) {
				Bitmap arrow = desk.guideBitmap;
				Bitmap center = desk.guideAltBitmap;
				byte direction = desk.directSeat;
				try {
					canvas.save();
					switch (direction) {
					case 0:
						canvas.drawBitmap(center, 611.0F, 315.0F, null);
						break;
					case 1:
						canvas.rotate(-90.0F, 640.0F, 360.0F);
						canvas.drawBitmap(arrow, 640.0F, 360.0F, null);
						break;
					case 2:
						canvas.drawBitmap(arrow, 640.0F, 300.0F, null);
						break;
					case 3:
						canvas.rotate(90.0F, 640.0F, 300.0F);
						canvas.drawBitmap(arrow, 640.0F, 300.0F, null);
						break;
					default:
						break;
					}
					canvas.restore();
				} catch (Exception e) {
					Logger.log("Exception in drawDirect err:" + e.toString());
				}
			}

			// The timer shows only while the heartbeat runs; onTick keeps timerView.seconds
			// current.
			if (desk.timerRunning) {
				Sprite timerView = desk.timerView;
				try {
					if (timerView.visible) {
						Paint paint = new Paint();
						paint.setTextSize(38.0F);
						paint.setColor(Color.WHITE);
						paint.setFlags(Paint.ANTI_ALIAS_FLAG);
						canvas.drawBitmap(timerView.bitmap, timerView.x, timerView.y, null);
						// Seconds below 10 get a leading zero. Below 5 the colour changes from
						// white to red.
						if (timerView.seconds < 10) {
							if (timerView.seconds < 5) {
								paint.setColor(Color.RED);
							}
							canvas.drawText("0" + Byte.toString(timerView.seconds), timerView.textX, timerView.textY, paint);
						} else {
							canvas.drawText(Byte.toString(timerView.seconds), timerView.textX, timerView.textY, paint);
						}
					}
				} catch (Exception e) {
					Logger.log("Exception in drawTimer err:" + e.toString());
				}
			}

			// The score sheet appears 2000 ms after spareLongL and stays hidden under popups.
			// GAMEKOUKOUFANBUFENGDING uses drawScoreSheet; every other type uses drawScoreDetail.
			if (System.currentTimeMillis() - desk.spareLongL > 2000L
					&& scoreSheet != null && scoreSheet.visible && !PopupManager.getInstance().isShowing()) {
				if (GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
					scoreSheet.drawScoreSheet(canvas);
				} else {
					scoreSheet.drawScoreDetail(canvas);
				}
			}

			PopupManager.getInstance().draw(canvas);

			// The rule image opened from the menu is closed by any touch-down in onTouch.
			if (desk.showRule) {
				ShowSlot rule = desk.ruleImage;
				if (rule != null) {
					try {
						rule.draw(canvas);
					} catch (Exception e) {
						Logger.log("drawRule err: " + e.toString());
					}
				}
			}

			// The menu has three states: opened (sliding in while opening, then still), closed
			// (only the collapsed background), and a closing slide between them whenever neither
			// flag is set.
			if (windowPanel.opened) {
				if (windowPanel.opening) {
					// openAdvancing is false on the first frame of an opening, so that frame draws
					// openStep unchanged. After that the step grows by one per frame.
					if (windowPanel.openAdvancing) {
						windowPanel.openStep++;
					}
					byte step = windowPanel.openStep;
					// slide the panel in, 20 pixels per frame
					try {
						if (windowPanel.openBackground != null) {
							// The offset is step × 20 - 100. Step 0 sits 100 units up and step 5
							// is fully down at 0, where the slide stops.
							windowPanel.openBackground.offsetY = (short) (step * 20 - 100);
							windowPanel.openBackground.draw(canvas);
						}
						if (windowPanel.chatButton != null) {
							canvas.drawBitmap(windowPanel.chatButton.getBitmap(), windowPanel.chatButton.getX(),
									windowPanel.chatButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.trusteeButton != null) {
							canvas.drawBitmap(windowPanel.trusteeButton.getBitmap(), windowPanel.trusteeButton.getX(),
									windowPanel.trusteeButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.settingsButton != null) {
							canvas.drawBitmap(windowPanel.settingsButton.getBitmap(), windowPanel.settingsButton.getX(),
									windowPanel.settingsButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.recordButton != null) {
							canvas.drawBitmap(windowPanel.recordButton.getBitmap(), windowPanel.recordButton.getX(),
									windowPanel.recordButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.ruleButton != null) {
							canvas.drawBitmap(windowPanel.ruleButton.getBitmap(), windowPanel.ruleButton.getX(),
									windowPanel.ruleButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.backpackButton != null) {
							canvas.drawBitmap(windowPanel.backpackButton.getBitmap(), windowPanel.backpackButton.getX(),
									windowPanel.backpackButton.getY() - 100.0F + step * 20, null);
						}
						if (windowPanel.hideButton != null) {
							canvas.drawBitmap(windowPanel.hideButton.getBitmap(), windowPanel.hideButton.getX(),
									windowPanel.hideButton.getY() - 100.0F + step * 20, null);
						}
						windowPanel.openAdvancing = true;
						if (step == 5) {
							windowPanel.openAdvancing = false;
							windowPanel.opening = false;
						}
					} catch (Exception e) {
						Logger.log("Exception in dormerCloseAnimation err:" + e.toString());
					}
				} else {
					try {
						if (windowPanel.openBackground != null) {
							windowPanel.openBackground.draw(canvas);
						}
						if (windowPanel.chatButton != null) {
							canvas.drawBitmap(windowPanel.chatButton.getBitmap(), windowPanel.chatButton.getX(),
									windowPanel.chatButton.getY(), null);
						}
						if (windowPanel.trusteeButton != null) {
							canvas.drawBitmap(windowPanel.trusteeButton.getBitmap(), windowPanel.trusteeButton.getX(),
									windowPanel.trusteeButton.getY(), null);
						}
						if (windowPanel.settingsButton != null) {
							canvas.drawBitmap(windowPanel.settingsButton.getBitmap(), windowPanel.settingsButton.getX(),
									windowPanel.settingsButton.getY(), null);
						}
						if (windowPanel.recordButton != null) {
							canvas.drawBitmap(windowPanel.recordButton.getBitmap(), windowPanel.recordButton.getX(),
									windowPanel.recordButton.getY(), null);
						}
						if (windowPanel.ruleButton != null) {
							canvas.drawBitmap(windowPanel.ruleButton.getBitmap(), windowPanel.ruleButton.getX(),
									windowPanel.ruleButton.getY(), null);
						}
						if (windowPanel.backpackButton != null) {
							canvas.drawBitmap(windowPanel.backpackButton.getBitmap(), windowPanel.backpackButton.getX(),
									windowPanel.backpackButton.getY(), null);
						}
						if (windowPanel.hideButton != null) {
							canvas.drawBitmap(windowPanel.hideButton.getBitmap(), windowPanel.hideButton.getX(),
									windowPanel.hideButton.getY(), null);
						}
					} catch (Exception e) {
						Logger.log("Exception in DrawWindowOpen err:" + e.toString());
					}
				}

				// A panel opened from the menu button closes itself 5000 ms after openTime.
				// Setting opened to false starts the closing slide because closed is still false.
				if (windowPanel.autoClose && System.currentTimeMillis() - windowPanel.openTime > 5000L) {
					windowPanel.autoClose = false;
					windowPanel.opened = false;
				}
			} else if (windowPanel.closed) {
				try {
					if (windowPanel.closedBackground != null) {
						windowPanel.closedBackground.draw(canvas);
					}
				} catch (Exception e) {
					Logger.log("Exception in DrawWindowClose err:" + e.toString());
				}
			} else {
				// The closing offset is -step × 20, so the panel moves up until step 6 (120
				// units). closed is then set and only the collapsed background is drawn.
				if (windowPanel.closeAdvancing) {
					windowPanel.closeStep++;
				}
				byte step = windowPanel.closeStep;
				// slide the panel out, 20 pixels per frame
				try {
					if (windowPanel.openBackground != null) {
						windowPanel.openBackground.offsetY = (short) (-step * 20);
						windowPanel.openBackground.draw(canvas);
					}
					if (windowPanel.chatButton != null) {
						canvas.drawBitmap(windowPanel.chatButton.getBitmap(), windowPanel.chatButton.getX(),
								windowPanel.chatButton.getY() - step * 20, null);
					}
					if (windowPanel.trusteeButton != null) {
						canvas.drawBitmap(windowPanel.trusteeButton.getBitmap(), windowPanel.trusteeButton.getX(),
								windowPanel.trusteeButton.getY() - step * 20, null);
					}
					if (windowPanel.settingsButton != null) {
						canvas.drawBitmap(windowPanel.settingsButton.getBitmap(), windowPanel.settingsButton.getX(),
								windowPanel.settingsButton.getY() - step * 20, null);
					}
					if (windowPanel.recordButton != null) {
						canvas.drawBitmap(windowPanel.recordButton.getBitmap(), windowPanel.recordButton.getX(),
								windowPanel.recordButton.getY() - step * 20, null);
					}
					if (windowPanel.ruleButton != null) {
						canvas.drawBitmap(windowPanel.ruleButton.getBitmap(), windowPanel.ruleButton.getX(),
								windowPanel.ruleButton.getY() - step * 20, null);
					}
					if (windowPanel.backpackButton != null) {
						canvas.drawBitmap(windowPanel.backpackButton.getBitmap(), windowPanel.backpackButton.getX(),
								windowPanel.backpackButton.getY() - step * 20, null);
					}
					if (windowPanel.hideButton != null) {
						canvas.drawBitmap(windowPanel.hideButton.getBitmap(), windowPanel.hideButton.getX(),
								windowPanel.hideButton.getY() - step * 20, null);
					}
					windowPanel.closeAdvancing = true;
					if (step == 6) {
						windowPanel.closeAdvancing = false;
						windowPanel.closed = true;
					}
				} catch (Exception e) {
					Logger.log("Exception in dormerCloseAnimation err:" + e.toString());
				}
			}

			// While desk.changingDesk is set, the dotted text is drawn 10 units below the layout
			// position; cmd 3 clears the flag when the new seat arrives.
			if (desk.changingDesk) {
				if (timeCounter / 20 == 0) {
					DeskDrawer.drawWaitText(canvas, "\u6b63\u5728\u6362\u684c\u4e2d", layout.changeDeskTextX, (short) (layout.changeDeskTextY + 10));
				} else if (1 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u6b63\u5728\u6362\u684c\u4e2d.", layout.changeDeskTextX, (short) (layout.changeDeskTextY + 10));
				} else if (2 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u6b63\u5728\u6362\u684c\u4e2d..", layout.changeDeskTextX, (short) (layout.changeDeskTextY + 10));
				} else if (3 == timeCounter / 20) {
					DeskDrawer.drawWaitText(canvas, "\u6b63\u5728\u6362\u684c\u4e2d...", layout.changeDeskTextX, (short) (layout.changeDeskTextY + 10));
				}
				timeCounter = (byte) ((timeCounter == 79) ? 0 : (timeCounter + 1));
			}

			// The bubble for the latest chat line, placed by cmd 19, hides itself 3000 ms after
			// chatTime.
			if (ChairManager.getInstance(null, null, null, null).showChat) {
				if (System.currentTimeMillis()
						- ChairManager.getInstance(null, null, null, null).chatTime > 3000L) {
					ChairManager.getInstance(null, null, null, null).showChat = false;
				}
				ChairManager.getInstance(null, null, null, null).drawChatBubble(canvas,
						ChairManager.getInstance(null, null, null, null).chatText);
			}
			return;
		} catch (Exception e) {
			Logger.log("in draw err:" + e.toString());
		}
	}

	/**
	 * Dispatches touches. Raw coordinates are divided by scaleX/scaleY into design space. In
	 * scaleMode 1, hand, gang and chi hit tests use the raw x and y instead, while every other test
	 * uses design coordinates. Any exception is logged and the event dropped.
	 */
	public final void onTouch(MotionEvent event) {
		try {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				float touchX = x / GameConfig.scaleX;
				float touchY = y / GameConfig.scaleY;
				// In scaleMode 1 the hand row test uses the raw y, matching the raw coordinates
				// that touchDownInMj then receives.
				float handTouchY = 1 == GameConfig.scaleMode ? y : touchY;
				// A tap outside the open menu panel closes it, which starts the closing slide in
				// draw.
				if (windowPanel.opened) {
					if (!GameLogic.inRect((float) layout.windowPanelX, (float) layout.windowPanelY,
							(int) layout.windowPanelWidth, (int) layout.windowPanelHeight, touchX, touchY)) {
						windowPanel.opened = false;
					}
				}
				// Any touch-down ends trusteeship and resets the automatic-play count, which also
				// hides the cancel image.
				if (windowPanel.trusteeship || desk.timeoutCount > 1) {
					windowPanel.trusteeship = false;
					updateTrusteeCount(false);
				}
				if (desk.showRule) {
					desk.showRule = false;
				}
				if (desk.scaleFactor > 1) {
					Logger.log("\u8d22\u5bcc\u500d\u7387\u70b9\u51fb\u4e8b\u4ef6\uff1atouchx_e\uff1a " + touchX
							+ " touchy_e: " + touchY);
					// Hit box of the multiplier label: 160 units wide, from 25 units above to 5
					// units below layout.wealthY.
					if (touchX > layout.wealthX && touchX < layout.wealthX + 160 && touchY > layout.wealthY - 25
							&& touchY < layout.wealthY + 5) {
						Logger.log("\u8d22\u5bcc\u500d\u7387\u70b9\u51fb\u4e8b\u4ef6\uff1atouchx_e\uff1a " + touchX
								+ " touchy_e: " + touchY);
						desk.showWealthTip = true;
						desk.wealthTipTime = System.currentTimeMillis();
					}
				}
				for (byte i = 3; i >= 0; i--) {
					if (desk.players[i].present && desk.players[i].vipLevel > 0 && desk.players[i].vipLevel < 7) {
						switch (i) {
						case 0:
							// Seat 0's VIP hit box sits 20 units higher than the other seats'.
							if (touchX > layout.vip0X && touchX < layout.vip0X + layout.vipWidth
									&& touchY > layout.vip0Y - 20
									&& touchY < layout.vipHeight + layout.vip0Y - 20) {
								vipOverlay.tipShown0 = true;
								vipOverlay.tipTime0 = System.currentTimeMillis();
								Logger.log("\u73a9\u5bb6\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
							}
							break;
						case 1:
							if (touchX > layout.vip1X && touchX < layout.vip1X + layout.vipWidth
									&& touchY > layout.vip1Y
									&& touchY < layout.vipHeight + layout.vip1Y) {
								vipOverlay.tipShown1 = true;
								vipOverlay.tipTime1 = System.currentTimeMillis();
								Logger.log("\u73a9\u5bb61\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
							}
							break;
						case 2:
							if (touchX > layout.vip2X && touchX < layout.vip2X + layout.vipWidth
									&& touchY > layout.vip2Y
									&& touchY < layout.vipHeight + layout.vip2Y) {
								vipOverlay.tipShown2 = true;
								vipOverlay.tipTime2 = System.currentTimeMillis();
								Logger.log("\u73a9\u5bb62\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
							}
							break;
						case 3:
							if (touchX > layout.vip3X && touchX < layout.vip3X + layout.vipWidth
									&& touchY > layout.vip3Y
									&& touchY < layout.vipHeight + layout.vip3Y) {
								vipOverlay.tipShown3 = true;
								vipOverlay.tipTime3 = System.currentTimeMillis();
								Logger.log("\u73a9\u5bb63\u81ea\u5df1\u4f1a\u5458\u70b9\u51fb\u4e8b\u4ef6");
							}
							break;
						default:
							break;
						}
					}
				}
				AccountManager.getInstance().onTouch(touchX, touchY);
				// A touch-down in the hand row goes only to touchDownInMj. The break skips the
				// menu, button, gang, chi and score sheet handling for this event.
				if (handTouchY > layout.handY + 6 - GameConfig.mjRise) {
					if (1 == GameConfig.scaleMode) {
						touchDownInMj(x, y);
						break;
					}
					touchDownInMj(touchX, touchY);
					break;
				}
				// Any other touch-down lowers the tile raised before (its index is checked against
				// 0..13) and forgets the grab point.
				if (desk.lastTouchMjIndex >= 0 && desk.lastTouchMjIndex < 14) {
					desk.players[0].handTiles.get(desk.lastTouchMjIndex).y = (short) (layout.handY + 6);
				}
				desk.lastTouchMjIndex = -1;
				desk.spareShort = 0;
				if (windowPanel.opened) {
					windowPanel.onTouchDown(touchX, touchY);
					Logger.log("\u89e6\u6478\u5929\u7a97down\u4e8b\u4ef6\uff01");
				}
				// Tapping the menu button opens the panel with auto-close and starts the opening
				// slide. ChairManager gets the touch only while the panel stays closed.
				if (!windowPanel.opened) {
					if (GameLogic.inRect((float) layout.windowButtonX, (float) layout.windowButtonY,
							(int) layout.windowButtonWidth, (int) layout.windowButtonHeight, touchX, touchY)) {
						windowPanel.open();
						windowPanel.opened = true;
						windowPanel.autoClose = true;
						windowPanel.opening = true;
						windowPanel.closed = false;
						windowPanel.openTime = System.currentTimeMillis();
						Logger.log("\u89e6\u53d1\u5929\u7a97\u5173\u95ed\u6309\u94ae\uff01x = " + touchX
								+ "   y = " + touchY);
					}
				}
				if (!windowPanel.opened) {
					ChairManager.getInstance(null, null, null, null).onTouchDown(touchX, touchY);
					Logger.log("\u89e6\u6478\u70df\u76d2\u548c\u6bd4\u8d5b\u6309\u94aedown\u4e8b\u4ef6\uff01");
				}
				touchDownInButton(touchX, touchY);
				// With no operation prompt showing, the start, continue and change-desk buttons
				// can be pressed. A later match overwrites selectButton from an earlier one.
				if (!desk.showOperate) {
					if (desk.startButton != null && desk.startButton.isVisible()) {
						if (GameLogic.inRect(desk.startButton.getX(), desk.startButton.getY(), desk.startButton.getWidth(),
								desk.startButton.getHeight(), touchX, touchY) && desk.startButton.getState() == 0) {
							desk.selectButton = desk.startButton.getId();
							desk.startButton.setState((byte) 1);
						}
					}
					if (desk.continueButton != null && desk.continueButton.isVisible()) {
						if (GameLogic.inRect(desk.continueButton.getX(), desk.continueButton.getY(),
								desk.continueButton.getWidth(), desk.continueButton.getHeight(), touchX, touchY)
								&& desk.continueButton.getState() == 0) {
							desk.selectButton = desk.continueButton.getId();
							desk.continueButton.setState((byte) 1);
						}
					}
					if (desk.changeDeskButton.isVisible()) {
						if (GameLogic.inRect(desk.changeDeskButton.getX(), desk.changeDeskButton.getY(),
								desk.changeDeskButton.getWidth(), desk.changeDeskButton.getHeight(), touchX, touchY)
								&& desk.changeDeskButton.getState() == 0) {
							desk.selectButton = desk.changeDeskButton.getId();
							desk.changeDeskButton.setState((byte) 1);
						}
					}
				}
				if (desk.gangInfo.selecting) {
					if (1 == GameConfig.scaleMode) {
						touchDownInGang(x, y);
					} else {
						touchDownInGang(touchX, touchY);
					}
				} else {
					desk.selectGang = -1;
				}
				if (desk.showChiSelect) {
					if (1 == GameConfig.scaleMode) {
						touchDownInChi(x, y);
					} else {
						touchDownInChi(touchX, touchY);
					}
				} else {
					desk.selectChi = -1;
				}
				// A tap in the close box of a visible score sheet hides it; the sheet itself is
				// kept for the menu's record button.
				if (scoreSheet != null && scoreSheet.visible && touchX > layout.scoreCloseX
						&& touchX < layout.scoreCloseX + layout.scoreCloseWidth && touchY > layout.scoreCloseY
						&& touchY < layout.scoreCloseY + layout.scoreCloseHeight) {
					scoreSheet.visible = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				float touchX = x / GameConfig.scaleX;
				float touchY = y / GameConfig.scaleY;
				// On release the grabbed tile is resolved first, then the pressed button, then any
				// gang or chi pick. Each selection is cleared, so the next gesture starts fresh.
				if (desk.lastTouchMjIndex != -1) {
					Logger.log("dealTouchUpEvent last_touchmj_index = " + desk.lastTouchMjIndex);
					if (1 == GameConfig.scaleMode) {
						touchUpInMj(x, y);
					} else {
						touchUpInMj(touchX, touchY);
					}
					desk.lastTouchMjIndex = -1;
				}
				if (-1 != desk.selectButton) {
					onButtonClick(desk.selectButton);
				}
				// A gang option still selected at release is sent with its kind as the operation
				// code; the timer and panel are then closed.
				if (-1 != desk.selectGang) {
					Logger.log("touchUpInGang : gang_value = " + desk.gangInfo.items.get(desk.selectGang).getValue()
							+ " gang_type = " + desk.gangInfo.items.get(desk.selectGang).kind);
					popupCallback.send(msgSender.buildOperate(desk.players[0].seat,
							desk.gangInfo.items.get(desk.selectGang).kind,
							desk.gangInfo.items.get(desk.selectGang).getValue()));
					heartbeat.stop();
					desk.timerRunning = false;
					heartbeat.type = 0;
					desk.selectGang = -1;
					desk.gangInfo.selecting = false;
					desk.showGangSelect = false;
				}
				if (-1 != desk.selectChi) {
					ChiOption option = desk.chiPanels.get(desk.selectChi);
					Logger.log("\u5403\u724c\u6d88\u606f2: mj1 = " + option.mj1.getValue() + "  mj2 = "
							+ option.mj2.getValue() + " mj3 = " + option.mj3.getValue());
					popupCallback.send(msgSender.buildChi(desk.players[0].seat, option.mj1.getValue(),
							option.mj2.getValue(), option.mj3.getValue(), desk.centerSprite.getValue()));
					heartbeat.stop();
					desk.timerRunning = false;
					heartbeat.type = 0;
					desk.showChiSelect = false;
					desk.selectChi = -1;
				}
				// A menu button still selected at release fires through the panel's listener,
				// which is this view's onWindowButtonClick.
				if (windowPanel.opened && -1 != windowPanel.selectId) {
					windowPanel.listener.onWindowButtonClick(windowPanel.selectId);
					Logger.log("\u89e6\u6478\u5929\u7a97up\u4e8b\u4ef6\uff01x =  " + x + "     y =  " + y);
				}
				if (!windowPanel.opened && -1 != ChairManager.getInstance(null, null, null, null).selectId) {
					ChairManager.getInstance(null, null, null, null).onTouchUp();
					Logger.log("\u89e6\u6478\u9999\u70dfup\u4e8b\u4ef6\uff01x =  " + x + "     y =  " + y);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float touchX = x / GameConfig.scaleX;
				float touchY = y / GameConfig.scaleY;
				// Tile sliding applies only while the player cannot play. When playing is allowed,
				// the grabbed tile stays fixed so an upward swipe can play it.
				if (desk.lastTouchMjIndex != -1
						&& ((desk.players[0].handCount - 2) % 3 != 0 || !desk.canOutCard)) {
					if (1 == GameConfig.scaleMode) {
						touchMoveInMj(x, y);
					} else {
						touchMoveInMj(touchX, touchY);
					}
				}
				if (-1 != desk.selectButton) {
					touchMoveInButton(touchX, touchY);
				}
				if (windowPanel.opened && -1 != windowPanel.selectId) {
					windowPanel.onTouchMove(touchX, touchY);
					Logger.log("\u89e6\u6478\u5929\u7a97move\u4e8b\u4ef6  x= " + touchX + "    y = " + touchY);
				}
				if (-1 != desk.selectGang && desk.gangInfo.selecting) {
					if (1 == GameConfig.scaleMode) {
						touchMoveInGang(x, y);
					} else {
						touchMoveInGang(touchX, touchY);
					}
				}
				if (-1 != desk.selectChi && desk.showChiSelect) {
					if (1 == GameConfig.scaleMode) {
						touchMoveInChi(x, y);
						break;
					}
					touchMoveInChi(touchX, touchY);
				}
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			Logger.log("err in onTouch:" + e.toString());
		}
	}

	/**
	 * Dispatches one server message by cmd. Most cases take the sender from the low four bits of
	 * seat and turn it into a players index with toRelativeSeat. Any exception is logged with the
	 * cmd and the rest of that case is skipped, leaving the desk as far as it got.
	 */
	public final void dealMsg(GameMessage headInfo) {

		try {
			short headcmd = headInfo.cmd;
			Logger.log("Game cmd = 0x" + Integer.toHexString(headInfo.cmd) + " \u5341\u8fdb\u5236\u6307\u4ee4\u53f7 \uff1a"
					+ headcmd);

			switch (headcmd) {
			// cmd 1 resets the buy and bet state in EffectHelper before the cards are parsed.
			case 1:
				EffectHelper.getInstance(null).resetBuy();
				Logger.log("Exit MatchPricePool setBuy");
				EffectHelper.getInstance(null).resetBet();
				Logger.log("Exit MatchPricePool setBet");
				msgHandler.onCardsMsg(headInfo, desk.players);
				break;

			// A discard closes every pending prompt, panel and timer, then shows the tile at the
			// centre. Its owner's relative seat goes into seatMarkC, which cmd 5 and cmd 9 use to
			// know a discard is still on show.
			case 2: {
				heartbeat.type = 0;
				desk.timerRunning = false;
				heartbeat.stop();

				desk.showChiSelect = false;
				desk.selectChi = -1;

				desk.showGangSelect = false;
				desk.selectGang = -1;

				desk.directSeat = -1;

				// The full valueB goes into centerSprite, while the logic and sound use only its low
				// byte (valueB & 0xff).
				short outValue = (short) headInfo.valueB;
				desk.centerSprite.setCode(outValue);
				desk.seatMarkC = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0xf), desk.players[0].seat);
				Logger.log("\u5904\u7406\u51fa\u724c\u6307\u4ee4:\u724c\u503c\u4e3a " + headInfo.valueB + " mj = "
						+ (short) headInfo.valueB + "  \u5ea7\u4f4d\u53f7\u4e3a:" + (headInfo.seat & 0xf));
				// phase 1 makes the next cmd 5 take its tile with drawFront; phase 2 uses
				// drawBack.
				desk.phase = 1;
				desk.canOutCard = false;
				desk.showOperate = false;
				gameLogic.discardTile((byte) (headInfo.seat & 0xf), (short) (headInfo.valueB & 0xff), desk, layout);
				Logger.log("role = " + desk.players[BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0xf), desk.players[0].seat)].sex);
				// The sound id is the tile's low byte for sex 0, and that value plus 768 for the
				// other voice; for example, tile byte 21 plays sound 21 or sound 789.
				if (desk.players[BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0xf), desk.players[0].seat)].sex == 0) {
					popupCallback.playSound((short) (headInfo.valueB & 0xff));
					break;
				}
				short soundIndex = (short) ((short) (headInfo.valueB & 0xff) + 768);
				Logger.log("soundindexaaaa = " + soundIndex);
				popupCallback.playSound(soundIndex);
				break;
			}

			case 3:
				// The table is reset once per round. canAct blocks repeats until four cmd 9
				// results set it back to false.
				if (desk != null && !desk.canAct) {
					desk.resetDesk(layout);
				}
				msgHandler.onSeatInfo(headInfo, desk);
				// a new seat also ends a change of desk
				desk.changingDesk = false;
				break;

			// cmd 4 records the banker seat and shows the compass. A notification is shown only
			// while the app is in the background.
			case 4:
				msgHandler.onCurrentSeat(headInfo, desk.players);
				desk.eastSeat = (byte) (headInfo.seat & 0x0f);
				desk.lastTile.visible = true;
				Logger.log("\u5e84\u5bb6\u5ea7\u4f4d\u53f7\u4e3a: seat_east = " + desk.eastSeat);
				popupCallback.onBankerSet();
				if (desk.inBackground) {
					popupCallback.showNotification("\u6e38\u620f\u5f00\u59cb\u4e86...");
				}
				break;

			// A new tile for a seat. It waits until the deal animation ends and pauses while a
			// discard is still shown, then takes the tile by phase and hands it to dealTile. The
			// local hand is sorted when this gives it exactly 13 tiles.
			case 5: {

				while (desk.dealing) {
					try {
						Thread.sleep(20L);
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}

				byte seatTmp = (byte) (headInfo.seat & 0x0f);
				int shaiziTmp = headInfo.valueB;
				try {
					if (-1 != desk.seatMarkC && desk.centerSprite.visible) {
						// short random pause before the next card is drawn
						short shanTimeTime = (short) (Math.random() * 1000.0);
						if (shanTimeTime < 500) {
							shanTimeTime = 500;
						}
						Thread.sleep(shanTimeTime > 800 ? (short) 800 : shanTimeTime);
					}

					if (1 == desk.phase) {
						GameLogic.drawFront(desk);
					} else if (2 == desk.phase) {
						gameLogic.drawBack(desk);
					}
					gameLogic.dealTile(seatTmp, desk, shaiziTmp, layout);

					if (desk.players[0].seat == seatTmp && desk.players[0].handCount == 13) {
						GameLogic.sortTiles(desk.players[0], desk.laiziMj.getValue(),
								desk.piMj1.getValue(), desk.piMj2.getValue());
					}
					break;
				} catch (Exception e1) {
					Logger.log("jiepai err:" + e1.toString());
					break;
				}
			}

			// An operation prompt. The flag goes into msgSender for the reply, and the heartbeat
			// starts with whatever length onOperateNotify left in timerView.seconds.
			case 6:
				GameMsgHandler.onOperateNotify(headInfo, desk);
				msgSender.flag = headInfo.flag;
				heartbeat.interval = desk.timerView.seconds;
				heartbeat.start();
				desk.timerRunning = true;
				if (desk.inBackground && (headInfo.seat & 0x0f) == desk.players[0].seat) {
					popupCallback.showNotification("\u8f6e\u5230\u60a8\u64cd\u4f5c\u4e86...");
				}
				break;

			// Applies the operation through handleOperation, then picks a voice line. The bits of
			// valueA from 16 up choose the sound, and the low 12 bits of valueB give the tile
			// compared below.
			case 7: {
				gameLogic.handleOperation(
						BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat), headInfo.valueA,
						headInfo.valueB, desk, layout, (byte) (headInfo.seat & 0x0f));
				byte hu_and_flags_id = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat);
				short hu_and_flags_card = (short) (headInfo.valueB & 0x00000fff);

				// pick the sound of the operation; the 5xx sounds are the other voice
				switch ((short) (headInfo.valueA >> 16)) {
				case 0x00000004:
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 256);
						break;
					}
					popupCallback.playSound((short) 512);
					break;
				case 0x00000008:
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 257);
						break;
					}
					popupCallback.playSound((short) 513);
					break;
				case 0x00000010:
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 258);
						break;
					}
					popupCallback.playSound((short) 514);
					break;
				case 0x00000020:
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 258);
						break;
					}
					popupCallback.playSound((short) 514);
					break;
				// For 0x40 the line depends on the tile. The laizi tile has its own pair; a tile
				// that is neither pi gets another pair, with tile 21 split by meld count. A pi
				// tile's line depends on game type and meld count.
				case 0x00000040:
					if (hu_and_flags_card == desk.laiziMj.getValue()) {
						if (desk.players[hu_and_flags_id].sex == 0) {
							popupCallback.playSound((short) 260);
							break;
						}
						popupCallback.playSound((short) 516);
						break;
					}
					if (hu_and_flags_card != desk.piMj1.getValue() && hu_and_flags_card != desk.piMj2.getValue()) {
						if (hu_and_flags_card == 21) {
							if (desk.players[hu_and_flags_id].meldCount == 0) {
								if (desk.players[hu_and_flags_id].sex == 0) {
									popupCallback.playSound((short) 263);
									break;
								}
								popupCallback.playSound((short) 519);
								break;
							}
							if (desk.players[hu_and_flags_id].sex == 0) {
								popupCallback.playSound((short) 259);
								break;
							}
							popupCallback.playSound((short) 515);
							break;
						}
						if (desk.players[hu_and_flags_id].sex == 0) {
							popupCallback.playSound((short) 258);
							break;
						}
						popupCallback.playSound((short) 514);
						break;
					}
					if (GameConfig.gameType == GameType.GAMEKAIKOUFAN
							|| GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
						if (desk.players[hu_and_flags_id].meldCount == 0) {
							if (desk.players[hu_and_flags_id].sex == 0) {
								popupCallback.playSound((short) 263);
								break;
							}
							popupCallback.playSound((short) 519);
							break;
						}
						if (desk.players[hu_and_flags_id].sex == 0) {
							popupCallback.playSound((short) 258);
							break;
						}
						popupCallback.playSound((short) 517);
						break;
					}
					if (desk.players[hu_and_flags_id].meldCount == 0) {
						if (desk.players[hu_and_flags_id].sex == 0) {
							popupCallback.playSound((short) 263);
							break;
						}
						popupCallback.playSound((short) 519);
						break;
					}
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 261);
						break;
					}
					popupCallback.playSound((short) 517);
					break;
				case 0x00000080:
					if (desk.players[hu_and_flags_id].sex == 0) {
						popupCallback.playSound((short) 262);
						break;
					}
					popupCallback.playSound((short) 518);
					break;
				default:
					break;
				}
				break;
			}

			// One message per player with its round result. The first of a round releases the
			// previous sheet, then a new one is made with the round multiplier. For
			// GAMEKOUKOUFANBUFENGDING that is 2 to the power fanExponent (exponent 3 gives 8);
			// otherwise it is BitmapLoader.multiplier.
			case 9: {
				if (!desk.scoreCleared) {
					if (scoreSheet != null) {
						scoreSheet.visible = false;
						scoreSheet.release();
						scoreSheet = null;
						windowPanel.recordButton.setState((byte) 2);
						Logger.log("\u6218\u7ee9\u91ca\u653e\uff01");
					}
					desk.scoreCleared = true;
				}
				desk.gameRunning = false;
				desk.directSeat = -1;
				desk.timeoutCount = 0;
				Logger.log("\u53d1\u9001\u80e1\u724c\u7b97\u52069\u53f7\u6307\u4ee4");
				if (scoreSheet == null) {
					popupCallback.sendHandlerMessage(800, 7, Byte.valueOf((byte) 1));
					if (GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
						scoreSheet = new ScoreSheet(context, layout, (short) Math.pow(2.0, desk.fanExponent));
					} else {
						scoreSheet = new ScoreSheet(context, layout, BitmapLoader.multiplier(desk.fanExponent));
					}
					scoreSheet.richMultiplier = desk.scaleFactor;
					for (byte i = 0; i < 4; i++) {
						scoreSheet.players[i].playerName = desk.players[i].name;
						scoreSheet.players[i].lastActionTime = desk.players[i].coins;
					}
				}
				desk.huInfoCount++;
				PlayerState score = scoreSheet.players[BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0xf), desk.players[0].seat)];
				Logger.log("\u57fa\u7840\u5206:" + (byte) headInfo.valueB);
				// valueB's low byte is the base score, and the 8 bytes at offset 0 are the money.
				// A zero low byte in valueA turns it into a loss, so 500 becomes -500.
				score.score = (byte) headInfo.valueB;
				score.totalMoney = BitmapLoader.readLong(headInfo.data, (short) 0);
				if ((byte) headInfo.valueA == 0) {
					score.totalMoney = 0L - score.totalMoney;
				}
				long total_money = score.totalMoney;
				long total_money1 = BitmapLoader.readLong(headInfo.data, (short) 16);
				byte[] body = headInfo.data;
				Logger.log("totalmoney = " + total_money + " totalmoney1 = " + total_money1 + " totalmoney2 = "
						+ ((long) (body[16] & 0xff) << 56 | (long) (body[17] & 0xff) << 48
								| (long) (body[18] & 0xff) << 40 | (long) (body[19] & 0xff) << 32
								| (long) (body[20] & 0xff) << 24 | (long) (body[21] & 0xff) << 16
								| (long) (body[22] & 0xff) << 8 | body[23] & 0xff));
				// all four players' scores have arrived
				if (4 == desk.huInfoCount) {
					EffectHelper.getInstance(null).finishRound();
					EffectHelper.getInstance(null).sendBuy(popupCallback, desk);
					EffectHelper.getInstance(null).sendBet(desk, popupCallback);
					scoreSheet.showFinal = false;
					desk.scoreCleared = false;
					// When all four totals are zero the sheet is shown at once as the final one.
					// Otherwise the cmd 17 details fill it and show it.
					if (scoreSheet.players[0].totalMoney == 0L && scoreSheet.players[1].totalMoney == 0L
							&& scoreSheet.players[2].totalMoney == 0L && scoreSheet.players[3].totalMoney == 0L) {
						scoreSheet.showFinal = true;
						scoreSheet.visible = true;
						desk.spareLongL = System.currentTimeMillis();
						windowPanel.recordButton.setState((byte) 0);
						if (desk.inBackground) {
							popupCallback.showNotification("\u6e38\u620f\u7ed3\u675f\u4e86...");
						}
					}
					// Both counters are reset so the next round starts over at zero. canAct
					// false lets the next cmd 3 reset the table again.
					desk.huInfoCount = 0;
					desk.canAct = false;
				}
				// A discard still at the centre is moved into its owner's row at index outCount.
				// In scaleMode 1 the image is looked up for that seat; otherwise the centre tile's
				// image is copied.
				if (-1 != desk.seatMarkC && desk.centerSprite.visible) {
					if (1 == GameConfig.scaleMode) {
						desk.players[desk.seatMarkC].outTiles.get(desk.players[desk.seatMarkC].outCount).imageId = gameLogic
								.getTileImageId(desk, desk.seatMarkC, desk.centerSprite.getValue());
					} else {
						desk.players[desk.seatMarkC].outTiles.get(desk.players[desk.seatMarkC].outCount).imageId = desk.centerSprite.imageId;
					}
					desk.players[desk.seatMarkC].outTiles.get(desk.players[desk.seatMarkC].outCount).visible = true;
					desk.players[desk.seatMarkC].outCount++;
					desk.centerSprite.visible = false;
					if (1 == GameConfig.scaleMode) {
						desk.outCardFlag = true;
						desk.outCardFlag = false;
					}
					desk.seatMarkC = -1;
				}
				break;
			}

			// Only when bits 16 to 23 of valueA equal 2 does the pre-game countdown start. The
			// waiting texts and the continue prompt end, and the start and change-desk buttons are
			// hidden.
			case 13: {
				int kou_value = headInfo.valueA;
				Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b1\uff01case 13 " + kou_value);
				if (2 == ((kou_value >> 16) & 0xff)) {
					Logger.log("\u64ad\u653e\u5012\u8ba1\u65f6\u52a8\u753b2\uff01case 13 " + ((kou_value >> 16) & 0xff));
					desk.waitingEnter = false;
					desk.showStartButton = false;
					desk.waitingRestart = false;

					if (desk.showContinueButton) {
						heartbeat.stop();
						desk.timerRunning = false;

						desk.showContinueButton = false;
						if (desk.continueButton != null) {
							desk.continueButton.setVisible(false);
							desk.buttons.remove(desk.continueButton);
							desk.continueButton.recycle();
							desk.continueButton = null;
						}
					}

					if (desk.startButton != null) {
						desk.startButton.setVisible(false);
					}

					if (desk.changeDeskButton != null) {
						desk.changeDeskButton.setVisible(false);
					}
					refreshCallback.showCountdown = true;
				}
				break;
			}

			// The laizi and pi tiles are revealed. chiFlag turns on the corner display in draw,
			// and the local hand is re-sorted with the new laizi and pi values before drawFront
			// and showLastTile run.
			case 14:
				desk.chiFlag = true;
				if (GameConfig.gameType == GameType.GAMEKAIKOUFAN) {
					msgHandler.handleLaiziOpen(headInfo, desk);
				} else if (GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
					msgHandler.handleLaiziOpen(headInfo, desk);
				} else {
					msgHandler.handleLaiziOpenFixedPi(headInfo, desk);
				}

				GameLogic.sortTiles(desk.players[0], desk.laiziMj.getValue(),
						desk.piMj1.getValue(), desk.piMj2.getValue());

				GameLogic.drawFront(desk);

				gameLogic.showLastTile(desk);
				break;

			// The 4 × 15 score table is created once and then reused; settleRound fills it, and
			// the laizi animation bitmaps are released.
			case 15: {
				Logger.log("15\u53f7\u6307\u4ee4");
				if (desk.scoreTable == null) {
					desk.scoreTable = new short[4][15];
				}
				byte seat = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat);
				gameLogic.settleRound(seat, headInfo.valueA, headInfo.valueB, desk, desk.sideCodes,
						desk.scoreBases, layout);
				desk.showDeskMoney = true;
				laiziAnimator.releaseBitmaps();
				break;
			}

			case 16:
				msgHandler.onMultipleMsg(headInfo, desk);
				break;

			// Round details arrive one message at a time. GAMEKAIKOUFAN shows the sheet after 16
			// of them and the other types after 4. For the non-KAIKOU types, each seat's coins
			// grow by the amount stored in startTime, and isReady is set when that amount is
			// positive.
			case 17: {
				Logger.log("\u53d1\u9001\u80e1\u724c\u8be6\u7ec6\u4fe1\u606f17\u53f7\u6307\u4ee4");

				if (GameConfig.gameType == GameType.GAMEKAIKOUFAN) {
					desk.resultCount++;

					Logger.log("deskInfo.result_count = " + desk.resultCount);
					byte seat = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat);

					GameMsgHandler.recordFan(headInfo, scoreSheet.players[seat], desk);

					if (16 == desk.resultCount) {
						scoreSheet.visible = true;
						desk.spareLongL = System.currentTimeMillis();
						windowPanel.recordButton.setState((byte) 0);

						desk.resultCount = 0;
						if (desk.inBackground) {
							popupCallback.showNotification("\u6e38\u620f\u7ed3\u675f\u4e86...");
						}
					}
					break;
				}
				if (GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
					desk.resultCount++;

					Logger.log("deskInfo.result_count = " + desk.resultCount);
					byte seat = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat);

					GameMsgHandler.dealCards(headInfo, scoreSheet.players[seat]);
					desk.players[seat].coins += scoreSheet.players[seat].startTime;
					if (scoreSheet.players[seat].startTime > 0L) {
						scoreSheet.players[seat].isReady = true;
					} else {
						scoreSheet.players[seat].isReady = false;
					}

					if (4 == desk.resultCount) {
						scoreSheet.visible = true;
						desk.spareLongL = System.currentTimeMillis();
						windowPanel.recordButton.setState((byte) 0);

						desk.resultCount = 0;
						if (desk.inBackground) {
							popupCallback.showNotification("\u6e38\u620f\u7ed3\u675f\u4e86...");
						}
					}
					break;
				}
				desk.resultCount++;

				Logger.log("deskInfo.result_count = " + desk.resultCount);
				byte seat = BitmapLoader.toRelativeSeat((byte) (headInfo.seat & 0x0f), desk.players[0].seat);

				GameMsgHandler.dealScore(headInfo, scoreSheet.players[seat]);
				desk.players[seat].coins += scoreSheet.players[seat].startTime;
				if (scoreSheet.players[seat].startTime > 0L) {
					scoreSheet.players[seat].isReady = true;
				}

				if (4 == desk.resultCount) {
					scoreSheet.visible = true;
					desk.spareLongL = System.currentTimeMillis();
					windowPanel.recordButton.setState((byte) 0);

					desk.resultCount = 0;
					if (desk.inBackground) {
						popupCallback.showNotification("\u6e38\u620f\u7ed3\u675f\u4e86...");
					}
				}
				break;
			}

			case 18:
				break;

			// For seat bits other than 0, message kinds 1 and 2 take preset text from
			// GameConfig.tips, indexed by valueB's low byte minus 1 (1 gives tips[0]). Other kinds
			// carry typed text in data, read with a 200-byte limit and added to the chat log
			// straight away.
			case 19: {
				Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f seat=" + (headInfo.seat & 0x0f) + "value(0)="
						+ (headInfo.valueA >> 16) + " value(3)=" + ((headInfo.valueB >> 16) & 0xff)
						+ " valueB=" + headInfo.valueB);
				boolean userTyped = false;
				String def_msgString;
				if ((headInfo.seat & 0x0f) != 0) {
					if (headInfo.valueA >> 16 != 1 && headInfo.valueA >> 16 != 2) {
						def_msgString = BitmapLoader.readString(headInfo.data, 0,
								BitmapLoader.stringLength(headInfo.data, 0, 200));
						if (def_msgString.trim().compareTo("") != 0) {
							popupCallback.addChat(def_msgString);
						}
						userTyped = true;
						Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u81ea\u5b9a\u4e49\u6d88\u606f\u4e3a1"
								+ def_msgString);
					} else {
						def_msgString = app.core.GameConfig.tips[(headInfo.valueB & 0xff) - 1];
						Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u77ed\u8bed\u6d88\u606f\u4e3a" + def_msgString);
					}
				} else {
					def_msgString = BitmapLoader.readString(headInfo.data, 0,
							BitmapLoader.stringLength(headInfo.data, 0, 200));
					popupCallback.addChat(def_msgString);
					Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u81ea\u5b9a\u4e49\u6d88\u606f\u4e3a2"
							+ def_msgString);
				}

				Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u6d88\u606f\u4e3a"
						+ BitmapLoader.readString(headInfo.data, 0, BitmapLoader.stringLength(headInfo.data, 0, 200)));

				byte message_type = (byte) (headInfo.seat & 0x0f);
				byte seat_chat = BitmapLoader.toRelativeSeat(message_type, desk.players[0].seat);
				Logger.log("\u6536\u5230\u804a\u5929\u6d88\u606f:\u5ea7\u4f4d\u53f7\u4e3a st = " + message_type
						+ "  chatseat=" + seat_chat);
				// Only the single seat bits 1, 2, 4 and 8 get a bubble; any other value, such as
				// 0, only reaches the chat log.
				if (message_type != 1 && message_type != 2
						&& message_type != 4 && message_type != 8) {
					break;
				}

				if (def_msgString.trim().compareTo("") != 0) {
					ChairManager.getInstance(null, null, null, null).chatText = def_msgString.trim();
				}

				ChairManager.getInstance(null, null, null, null).chatTime = System.currentTimeMillis();
				ChairManager.getInstance(null, null, null, null).showChat = true;

				switch (seat_chat) {
				case 0:
					ChairManager.getInstance(null, null, null, null).bubblePosition.x = layout.chat0X;
					ChairManager.getInstance(null, null, null, null).bubblePosition.y = layout.chat0Y;
					break;
				case 1:
					ChairManager.getInstance(null, null, null, null).bubblePosition.x = layout.chat1X;
					ChairManager.getInstance(null, null, null, null).bubblePosition.y = layout.chat1Y;
					break;
				case 2:
					ChairManager.getInstance(null, null, null, null).bubblePosition.x = layout.chat2X;
					ChairManager.getInstance(null, null, null, null).bubblePosition.y = layout.chat2Y;
					break;
				case 3:
					ChairManager.getInstance(null, null, null, null).bubblePosition.x = layout.chat3X;
					ChairManager.getInstance(null, null, null, null).bubblePosition.y = layout.chat3Y;
					break;
				default:
					break;
				}
				// User-typed text was already added to the chat log when it was read. Adding it
				// again here would list it twice.
				if (seat_chat == 0) {
					if (!userTyped) {
						popupCallback.addChat("\u4f60\u8bf4\u9053\uff1a" + def_msgString);
					}
					break;
				}
				if (!userTyped) {
					popupCallback.addChat(desk.players[seat_chat].name + "\u8bf4\u9053\uff1a" + def_msgString);
				}
				break;
			}

			// The other players' seat bits are set relative to the local one, walking backwards
			// through the four bits. Own seat 2, for example, makes players[3] 4, players[2] 8 and
			// players[1] 1; an own seat of 0 leaves them unchanged.
			case 20: {
				if (desk.seatMultiples == null) {
					desk.seatMultiples = new int[4];
				}

				if (desk.players[0].seat != 0) {
					// seat bits of the other players, counted around from our own seat
					PlayerArea[] players = desk.players;
					byte ownSeat = players[0].seat;
					players[0].seatOffset = 0;
					switch (ownSeat) {
					case 1:
						players[3].seat = 2;
						players[2].seat = 4;
						players[1].seat = 8;
						break;
					case 2:
						players[3].seat = 4;
						players[2].seat = 8;
						players[1].seat = 1;
						break;
					case 4:
						players[3].seat = 8;
						players[2].seat = 1;
						players[1].seat = 2;
						break;
					case 8:
						players[3].seat = 1;
						players[2].seat = 2;
						players[1].seat = 4;
						break;
					default:
						break;
					}
				}

				GameMsgHandler.onPlayerJoin(headInfo, desk.players, desk);
				break;
			}

			case 21:
				GameMsgHandler.onPlayerQuit(headInfo, desk, refreshCallback);
				tipsPanel.visible = true;
				Logger.log("\u6e05\u9664\u73a9\u5bb621\u53f7\u6307\u4ee4");
				break;

			case 22:
				Logger.log("\u53d1\u9001\u73a9\u5bb6\u9000\u51fa22\u53f7\u6307\u4ee4");
				break;

			case 23:
				GameMsgHandler.onPlayerReady(headInfo, desk);
				Logger.log("\u5e7f\u64ad\u73a9\u5bb6\u70b9\u51fbOK\u6309\u94ae23\u53f7\u6307\u4ee4");
				break;

			case 851:
				GameMsgHandler.onPlayerStatus(headInfo, desk);
				break;

			// cmds 72 to 98 go to SoundEffects. Any message that leaves in ToastManager is copied
			// into the chat log and cleared, so it is logged only once.
			default:
				if (headcmd > 71 && headcmd < 99) {
					SoundEffects.getInstance().handle(headcmd, headInfo);
					if (ToastManager.getInstance().getMessage().length() > 0) {
						popupCallback.addChat("\u7cfb\u7edf\u6d88\u606f\uff1a"
								+ ToastManager.getInstance().getMessage());

						Logger.log("\u7cfb\u7edf\u804a\u5929\u5185\u5bb9\uff1a" + ToastManager.getInstance().getMessage());
						ToastManager.getInstance().clearMessage();
					}
					break;
				}

				Logger.log("\u6536\u5230\u672a\u5b9a\u4e49\u7684\u6307\u4ee4\uff0c\u6307\u4ee4\u53f7\u4e3acmd = "
						+ headcmd);
				break;
			}
		} catch (Exception e) {
			Logger.log("Exception in desk dealmsg err:"
					+ e.toString() + " cmd = " + headInfo.cmd);
		}

	}

	/**
	 * Stores the outlet and hands it to SoundEffects too; it must be called before any handler
	 * here sends, plays or notifies.
	 */
	public final void setCallback(NetworkCallback callback) {
		popupCallback = callback;
		SoundEffects.getInstance().setCallback(popupCallback);
	}

	/**
	 * Handles ChairManager's buttons: 9 opens the smoke action when logged in, 14 toggles the
	 * match popup, and 25 refreshes and toggles the reward list. The selection is cleared first so
	 * one press fires once.
	 */
	@Override
	public final void onChairButtonClick(short id) {
		Logger.log("Touch id :" + id);
		if (-1 == id) {
			Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
		} else {
			ChairManager.getInstance(null, null, null, null).selectId = -1;
			switch (id) {
			case 9:
				Logger.log("\u89e6\u53d1\u9999\u70df\u6309\u94ae\uff01");
				ChairManager.getInstance(null, null, null, null).smokeButton.setState((byte) 0);

				if (ChairManager.getInstance(null, null, null, null).loggedIn) {
					Logger.log("\u89e6\u53d1\u9999\u70df\u6309\u94ae\uff01");
					popupCallback.showSmoke();
				}
				break;
			case 14:
				Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae\uff01");
				if (ChairManager.getInstance(null, null, null, null).matchEnabled) {
					ChairManager.getInstance(null, null, null, null).matchButton.setState((byte) 0);
					if (StatusPanel.getInstance(null, null).getAnchor() != null) {
						Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae2\uff01");
						if (!StatusPanel.getInstance(null, null).getPopup().isShowing()) {
							Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae3\uff01");
							StatusPanel.getInstance(null, null).getPopup()
									.showAtLocation(StatusPanel.getInstance(null, null).getAnchor(),
											Gravity.CENTER, 7, 20);
							Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae4\uff01");

							popupCallback.sendHandlerMessage(800, 6, null);
							Logger.log("\u89e6\u53d1\u6bd4\u8d5b\u6309\u94ae5\uff01");
							break;
						}
						StatusPanel.getInstance(null, null).getPopup().dismiss();
					}
				}
				break;
			case 25:
				if (ChairManager.getInstance(null, null, null, null).loggedIn) {
					ChairManager.getInstance(null, null, null, null).rewardButton.setState((byte) 0);
					if (RewardList.getInstance().needsRefresh()) {
						// A list that needs a refresh is requested from 0. An expired list, or one
						// whose first item has id 0, is requested from that first item's id, and
						// the dirty flag is then cleared.
						popupCallback.send(PacketBuilder.buildRewardListRequest(0));
						RewardList.getInstance().markRefreshed();
						Logger.log("\u53d1\u9001\u5927\u5956\u5217\u8868\u6307\u4ee4\uff011");

					} else if (RewardList.getInstance().isExpired()
							|| 0L == RewardList.getInstance().getItem(0).getId()) {
						popupCallback.send(PacketBuilder.buildRewardListRequest((int) RewardList.getInstance().getItem(0).getId()));
						Logger.log("\u53d1\u9001\u5927\u5956\u5217\u8868\u6307\u4ee4\uff012");
					}
					RewardList.getInstance().setDirty(false);
					if (RewardPopup.getInstance(null).getAnchor() != null) {
						Logger.log("\u89e6\u53d1\u5927\u5956\u5217\u8868\u6309\u94ae1\uff01");
						if (!RewardPopup.getInstance(null).getPopup().isShowing()) {
							RewardPopup.getInstance(null).getPopup()
									.showAtLocation(RewardPopup.getInstance(null).getAnchor(),
											Gravity.CENTER, 0, -20);
							break;
						}
						RewardPopup.getInstance(null).getPopup().dismiss();
					}
				}
				break;

			default:
				break;

			}
		}

	}

	/**
	 * Catches up the dice roll, the dice display and the deal while in the background, where draw
	 * skips the dice. Any exception is swallowed.
	 */
	public final void runPendingAnimations() {

		try {

			while (desk.inBackground && desk.diceRolling) {
				buttonRenderer.rollDice(desk.wallTiles);
			}

			if (desk.inBackground && desk.showDice) {

				desk.showDice = false;
				Thread.sleep(20L);
				desk.startDeal();
			}

			while (desk.dealing && desk.inBackground) {
				buttonRenderer.dealStep(desk.dealStartIndex, desk.eastSeat, desk.wallTiles, desk.players);
			}
		} catch (Exception err) {

		}
	}

	/**
	 * Called on each heartbeat tick with the remaining count. For type 10 the display shows code -
	 * 2, clamped at 0, and sound 290 plays when code is below 7 (e.g. code 6 shows 4). Other types
	 * show code itself and play the sound below 5.
	 */
	@Override
	public final void onTick(byte code) {

		try {

			if (desk != null && desk.timerRunning) {
				if (10 == heartbeat.type) {
					desk.timerView.seconds = (byte) (code - 2);
					if (desk.timerView.seconds > 0) {
						if (code < 7) {
							popupCallback.playSound((short) 290);
						}
					} else {
						desk.timerView.seconds = 0;
					}

				} else {
					desk.timerView.seconds = code;
					if (code < 5) {
						popupCallback.playSound((short) 290);
					}
				}
			}

		} catch (Exception err) {
			Logger.log("Exception in desk doReduceTimer  err:"
							+ err.toString());
		}

	}

	/**
	 * Handles the menu buttons. Each closes the menu and resets its button to state 0; 8 toggles
	 * the rules, 10 opens chat, 11 toggles trusteeship, 12 opens settings, 13 shows the score
	 * sheet and 22 toggles the backpack.
	 */
	@Override
	public final void onWindowButtonClick(short id) {
		Logger.log("Touch id :" + id);
		if (-1 == id) {
			Logger.log("\u70b9\u51fb\u7684\u6309\u94ae\u5904\u4e8e\u4e0d\u53ef\u70b9\u51fb\u72b6\u6001");
		} else {
			windowPanel.selectId = -1;
			switch (id) {
			case 8:
				Logger.log("\u89e6\u53d1\u89c4\u5219\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.ruleButton.setState((byte) 0);
				desk.showRule = !desk.showRule;
				break;
			case 10:
				Logger.log("\u89e6\u53d1\u804a\u5929\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.chatButton.setState((byte) 0);
				popupCallback.showChat(desk.players[0].seat);
				break;
			case 11:
				Logger.log("\u89e6\u53d1\u6258\u7ba1\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.trusteeButton.setState((byte) 0);
				windowPanel.trusteeship = !windowPanel.trusteeship;
				if (windowPanel.trusteeship) {
					// Setting the count to 2 puts it above the threshold of 1 checked by draw and
					// onTouch, so the cancel image shows until the next touch-down.
					desk.timeoutCount = 2;
					break;
				}
				desk.timeoutCount = 0;
				break;
			case 12:
				Logger.log("\u89e6\u53d1\u8bbe\u7f6e\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.settingsButton.setState((byte) 0);
				popupCallback.showSettings();
				break;
			case 13:
				Logger.log("\u89e6\u53d1\u6218\u7ee9\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.recordButton.setState((byte) 0);
				scoreSheet.visible = true;
				break;
			case 15:
				Logger.log("\u89e6\u53d1\u9690\u85cf\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.hideButton.setState((byte) 0);
				break;
			case 22:
				Logger.log("\u89e6\u53d1\u80cc\u5305\u6309\u94ae\uff01");
				windowPanel.opened = false;
				windowPanel.backpackButton.setState((byte) 0);
				if (ChairManager.getInstance(null, null, null, null).loggedIn
						&& BackpackPopup.getInstance(null).getAnchor() != null) {
					if (!BackpackPopup.getInstance(null).getPopup().isShowing()) {
						BackpackPopup.getInstance(null).getPopup()
								.showAtLocation(BackpackPopup.getInstance(null).getAnchor(), Gravity.CENTER, 0, 0);
						break;
					}
					BackpackPopup.getInstance(null).getPopup().dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * After the dice display, hides the dice and starts dealing after a 20 ms pause.
	 */
	@Override
	public final void onDiceShown() {
		desk.showDice = false;
		try {
			Thread.sleep(20L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		desk.startDeal();
	}

	/**
	 * Loads the dice bitmaps and polls every 20 ms until diceLoaded is set, then clears that flag
	 * for the next roll, shows the dice and plays sound 288. Clearing diceRolling ends the roll
	 * loops in onGameBegin and runPendingAnimations.
	 */
	@Override
	public final void onDiceRolled() {

		try {
			if (!desk.inBackground) {
				desk.loadDiceBitmaps();
				while (!desk.diceLoaded) {
					Thread.sleep(20L);
				}
				desk.diceLoaded = false;
				desk.showDice = true;
				popupCallback.playSound((short) 288);

			} else {
				desk.showDice = false;
			}
			desk.diceRolling = false;
		} catch (Exception err) {

		}

	}

	@Override
	public final void onAnimationIdle() {

	}

	@Override
	public final void onDealFinished() {
		desk.dealing = false;
	}

	/**
	 * Waits in 20 ms steps until the dice are done, then works out the wall positions from the
	 * dice and starts dealing. In the background the deal is driven here until onDealFinished
	 * clears desk.dealing.
	 */
	@Override
	public final void onDealStart() {

		while (desk.showDice || desk.diceRolling) {
			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
		}

		byte eastIndex = BitmapLoader.toRelativeSeat(desk.eastSeat, desk.players[0].seat);
		int dice = desk.diceValue;

		// the four dice bytes choose where dealing starts on the 136-tile wall
		byte firstDie = (byte) dice;
		byte secondDie = (byte) (dice >> 8);
		// The low and next bytes of dice are the two dice. For east index 0, dice 3 and 4 and zero
		// upper bytes: (0 + 13 - 7) % 4 = 2, 2 × 17 + 7 = 41, and 41 × 2 = 82.
		desk.pickIndex = (short) (((eastIndex + 13 - firstDie - secondDie) % 4 * 17 + firstDie + secondDie
				+ (byte) (dice >> 16) + (byte) (dice >> 24)) * 2);

		desk.pickIndex %= 136;
		// From that example: backPickIndex is (82 + 134) % 136 = 80, dealing starts at 82, and
		// pickIndex moves 48 on to (82 + 48) % 136 = 130.
		desk.backPickIndex = (short) ((desk.pickIndex + 136 - 2) % 136);
		desk.dealStartIndex = desk.pickIndex;
		desk.pickIndex = (short) ((desk.pickIndex + 48) % 136);

		desk.dealing = true;

		while (desk.dealing && desk.inBackground) {
			buttonRenderer.dealStep(desk.dealStartIndex, desk.eastSeat, desk.wallTiles, desk.players);
		}

	}

	/**
	 * Tears everything down: it stops the heartbeat, releases the helpers, empties the menu panel,
	 * empties and nulls the desk and its players, and resets the singletons. All of it runs in one
	 * try, so an exception at any step is logged and every later step is skipped.
	 */
	public final void destroy() {
		try {
			if (heartbeat != null) {
				// Type -1 matches none of the cases in onTimeOut; the type is changed before the
				// stop call.
				heartbeat.type = -1;
				heartbeat.stop();
				heartbeat = null;
			}

			if (scoreSheet != null) {
				scoreSheet.release();
				scoreSheet = null;
			}

			if (tipsPanel != null) {
				tipsPanel = null;
			}

			if (gameLogic != null) {
				gameLogic.release();
				gameLogic = null;
			}

			if (layout != null) {
				layout.release();
				layout = null;
			}

			if (buttonRenderer != null) {
				buttonRenderer.release();
				buttonRenderer = null;
			}

			if (deskDrawer != null) {
				deskDrawer = null;
			}

			if (msgSender != null) {
				msgSender = null;
			}

			if (msgHandler != null) {
				msgHandler.release();
				msgHandler = null;
			}

			if (popupCallback != null) {
				popupCallback = null;
			}

			if (windowPanel != null) {
				WindowPanel panel = windowPanel;
				if (panel.openBackground != null) {
					panel.openBackground.imageId = 0;
					panel.openBackground = null;
				}
				if (panel.closedBackground != null) {
					panel.closedBackground.imageId = 0;
					panel.closedBackground = null;
				}
				if (panel.cancelTrusteeImage != null) {
					panel.cancelTrusteeImage.imageId = 0;
					panel.cancelTrusteeImage = null;
				}
				if (panel.chatButton != null) {
					panel.chatButton.recycle();
					panel.chatButton = null;
				}
				if (panel.trusteeButton != null) {
					panel.trusteeButton.recycle();
					panel.trusteeButton = null;
				}
				if (panel.settingsButton != null) {
					panel.settingsButton.recycle();
					panel.settingsButton = null;
				}
				if (panel.ruleButton != null) {
					panel.ruleButton.recycle();
					panel.ruleButton = null;
				}
				if (panel.recordButton != null) {
					panel.recordButton.recycle();
					panel.recordButton = null;
				}
				if (panel.hideButton != null) {
					panel.hideButton.recycle();
					panel.hideButton = null;
				}
				if (panel.backpackButton != null) {
					panel.backpackButton.recycle();
					panel.backpackButton = null;
				}
				if (panel.buttons != null) {
					panel.buttons.clear();
					panel.buttons = null;
				}
				windowPanel = null;
			}

			if (vipOverlay != null) {
				vipOverlay.releaseVipBitmaps();
				vipOverlay = null;
			}

			if (laiziAnimator != null) {
				laiziAnimator.releaseBitmaps();
				if (laiziAnimator.frameIds != null) {
					laiziAnimator.frameIds = null;
				}
				laiziAnimator = null;
			}

			if (refreshCallback != null) {
				refreshCallback.release();
				refreshCallback = null;
			}

			if (desk != null) {
				Desk current = desk;
				PopupManager.getInstance().release();
				AccountManager.getInstance().release();
				ToastManager.getInstance().release();
				EffectPlayer.getInstance().release();
				RewardList.getInstance().release();
				if (current.players != null) {
					byte count = (byte) current.players.length;
					for (byte index = 0; index < count; index++) {
						if (current.players[index] != null) {
							PlayerArea player = current.players[index];
							if (player.name != null) {
								player.name = null;
							}
							if (player.userName != null) {
								player.userName = null;
							}
							player.handCount = 0;
							if (player.handTiles != null) {
								byte size = (byte) player.handTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.handTiles.get(k) != null) {
										player.handTiles.get(k).imageId = 0;
									}
								}
								player.handTiles.clear();
								player.handTiles = null;
							}
							player.outCount = 0;
							if (player.outTiles != null) {
								byte size = (byte) player.outTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.outTiles.get(k) != null) {
										player.outTiles.get(k).imageId = 0;
									}
								}
								player.outTiles.clear();
								player.outTiles = null;
							}
							player.meldCount = 0;
							if (player.groups != null) {
								byte size = (byte) player.groups.size();
								for (byte k = 0; k < size; k++) {
									if (player.groups.get(k) != null) {
										player.groups.get(k).reset();
									}
								}
								player.groups.clear();
								player.groups = null;
							}
							player.showCountA = 0;
							if (player.flowerTiles != null) {
								byte size = (byte) player.flowerTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.flowerTiles.get(k) != null) {
										player.flowerTiles.get(k).imageId = 0;
									}
								}
								player.flowerTiles.clear();
								player.flowerTiles = null;
							}
							player.showCountB = 0;
							if (player.kongTiles != null) {
								byte size = (byte) player.kongTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.kongTiles.get(k) != null) {
										player.kongTiles.get(k).imageId = 0;
									}
								}
								player.kongTiles.clear();
								player.kongTiles = null;
							}
							player.showCountC = 0;
							if (player.pongTiles != null) {
								byte size = (byte) player.pongTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.pongTiles.get(k) != null) {
										player.pongTiles.get(k).imageId = 0;
									}
								}
								player.pongTiles.clear();
								player.pongTiles = null;
							}
							player.showCountD = 0;
							if (player.chowTiles != null) {
								byte size = (byte) player.chowTiles.size();
								for (byte k = 0; k < size; k++) {
									if (player.chowTiles.get(k) != null) {
										player.chowTiles.get(k).imageId = 0;
									}
								}
								player.chowTiles.clear();
								player.chowTiles = null;
							}
							current.players[index] = null;
						}
					}
					current.players = null;
				}
				if (current.seatFlags != null) {
					for (byte i = 0; i < 4; i++) {
						current.seatFlags[i] = 0;
					}
					current.seatFlags = null;
				}
				if (current.seatPoints != null) {
					for (byte i = 0; i < 4; i++) {
						current.seatPoints[i].x = 0;
						current.seatPoints[i].y = 0;
						current.seatPoints[i] = null;
					}
					current.seatPoints = null;
				}
				if (current.seatCounts != null) {
					for (byte i = 0; i < 4; i++) {
						current.seatCounts[i] = 0;
					}
				}
				if (current.ruleImage != null) {
					current.ruleImage.imageId = 0;
					current.ruleImage = null;
				}
				if (current.diceAnimFrames != null) {
					byte count = (byte) current.diceAnimFrames.length;
					for (byte i = 0; i < count; i++) {
						if (current.diceAnimFrames[i] != null && !current.diceAnimFrames[i].isRecycled()) {
							current.diceAnimFrames[i].recycle();
							current.diceAnimFrames[i] = null;
						}
					}
					current.diceAnimFrames = null;
				}
				if (current.diceBitmaps != null) {
					byte count = (byte) current.diceBitmaps.length;
					for (byte i = 0; i < count; i++) {
						if (current.diceBitmaps[i] != null && !current.diceBitmaps[i].isRecycled()) {
							current.diceBitmaps[i].recycle();
							current.diceBitmaps[i] = null;
						}
					}
					current.diceBitmaps = null;
				}
				if (current.wallTiles != null) {
					short count = (short) current.wallTiles.length;
					for (short i = 0; i < count; i++) {
						if (current.wallTiles[i] != null) {
							current.wallTiles[i].imageId = 0;
							current.wallTiles[i] = null;
						}
					}
					current.wallTiles = null;
				}
				if (current.guideBitmap != null && !current.guideBitmap.isRecycled()) {
					current.guideBitmap.recycle();
					current.guideBitmap = null;
				}
				if (current.guideAltBitmap != null && !current.guideAltBitmap.isRecycled()) {
					current.guideAltBitmap.recycle();
					current.guideAltBitmap = null;
				}
				if (current.lastTile != null) {
					current.lastTile.imageId = 0;
					current.lastTile = null;
				}
				if (current.backgroundTile != null) {
					current.backgroundTile.imageId = 0;
					current.backgroundTile = null;
				}
				if (current.discardSprite != null) {
					current.discardSprite.imageId = 0;
					current.discardSprite = null;
				}
				if (current.piMj1 != null) {
					current.piMj1.imageId = 0;
					current.piMj1 = null;
				}
				if (current.piMj2 != null) {
					current.piMj2.imageId = 0;
					current.piMj2 = null;
				}
				if (current.laiziMj != null) {
					current.laiziMj.imageId = 0;
					current.laiziMj = null;
				}
				if (current.tipSprite != null) {
					current.tipSprite.imageId = 0;
					current.tipSprite = null;
				}
				if (current.laiziFrame != null) {
					current.laiziFrame.imageId = 0;
					current.laiziFrame = null;
				}
				if (current.scaleMatrix != null) {
					current.scaleMatrix = null;
				}
				if (current.sideCodes != null) {
					current.sideCodes = null;
				}
				if (current.scoreBases != null) {
					current.scoreBases = null;
				}
				if (current.seatMultiples != null) {
					current.seatMultiples = null;
				}
				if (current.buttons != null) {
					byte count = (byte) current.buttons.size();
					for (byte i = 0; i < count; i++) {
						if (current.buttons.get(i) != null) {
							((Button2) current.buttons.get(i)).recycle();
						}
					}
					current.buttons.clear();
					current.buttons = null;
				}
				if (current.centerSprite != null) {
					current.centerSprite.imageId = 0;
					current.centerSprite = null;
				}
				if (current.seatTiles != null) {
					byte count = (byte) current.seatTiles.length;
					for (byte i = 0; i < count; i++) {
						if (current.seatTiles[i] != null) {
							current.seatTiles[i].imageId = 0;
							current.seatTiles[i] = null;
						}
					}
					current.seatTiles = null;
				}
				if (current.tipText != null) {
					current.tipText = null;
				}
				if (current.scoreTable != null) {
					current.scoreTable = null;
				}
				if (current.chiPanels != null) {
					byte count = (byte) current.chiPanels.size();
					for (byte i = 0; i < count; i++) {
						if (current.chiPanels.get(i) != null) {
							ChiOption option = current.chiPanels.get(i);
							if (option.mj1 != null) {
								option.mj1.imageId = 0;
								option.mj1 = null;
							}
							if (option.mj2 != null) {
								option.mj2.imageId = 0;
								option.mj2 = null;
							}
							if (option.mj3 != null) {
								option.mj3.imageId = 0;
								option.mj3 = null;
							}
						}
					}
					current.chiPanels.clear();
					current.chiPanels = null;
				}
				if (current.gangInfo != null) {
					OptionPanel gangInfo = current.gangInfo;
					if (gangInfo.background != null && !gangInfo.background.isRecycled()) {
						gangInfo.background.recycle();
						gangInfo.background = null;
					}
					if (gangInfo.items != null) {
						byte count = (byte) gangInfo.items.size();
						for (byte i = 0; i < count; i++) {
							if (gangInfo.items.get(i) != null) {
								gangInfo.items.get(i).imageId = 0;
							}
						}
						gangInfo.items.clear();
						gangInfo.items = null;
					}
					current.gangInfo = null;
				}
				if (current.timerView != null) {
					Sprite timerView = current.timerView;
					if (timerView.bitmap != null && !timerView.bitmap.isRecycled()) {
						timerView.bitmap.recycle();
						timerView.bitmap = null;
					}
					current.timerView = null;
				}
				if (current.chiButton != null) {
					current.chiButton = null;
				}
				if (current.pengButton != null) {
					current.pengButton = null;
				}
				if (current.gangButton != null) {
					current.gangButton = null;
				}
				if (current.huButton != null) {
					current.huButton = null;
				}
				if (current.guoButton != null) {
					current.guoButton = null;
				}
				if (current.startButton != null) {
					current.startButton = null;
				}
				if (current.continueButton != null) {
					current.continueButton = null;
				}
				if (current.changeDeskButton != null) {
					current.changeDeskButton = null;
				}
				EffectManager.getInstance().reset();
				desk = null;
			}

			ChairManager.getInstance(null, null, null, null).reset();

			if (context != null) {
				context = null;
			}
			SoundEffects.getInstance().release();
			Clock.getInstance().release();
			SessionHolder.getInstance().reset();

		} catch (Exception err) {

			Logger.log("Exception in destroyDesk err:" + err.toString());
		}

	}

}
