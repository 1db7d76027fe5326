/*
 * The receive thread and a daemon render thread share GameBoard, and each does its board work
 * under a lock on it. dealMessage first waits, outside the lock, for any stack, dice or deal
 * animation to finish. The render thread, started by attach, advances those animations and paints
 * each frame into an offscreen bitmap, which onDraw only scales to the view. Dealer callbacks move
 * phase from STACK to ROLL to 0, or from GIVE to 0, and that is what releases the next message.
 * Taps are scaled back to design coordinates before any hit test.
 */
package app.mahjong.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import app.core.BitmapUtil;
import app.core.CountdownTickListener;
import app.core.DebugLog;
import app.core.GameTable;
import app.mahjong.tile.Tile;
import app.mahjong.ui.ActionButton;
import app.matches.MatchInfo;
import app.table.BubbleOverlay;
import arena.MatchCallback;
import com.melvitix.GameMessage;
import com.melvitix.LaiziAnimator;
import draw.DealerSlot;
import draw.DeskView;
import draw.Renderer;
import draw.ScoreBoard;
import draw.TableCallback;
import draw.WallDealer;
import protocol.GameCallback;
import protocol.GameResumeHandler;
import protocol.MatchPacketBuilder;

/**
 * 比赛牌桌界面: 比赛服务器的牌局消息 (DayMatchClient 在收信线程上交来) 经 GameResumeHandler 和
 * draw.DeskView 改 GameBoard; 绘制线程每帧推进砌牌, 掷骰, 发牌的动画, 把牌桌画到 1280x720 的画布上;
 * 点击变成出牌和吃碰杠胡过的请求, 战绩和排名经 MatchCallback 交给界面.
 */
public final class GameView extends View implements GameCallback, TableCallback, CountdownTickListener, Runnable {
	/** 本场比赛已开始发牌, 到比赛结果为止 (返回键据此问弃权还是退赛) */
	public volatile boolean matchStarted;
	/** 这一局的战绩已给出; 再点牌桌重新打开战绩 */
	public boolean zhanjiView;
	/** 画聊天框 */
	public boolean chatShown;
	public final GameBoard board;
	final GameTable table = new GameTable();
	final DeskView desk;
	final GameResumeHandler handler;
	final WallDealer dealer;
	final LaiziAnimator animator;
	final MatchInfo info;
	MatchCallback callback;
	/** 这一局的战绩, 发座位时建 */
	ScoreBoard sheet;
	/** 第一次进比赛时先显示引导图, 点一下消失 */
	boolean guideShown;
	/**
	 * Design-size back buffer shared by the render thread and onDraw. Both touch it only while
	 * holding the board lock.
	 */
	final Bitmap frame = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Cleared by release. It ends the run loop and cuts waitAnimation short.
	 */
	private volatile boolean running;
	/** release() ran: later messages are dropped */
	private volatile boolean released;
	private Thread loop;
	/* 动画: 0 无, 1 砌牌, 2 掷骰, 3 发牌 */
	static final byte STACK = 1, ROLL = 2, GIVE = 3;
	/**
	 * Volatile because the dealer callbacks set it and the receive thread polls it in
	 * waitAnimation. It becomes STACK after onDiceRolled, ROLL after onStackDone and 0 after
	 * onRollDone; GIVE lasts from onTilesDealt until onGiveDone.
	 */
	volatile byte phase;
	/**
	 * Set by onDiceRolled, copied into the board when DEAL arrives, and drawn during ROLL.
	 */
	private byte[] dice;
	/** 出牌倒计时的剩余秒数 (DayMatchClient.timer) */
	volatile int secondsLeft;
	/** 选中 (抬起) 的手牌 */
	static final int RISE = 20;

	public GameView(Context context, MatchInfo info, boolean first) {
		super(context);
		this.info = info;
		board = new GameBoard(context, table);
		board.resetRound(table);
		desk = new DeskView(context);
		handler = new GameResumeHandler(context);
		handler.setCallback(this);
		dealer = new WallDealer(context);
		dealer.setCallback(this);
		animator = new LaiziAnimator(context);
		animator.initBitmaps();
		BubbleOverlay.getInstance().init(table, context);
		guideShown = first;
		paint.setTextSize(26);
	}

	/** 交给界面的回调, 开始绘制, 并告诉比赛服务器已入座 */
	public void attach(MatchCallback callback) {
		this.callback = callback;
		// The loop thread is created only once. A later attach just replaces the callback and
		// sends READY again.
		if (loop == null) {
			running = true;
			loop = new Thread(this, "match-view");
			loop.setDaemon(true);
			loop.start();
		}
		callback.handleMatchCommand(MatchPacketBuilder.READY);
	}

	public void release() {
		// Taking the board lock makes release wait for any frame or message still in progress
		// before the dealer, desk and bitmaps are freed.
		synchronized (board) {
			running = false;
			released = true;
			loop = null;
			dealer.release();
			desk.release();
			board.releaseSezi();
			animator.releaseBitmaps();
			BubbleOverlay.getInstance().release();
		}
	}

	/* ---- 牌局消息 (收信线程) ---- */

	public void dealMessage(GameMessage m) {
		// Called before taking the lock. Waiting while holding it would stall the render thread,
		// which is what finishes the animation.
		waitAnimation();
		byte[] d = m.data;
		synchronized (board) {
			if (released) {
				return;
			}
			DebugLog.log("match game msg 8-" + m.valueA);
			switch (m.valueA) {
			case MatchPacketBuilder.PLAYERS:
				for (int wire = 0; wire < 4; wire++) {
					// Player records are 20 bytes each: a 16-byte name, then a 4-byte score at
					// +16, indexed by wire seat and stored at the local seat. Wire seat 2 reads
					// offsets 40 and 56 and lands in local seat 2.
					app.mahjong.tile.HandTiles p = board.playerAreas[BitmapUtil.toLocalSeat((byte) wire)];
					// This reads through BitmapLoader directly, so no two-byte length prefix is
					// skipped here.
					p.name = com.util.BitmapLoader.readString(d, wire * 20, 16);
					p.initialScore = BitmapUtil.readValue(d, wire * 20 + 16);
					// The current score starts equal to the initial one. SEAT_SCORE later sets it
					// to initialScore plus the hand score.
					p.score = p.initialScore;
				}
				rank();
				break;
			case MatchPacketBuilder.SEATS:
			case MatchPacketBuilder.RESUME_DESK: // 重新登录后的牌桌: 同样从头摆
				// Both SEATS and RESUME_DESK rebuild the round: board, tile grid and score sheet.
				// The agree button goes to state 2, the disabled bitmap.
				board.resetRound(table);
				board.tileGrid = new short[4][15];
				sheet = new ScoreBoard(getContext(), (byte) 0, board.playerAreas);
				zhanjiView = false;
				board.agreeButton.setState((byte) 2);
				// Only RESUME_DESK marks the match started here; after a fresh SEATS, DEAL does
				// it.
				if (m.valueA == MatchPacketBuilder.SEATS) {
					handler.setSeatPositions(d, board.playerAreas, board);
					break;
				}
				handler.resumeGameDesk(d, board, desk);
				matchStarted = true;
				break;
			case MatchPacketBuilder.DEAL:
				// Uses the dice saved by onDiceRolled. By now waitAnimation has waited, for up to
				// 20 s, for phase to return to 0.
				board.dice = dice;
				DeskView.setDicePosition(board.bankerSeat, dice, board);
				handler.dealInitialTiles(d, board.playerAreas);
				matchStarted = true;
				break;
			case MatchPacketBuilder.LAIZI:
				handler.applyLaiziInfo(d, board);
				desk.setWildTile(board);
				DeskView.sortHandByWild(board.playerAreas[0], board.wildTile.getValue(), board.skinTile1.getValue(),
						board.skinTile2.getValue());
				break;
			case MatchPacketBuilder.DRAW: {
				// DRAW layout: byte 0 is the wire seat, bytes 1-2 the tile code, and byte 3 picks
				// the back of the wall (1) or the front.
				byte seat = BitmapUtil.toLocalSeat(d[0]);
				if (d[3] == 1) {
					desk.removeBackTile(board);
				} else {
					DeskView.drawFrontTile(board);
				}
				desk.placeDrawnCard(seat, board, BitmapUtil.readShort(d, 1), table);
				break;
			}
			case MatchPacketBuilder.DISCARD: {
				byte seat = BitmapUtil.toLocalSeat(d[0]);
				short code = BitmapUtil.readShort(d, 1);
				// Claim options still showing belong to the previous discard, so they are hidden
				// before the new discard is placed.
				hideOptions();
				board.screenPos.setId(code);
				desk.discardCard(seat, code, board, table);
				board.gangSeat = seat;
				break;
			}
			case MatchPacketBuilder.OPTIONS:
				GameResumeHandler.dealOptionMessage(d, board);
				if (!board.canGang) {
					hideOptions();
				}
				break;
			case MatchPacketBuilder.ACTION:
				hideOptions();
				// ACTION layout: byte 0 is the wire seat, bytes 1-2 the action code, then three
				// tile codes at offsets 3, 5 and 7.
				desk.handleAction(BitmapUtil.toLocalSeat(d[0]), board, table, BitmapUtil.readShort(d, 1),
						new short[] {BitmapUtil.readShort(d, 3), BitmapUtil.readShort(d, 5), BitmapUtil.readShort(d, 7)});
				break;
			case MatchPacketBuilder.HAND:
				desk.showHuAndLeftTiles(BitmapUtil.toLocalSeat(d[0]), d, board, table);
				break;
			case MatchPacketBuilder.SEAT_SCORE: {
				byte seat = BitmapUtil.toLocalSeat(d[0]);
				// SEAT_SCORE layout: fourteen shorts at bytes 1-28, a 4-byte hand score at 29 and
				// one byte at 33. The shown score becomes initialScore plus handScore; for
				// example, 1000 and -40 give 960.
				for (int k = 0; k < 14; k++) {
					sheet.scores[seat].counts[k] = BitmapUtil.readShort(d, 1 + 2 * k);
				}
				sheet.scores[seat].handScore = BitmapUtil.readValue(d, 29);
				sheet.scores[seat].score = d[33];
				board.playerAreas[seat].score = board.playerAreas[seat].initialScore + sheet.scores[seat].handScore;
				break;
			}
			case MatchPacketBuilder.SCORE: {
				// d[0] == 1 builds blank sheets instead of parsing scores. Either way the lines go
				// to the hall with mode 0, and enabling the agree button lets tap react.
				StringBuffer[] lines = d[0] == 1 ? sheet.buildBlankSheets() : sheet.buildSheets(d);
				rank();
				hideOptions();
				zhanjiView = true;
				board.agreeButton.setState((byte) 0);
				callback.showZhanjiToHall(lines, 0);
				break;
			}
			case MatchPacketBuilder.RESUME_CARDS:
				handler.resumeGameCard(d, board, desk, table);
				break;
			default:
				break;
			}
		}
	}

	/** 砌牌, 掷骰, 发牌的动画做完之前, 后面的消息等着 (最多 20 秒) */
	private void waitAnimation() {
		// Polls every 20 ms and gives up after 20 s, when the view stops running, or on interrupt.
		// A stalled animation therefore holds messages back for at most 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (phase != 0 && running && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 各家按积分排名 */
	private void rank() {
		// Rank is 1 plus the number of players with a strictly higher score, so ties share a
		// place. Scores 50, 30, 30, 10 give ranks 1, 2, 2, 4.
		for (app.mahjong.tile.HandTiles p : board.playerAreas) {
			p.rank = 1;
			for (app.mahjong.tile.HandTiles q : board.playerAreas) {
				if (q.score > p.score) {
					p.rank++;
				}
			}
		}
	}

	/**
	 * Disables all action buttons and closes the gang panel and every chi choice. It runs before
	 * each claim and whenever a discard, an action or a score arrives.
	 */
	private void hideOptions() {
		for (ActionButton b : board.actionButtons) {
			b.setEnabled(false);
		}
		board.canGang = false;
		board.gangDisplay.visible = false;
		for (app.table.PlayerSeat choice : board.chiChoices) {
			choice.ready = false;
		}
	}

	public void onDiceRolled(byte[] dice) {
		this.dice = dice;
		phase = STACK;
	}

	public void onTilesDealt() {
		phase = GIVE;
	}

	public void onStackDone() {
		// Dice bitmaps are loaded before phase becomes ROLL, so drawRoll has them on the next
		// frame.
		board.loadbitmap_sezi();
		phase = ROLL;
	}

	public void onRollDone() {
		phase = 0;
	}

	public void onGiveDone() {
		phase = 0;
	}

	public void onTick(int remainingSeconds) {
		// Negative counts are clamped to 0 before display.
		secondsLeft = Math.max(0, remainingSeconds);
	}

	/* ---- 绘制 ---- */

	public void run() {
		// Each frame advances STACK or GIVE, renders under the lock, then asks the UI thread to
		// redraw, pausing about 30 ms between frames.
		while (running) {
			synchronized (board) {
				if (released) {
					return;
				}
				if (phase == STACK) {
					dealer.updateStack(board.wallTiles);
				} else if (phase == GIVE) {
					dealer.updateStackGive(board.pendingCount, board.bankerSeat, board.wallTiles, board.playerAreas);
				}
				render(new Canvas(frame));
			}
			postInvalidate();
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 一帧牌桌, 设计尺寸 1280x720 */
	void render(Canvas c) {
		// Later draws cover earlier ones, so the guide image, drawn last, covers the whole table.
		c.drawColor(Color.rgb(20, 90, 50));
		board.backgroundSprite.draw(c);
		board.tableSlot.draw(c);
		WallDealer.drawWall(c, board.wallTiles);
		for (byte seat = 0; seat < 4; seat++) {
			Renderer.drawPlayer(c, board.playerAreas[seat], seat, board, animator);
		}
		if (board.laiziFrame.inHand) {
			board.laiziFrame.draw(c);
		}
		// Marker tiles are drawn only while their inHand flag, used here as visibility, is set.
		Tile[] marks = {board.wildTile, board.skinTile1, board.skinTile2, board.originPos, board.screenPos};
		for (Tile t : marks) {
			if (t.inHand) {
				t.draw(c);
			}
		}
		if (board.extraSprite.inHand) {
			board.extraSprite.draw(c);
		}
		if (phase == ROLL) {
			dealer.drawRoll(c, dice, board.diceAnimFrames, board.diceFaces);
		}
		if (board.showTimeDisplay.running) {
			c.drawBitmap(board.showTimeDisplay.background, board.showTimeDisplay.posX, board.showTimeDisplay.posY, null);
			paint.setColor(Color.YELLOW);
			c.drawText(String.valueOf(secondsLeft), board.showTimeDisplay.posX + 64, board.showTimeDisplay.posY + 40, paint);
		}
		if (board.pendingMessage != null) {
			paint.setColor(Color.WHITE);
			c.drawText(board.pendingMessage, board.showTimeDisplay.posX, board.showTimeDisplay.posY + 100, paint);
		}
		Renderer.drawOptButtons(c, board.actionButtons);
		Renderer.drawChi(c, board);
		Renderer.drawGang(c, board);
		if (board.agreeButton.bitmap() != null && zhanjiView) {
			c.drawBitmap(board.agreeButton.bitmap(), board.agreeButton.x(), board.agreeButton.y(), null);
		}
		BubbleOverlay.getInstance().drawBubbles(c);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < 2; i++) {
			// Labels sit 8 px above the bottom of the same rectangles tap tests, so the text lies
			// inside its touch area.
			c.drawText(board.menuLabels[i], menu(i).left, menu(i).bottom - 8, paint);
		}
		if (chatShown && board.chatText != null) {
			board.chatFrame.x = 400;
			board.chatFrame.y = 480;
			board.chatFrame.draw(c);
			c.drawText(board.chatText, 420, 520, paint);
		}
		if (guideShown) {
			c.drawBitmap(board.guideBitmap, null, new Rect(0, 0, 1280, 720), null);
		}
	}

	/** 左上角的菜单项: 排行榜, 赛制 */
	private static Rect menu(int i) {
		// Two 100x36 boxes at x 20 and x 140, both from y 8 to 44.
		return new Rect(20 + i * 120, 8, 120 + i * 120, 44);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (board) { // 绘制线程画完一整帧才拷
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}

	/* ---- 点击 ---- */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Screen coordinates are scaled to the 1280x720 design size, and Math.max(1, ...)
			// avoids dividing by zero before layout. On a 640x360 view, a tap at (320, 180)
			// becomes (640, 360).
			tap(event.getX() * 1280f / Math.max(1, getWidth()), event.getY() * 720f / Math.max(1, getHeight()));
		}
		// Returns true for every event so that the later ACTION_UP is delivered to this view.
		return true;
	}

	/** 设计坐标上的一次点击 */
	void tap(float x, float y) {
		// Checks run in this order: guide, the two menus, result sheet, chi choices, gang slots,
		// action buttons, then the own hand. The first hit consumes the tap.
		if (guideShown) {
			guideShown = false;
			return;
		}
		if (menu(0).contains((int) x, (int) y)) {
			callback.toggleDayMatchPopup();
			return;
		}
		if (menu(1).contains((int) x, (int) y)) {
			callback.toggleMatchInfoPopup();
			return;
		}
		synchronized (board) {
			if (zhanjiView) {
				ActionButton agree = board.agreeButton;
				// A hit on agree closes the sheet and sends READY. Any other tap calls
				// showZhanjiToHall with no lines and mode 1.
				if (hit(agree.x(), agree.y(), agree.bitmap(), x, y)) {
					zhanjiView = false;
					callback.handleMatchCommand(MatchPacketBuilder.READY);
				} else {
					callback.showZhanjiToHall(null, 1);
				}
				return;
			}
			for (app.table.PlayerSeat choice : board.chiChoices) {
				if (choice.ready && DeskView.isPointInRect(choice.posX, choice.posY, choice.width, choice.height, x, y)) {
					// A chi claim is type 4, carrying three tile codes masked to their low byte.
					claim(4, (short) (choice.tileCount & 0xff), (short) (choice.scoreA & 0xff), (short) (choice.scoreB & 0xff));
					return;
				}
			}
			if (board.gangDisplay.visible) {
				for (DealerSlot slot : board.gangDisplay.slots) {
					if (slot.inHand && DeskView.isPointInCard(slot, x, y)) {
						// A gang slot sends its own level as the claim type, together with its
						// tile value.
						claim(slot.level, (short) slot.getValue());
						return;
					}
				}
			}
			for (ActionButton b : board.actionButtons) {
				if (b.isVisible() && b.state() == 0 && hit(b.x(), b.y(), b.bitmap(), x, y)) {
					press(b);
					return;
				}
			}
			if (board.isOwnTurn) {
				app.mahjong.tile.HandTiles own = board.playerAreas[0];
				for (byte i = 0; i < own.count; i++) {
					Tile t = own.tiles.get(i);
					if (t.inHand && DeskView.isPointInCard(t, x, y)) {
						// Discarding takes two taps. The first raises a tile by RISE; a second tap
						// on the same tile lowers it and sends DISCARD. Tapping another tile first
						// lowers the previously raised one.
						if (board.raisedIndex == i) {
							// isOwnTurn is cleared at once, so the hand loop is skipped and no
							// second discard goes out until the flag is set again.
							board.isOwnTurn = false;
							t.y += RISE;
							callback.sendMatchBytes(MatchPacketBuilder.buildGame(MatchPacketBuilder.DISCARD, t.getValue()));
						} else {
							// A raisedIndex outside 0..count-1 means no tile is currently raised.
							if (board.raisedIndex >= 0 && board.raisedIndex < own.count) {
								own.tiles.get(board.raisedIndex).y += RISE;
							}
							board.raisedIndex = i;
							t.y -= RISE;
						}
						return;
					}
				}
			}
		}
	}

	/** 按下一个可用的操作按钮 (id 1 吃 2 碰 3 杠 4 胡 5 过) */
	private void press(ActionButton b) {
		// The claim type follows the button: chi 4, peng 8, gang 16, hu 128, anything else 1. Each
		// claim carries the current discard.
		short out = board.screenPos.getValue();
		switch (b.id) {
		case 1:
			// claim calls hideOptions, which clears every ready flag, so this loop sends at most
			// one chi.
			if (desk.checkChiOptions(board.screenPos, board) == 1) {
				for (app.table.PlayerSeat choice : board.chiChoices) {
					if (choice.ready) {
						claim(4, (short) (choice.tileCount & 0xff), (short) (choice.scoreA & 0xff), (short) (choice.scoreB & 0xff));
					}
				}
			}
			break;
		case 2:
			claim(8, out, out, out);
			break;
		case 3:
			// On one's own turn, gang opens the slot panel for a choice; on another player's
			// discard, it claims that tile directly.
			if (board.isOwnTurn) {
				DeskView.collectActionOptions(board);
				board.gangDisplay.visible = true;
			} else {
				claim(16, out);
			}
			break;
		case 4:
			claim(128, out);
			break;
		default:
			claim(1);
			break;
		}
	}

	/**
	 * Every claim disables all buttons first, so the buttons stop reacting to taps until options
	 * are shown again.
	 */
	private void claim(int type, short... codes) {
		hideOptions();
		callback.sendMatchBytes(MatchPacketBuilder.buildGame(MatchPacketBuilder.ACTION, type, codes));
	}

	private static boolean hit(float bx, float by, Bitmap b, float x, float y) {
		// The hit box is the bitmap's own size at (bx, by). A null bitmap never hits.
		return b != null && x >= bx && x < bx + b.getWidth() && y >= by && y < by + b.getHeight();
	}
}
