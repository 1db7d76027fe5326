/*
 * Builds every drawable piece of a four-seat tile table from a Layout and the static GameConfig,
 * and keeps it in public fields that other classes read and change directly. The constructor loads
 * bitmaps and image ids first. It then lays out the player areas, timer banner, 136-slot wall,
 * laizi sprites, action buttons and the chi and gang choice panels, each position derived from a
 * Layout anchor plus a per-seat step. resetDesk restores flags and markers and hides or
 * repositions the same sprite objects, so it depends on the lists the constructor filled.
 * loadDiceBitmaps and startDeal load and recycle the dice images.
 */
package com.norvelix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import com.player.CardView;
import com.player.PlayerArea;
import com.melvitix.GangOption;
import com.melvitix.DiscardPile;
import com.melvitix.Layout;
import com.melvitix.ShowSlot;
import com.melvitix.Sprite;
import com.util.EffectManager;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;
import com.util.Logger;
import com.widget.Button2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds all table state for one game screen: sprites, wall, the four player areas and the action
 * buttons. It is built once from a Layout and cleared between rounds by resetDesk.
 */
public final class Desk {
	public Bitmap guideBitmap;
	public Bitmap guideAltBitmap;
	public ShowSlot lastTile;
	public ShowSlot backgroundTile;
	/**
	 * Created in initBitmaps from GameConfig.scaleX and scaleY as they stand when the desk is
	 * built.
	 */
	public Matrix scaleMatrix;
	public DiscardPile discardPile;
	/**
	 * initBitmaps fills three image ids here and sets the field to null once discardPile has been
	 * built from them, so after construction this field is null.
	 */
	public int[] discardBitmapIds;
	public byte actionState;
	public PlayerArea[] playerAreas;
	public byte eastSeat;
	public int[] seatMultiples;
	public byte mySeat;
	public long startTime;
	public long lastDrawTime;
	public long lastActionTime;
	public long waitStartTime;
	public Button2 continueButton;
	public short spareShort;
	public List<ChiOption> chiPanels;
	public OptionPanel gangInfo;
	public short[][] scoreTable;
	/**
	 * resetDesk sets this back to 0, and pickIndex, backPickIndex and kongCount likewise, at the
	 * start of each round.
	 */
	public int turnIndex;
	/**
	 * Starts at 1, and resetDesk sets it back to 1 for each new round.
	 */
	public byte phase = 1;
	/**
	 * Hand-tile image ids per seat, chosen by GameConfig.scaleMode in initBitmaps and again in
	 * resetDesk; initPlayerAreas and resetDesk copy them into each hand CardView.
	 */
	public int[] handBitmapIds = new int[4];
	// 手牌的宽高
	public Point[] handOffsets = new Point[4];
	/**
	 * Sized 6 and 10 to match the id tables in loadDiceBitmaps, which loops by these lengths;
	 * startDeal recycles and clears the entries.
	 */
	public Bitmap[] diceBitmaps = new Bitmap[6];
	public Bitmap[] diceAnimFrames = new Bitmap[10];
	/**
	 * loadDiceBitmaps sets this true when it finishes, on the success path and in its catch alike.
	 */
	public boolean diceLoaded = false;
	/**
	 * Back-face image ids per seat, chosen by scaleMode in initBitmaps and resetDesk.
	 */
	public int[] backBitmapIds = new int[4];
	public short pickIndex = 0;
	public short backPickIndex = 0;
	public short discardSpriteSide = 0;
	public short kongCount = 0;
	/**
	 * One slot per wall tile in four runs of 34: seat 0 at 0 to 33, seat 1 at 34 to 67, seat 2 at
	 * 68 to 101 and seat 3 at 102 to 135, each run made of 17 odd and even pairs.
	 */
	public ShowSlot[] wallTiles = new ShowSlot[136];
	/**
	 * resetDesk clears turnEnded and the hu, peng, chi, ting, guo and draw flags together with
	 * canOutCard; showStartButton is set true by the constructor once all buttons exist.
	 */
	public boolean turnEnded = false;
	public boolean huFlag = false;
	public boolean pengFlag = false;
	public boolean showOperate = false;
	public boolean chiFlag = false;
	public boolean tingFlag = false;
	public boolean guoFlag = false;
	public boolean drawFlag = false;
	public boolean canOutCard = false;
	public boolean showStartButton = false;
	public boolean guideFlag = false;
	public boolean menuFlag = false;
	public boolean dialogFlag = false;
	public boolean popupFlag = false;
	/**
	 * Starts at -1, and resetDesk restores -1.
	 */
	public byte directSeat = -1;
	public boolean animating = false;
	public boolean animationDone = false;
	public char[] sideCodes = { 'o', 'l', 's', 'r' };
	public short[] scoreBases = { 900, 300, 500, 700 };
	/**
	 * Raw list of the Button2 objects in the order they are added: the seven constructor buttons,
	 * then id 7 once createContinueButton runs.
	 */
	public List buttons = new ArrayList();
	public byte seatMarkA = -1;
	/**
	 * These markers start at -1; resetDesk sets seatMarkA, selectGang, seatMarkC, seatMarkD,
	 * selectButton, selectChi and pendingKong back to -1.
	 */
	public byte selectGang = -1;
	public byte seatMarkC = -1;
	public byte seatMarkD = -1;
	public short selectButton = -1;
	public byte selectChi = -1;
	public byte pendingKong = -1;
	public byte outSeat = 0;
	public byte outTile = 0;
	public short pointA = 0;
	public short pointB = 0;
	public String tipText = null;
	public boolean hintFlag = false;
	// 四个座位的“准备”标记
	public ShowSlot[] seatTiles = new ShowSlot[4];
	public int scaleFactor = 1;
	public byte handCount = 0;
	public boolean resultShown = false;
	public byte roundCount = 0;
	/**
	 * Starts true, and resetDesk sets it true again.
	 */
	public boolean canAct = true;
	public boolean autoPlay = false;
	public boolean gangPending = false;
	public boolean settled = false;
	public boolean huPending = false;
	public boolean exitRequested = false;
	/**
	 * context and resources are set once by the constructor; resources serves every bitmap load in
	 * this class except the action and start buttons, which take a fresh Resources from context.
	 */
	private Context context;
	private Resources resources;
	/**
	 * Copied from Layout in the constructor; the five action buttons form one row that starts at
	 * buttonX, with buttonGap between neighbours.
	 */
	public short buttonX;
	public short buttonY;
	public short buttonGap;
	/**
	 * Placed at the fixed point (640, 300) whatever the layout; resetDesk hides it and clears its
	 * code and image.
	 */
	public CardView centerSprite;
	/**
	 * Package-visible. Its size and image are set only for the four game types checked in the
	 * constructor; any other type keeps what new ShowSlot(x, y, 0) gave it.
	 */
	ShowSlot tableLogo;
	public Sprite timerView;
	public ShowSlot laiziFrame;
	public CardView discardSprite;
	public CardView tipSprite;
	public CardView firstActionSprite;
	public CardView secondActionSprite;
	public CardView thirdActionSprite;
	/**
	 * Ids are 1 chi, 2 peng, 3 gang, 4 hu, 5 guo, 6 start and 23 changeDesk; only the first five
	 * share the buttonX row.
	 */
	public Button2 chiButton, pengButton, gangButton, huButton, guoButton, startButton,
			changeDeskButton;
	/** 同一个数组: GameLogic、GameMsgHandler 叫 seats, DeskView 叫 players */
	public PlayerArea[] seats, players;
	/** 赖子和两张皮子: GameLogic 叫 laiziTile/laiziPi1/laiziPi2, DeskView 叫 laiziMj/piMj1/piMj2 */
	public CardView laiziTile, laiziPi1, laiziPi2, laiziMj, piMj1, piMj2;
	/** 宿主设置: 没有绘制循环时 (后台), 动画和等待按同步方式推进 */
	public boolean inBackground;
	/* DeskView 的牌桌状态 */
	public boolean showGangSelect, showChiSelect, showContinueButton, showRule, showWealthTip;
	public boolean timerRunning, dealing, diceRolling, showDice, gameRunning, changingDesk;
	public boolean waitingEnter, waitingRestart, scoreCleared, showDeskMoney, outCardFlag;
	public byte lastTouchMjIndex = -1;
	public byte resultCount, huInfoCount;
	/** 连赖的次数 (14 号消息) */
	public byte fanExponent;
	/** 超时的次数 (大于 1 时托管) */
	public byte timeoutCount;
	/** 经座位 0 进入的人数, 作为 joinOrder */
	public byte joinCount;
	public int diceValue;
	public short dealStartIndex;
	public long wealthTipTime, spareLongG, spareLongL, spareLongM;
	public ShowSlot ruleImage;
	/** DeskView.destroy 清这三样; 没有别人填 */
	public byte[] seatFlags, seatCounts;
	public Point[] seatPoints;

	/**
	 * Reads GameConfig.scaleMode, GameConfig.gameType and the sprite scales, so these must be set
	 * before construction. The action buttons end up in buttons in id order 1 to 6, then 23.
	 */
	public Desk(Context context, Layout layout) {
		this.context = context;
		resources = this.context.getResources();

		// EffectManager is set up with the Resources before any layout work; resetDesk later calls
		// its reset.
		EffectManager.getInstance();
		EffectManager.init(resources);

		// The scaled value is cast to int and then to byte, so anything over 127 wraps. With
		// scaleY 0.5 the margin is 20. At 3.2 or above it becomes 128, which wraps to
		// -128.
		if (1 == GameConfig.scaleMode) {
			GameConfig.mjRise = (byte) (int) (40.0f * GameConfig.scaleY);
		}

		// The button row geometry is copied first because the button construction near the end of
		// the constructor reads these fields.
		buttonX = layout.buttonX;
		buttonY = layout.buttonY;
		buttonGap = layout.buttonGap;
		if (centerSprite == null) {
			centerSprite = new CardView((short) 640, (short) 300);
		}

		if (tableLogo == null) {
			// The logo starts at the laizi coordinates with image 0 until one of the game-type
			// branches below gives it an image.
			tableLogo = new ShowSlot(layout.laiziX, layout.laiziY, 0);
		}
		// Each of the four branches copies the same laizi size from Layout; they differ only in
		// the drawable.
		if (GameConfig.gameType == GameType.GAME7PI4LAI) {
			tableLogo.width = layout.laiziWidth;
			tableLogo.height = layout.laiziHeight;
			tableLogo.imageId = R.drawable.qipi;
		} else if (GameConfig.gameType == GameType.GAMEKAIKOUFAN) {
			tableLogo.width = layout.laiziWidth;
			tableLogo.height = layout.laiziHeight;
			tableLogo.imageId = R.drawable.facai;
		} else if (GameConfig.gameType == GameType.GAMEKOUKOUFAN) {
			tableLogo.width = layout.laiziWidth;
			tableLogo.height = layout.laiziHeight;
			tableLogo.imageId = R.drawable.kkf;
		} else if (GameConfig.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
			tableLogo.width = layout.laiziWidth;
			tableLogo.height = layout.laiziHeight;
			tableLogo.imageId = R.drawable.kkfbfd;
		}

		// initBitmaps has to run first. It creates the handOffsets Points and fills handBitmapIds,
		// and initPlayerAreas reads both, so swapping the calls would dereference null Points.
		initBitmaps();
		initPlayerAreas(layout);

		if (timerView == null) {
			timerView = new Sprite();
		}
		// The banner bitmap is loaded at natural size, and the text anchor sits 14 left of and 10
		// below the banner centre. For a banner at (500, 20) sized 120 by 40, the text goes to
		// (546, 50).
		timerView.bitmap = BitmapLoader.load(resources, R.drawable.showtime_bg);
		timerView.x = layout.bannerX;
		timerView.y = layout.bannerY;
		timerView.width = layout.bannerWidth;
		timerView.height = layout.bannerHeight;
		timerView.textX = (short) (layout.bannerX + layout.bannerWidth / 2 - 14);
		timerView.textY = (short) (layout.bannerY + layout.bannerHeight / 2 + 10);

		// initWalls also builds lastTile and the four seat ready markers.
		initWalls(layout);

		// The frame image depends on scaleMode: small_laiziframe at 1, big_laiziframe otherwise.
		if (laiziFrame == null) {
			laiziFrame = new ShowSlot(layout.laiziFrameX, layout.laiziFrameY, 0);
			if (1 == GameConfig.scaleMode) {
				laiziFrame.imageId = R.drawable.small_laiziframe;
			} else {
				laiziFrame.imageId = R.drawable.big_laiziframe;
			}
		}

		if (discardSprite == null) {
			discardSprite = new CardView();
		}
		// tipX is a local copy, so the shift below moves only the sprites placed from it here, not
		// layout.tipX.
		short tipX = layout.tipX;
		if (GameConfig.gameType == GameType.GAMEKOUKOUFAN) {
			// The compound assignments cast back to the field and local types. A tipX of 200
			// becomes 176.875, which the implicit cast to short truncates to 176.
			laiziFrame.x -= 23.125f;
			// The width grows by 50 over getWidth, and the height is written back from getHeight.
			laiziFrame.width = (short) (laiziFrame.getWidth() + 50.0f);
			laiziFrame.height = laiziFrame.getHeight();
			tipX -= 23.125f;

			// The tip sprite exists only in GAMEKOUKOUFAN. Its drawable name is built as "o121",
			// or "so121" when scaleMode is 1.
			if (tipSprite == null) {
				tipSprite = new CardView((short) (layout.tipStep + tipX - 5),
						layout.tipY);
				tipSprite.setCode((short) 21);
				String tipStr = "o" + Short.toString((short) 121);
				if (1 == GameConfig.scaleMode) {
					tipStr = "s" + tipStr;
				}
				int tipResId = BitmapLoader.getBitmapId(context, tipStr);
				tipSprite.imageId = tipResId;
				tipSprite.visible = true;
			}

			// tipSprite must already exist here, because firstActionSprite is placed one tipStep
			// right of tipSprite.x, less 8 at scaleMode 1 or 12 otherwise. With tipSprite.x at 300
			// and tipStep at 40, it lands at 332 or 328.
			if (firstActionSprite == null) {
				if (1 == GameConfig.scaleMode) {
					firstActionSprite = new CardView(
							(short) (tipSprite.x + layout.tipStep - 8), layout.tipY);
				} else {
					firstActionSprite = new CardView(
							(short) (tipSprite.x + layout.tipStep - 12), layout.tipY);
				}
			}

			// Each following sprite is placed one tipStep right of the previous one with the same
			// 8 or 12 overlap, and takes the previous sprite's y.
			if (secondActionSprite == null) {
				if (1 == GameConfig.scaleMode) {
					secondActionSprite = new CardView(
							(short) (firstActionSprite.x + layout.tipStep - 8),
							firstActionSprite.y);
				} else {
					secondActionSprite = new CardView(
							(short) (firstActionSprite.x + layout.tipStep - 12),
							firstActionSprite.y);
				}
			}

		} else {
			// Without a tip sprite, the first sprite sits one full tipStep right of tipX with no
			// overlap.
			if (firstActionSprite == null) {
				firstActionSprite = new CardView((short) (layout.tipStep + tipX),
						layout.tipY);
			}

			if (secondActionSprite == null) {
				if (1 == GameConfig.scaleMode) {
					secondActionSprite = new CardView(
							(short) (firstActionSprite.x + layout.tipStep - 8),
							firstActionSprite.y);
				} else {
					secondActionSprite = new CardView(
							(short) (firstActionSprite.x + layout.tipStep - 12),
							firstActionSprite.y);
				}
			}
		}
		// The third sprite sits at tipX itself, left of the others, after the GAMEKOUKOUFAN shift
		// where that applies.
		if (thirdActionSprite == null) {
			thirdActionSprite = new CardView(tipX, layout.tipY);
		}
		// The chained assignments make each pair of names refer to one CardView: laiziTile and
		// laiziMj are the third sprite, and the two pi pairs are the first and second sprites.
		laiziTile = laiziMj = thirdActionSprite;
		laiziPi1 = piMj1 = firstActionSprite;
		laiziPi2 = piMj2 = secondActionSprite;

		// chiBitmap and chiBitmapAlt are reused as temporaries for every button below, so each
		// Button2 must be built before the next pair is loaded.
		Resources res = this.context.getResources();
		Bitmap chiBitmapAlt = BitmapLoader.load(res, R.drawable.chi_disable);
		Bitmap chiBitmap = BitmapLoader.load(res, R.drawable.chi_normal);
		this.chiButton = new Button2(buttonX, buttonY, (short) 1, chiBitmap,
				chiBitmap, chiBitmapAlt);
		buttons.add(this.chiButton);
		// Only chi's normal width spaces the whole row. Button k, from 0 for chi to 4 for guo,
		// sits at buttonX + k * (buttonGap + buttonW), so with buttonX 100, gap 10 and width 80
		// they land at 100, 190, 280, 370 and 460.
		short buttonW = (short) chiBitmap.getWidth();
		chiBitmapAlt = BitmapLoader.load(res, R.drawable.peng_disable);
		chiBitmap = BitmapLoader.load(res, R.drawable.peng_normal);
		this.pengButton = new Button2((short) (buttonX + buttonGap + buttonW),
				buttonY, (short) 2, chiBitmap, chiBitmap, chiBitmapAlt);
		buttons.add(this.pengButton);

		chiBitmapAlt = BitmapLoader.load(res, R.drawable.gang_disable);
		chiBitmap = BitmapLoader.load(res, R.drawable.gang_normal);
		this.gangButton = new Button2(
				(short) (buttonX + (buttonGap + buttonW) * 2), buttonY,
				(short) 3, chiBitmap, chiBitmap, chiBitmapAlt);
		buttons.add(this.gangButton);

		chiBitmapAlt = BitmapLoader.load(res, R.drawable.hu_disable);
		chiBitmap = BitmapLoader.load(res, R.drawable.hu_normal);
		this.huButton = new Button2(
				(short) (buttonX + (buttonGap + buttonW) * 3), buttonY,
				(short) 4, chiBitmap, chiBitmap, chiBitmapAlt);
		buttons.add(this.huButton);

		chiBitmapAlt = BitmapLoader.load(res, R.drawable.guo_disable);
		chiBitmap = BitmapLoader.load(res, R.drawable.guo_normal);
		this.guoButton = new Button2(
				(short) (buttonX + (buttonGap + buttonW) * 4), buttonY,
				(short) 5, chiBitmap, chiBitmap, chiBitmapAlt);
		buttons.add(this.guoButton);

		// Start and changeDesk use fixed coordinates and bitmaps scaled to 189 by 95. They pass
		// normal, pressed, normal, where the action buttons pass normal, normal, disabled.
		chiBitmap = BitmapLoader.load(res, R.drawable.begin_normal, 189, 95);
		chiBitmapAlt = BitmapLoader.load(res, R.drawable.begin_press, 189, 95);
		this.startButton = new Button2(360.0f, 300.0f, (short) 6, chiBitmap,
				chiBitmapAlt, chiBitmap);
		buttons.add(this.startButton);

		chiBitmap = BitmapLoader.load(res, R.drawable.back_normal, 189, 95);
		chiBitmapAlt = BitmapLoader.load(res, R.drawable.back_press, 189, 95);
		this.changeDeskButton = new Button2(740.0f, 300.0f, (short) 23, chiBitmap,
				chiBitmapAlt, chiBitmap);
		buttons.add(this.changeDeskButton);

		// This flag is set only once every button is built and in buttons.
		this.showStartButton = true;
		this.startButton.setVisible(true);
		this.changeDeskButton.setVisible(true);

		// The chi panels are built before the gang panel; both load their backgrounds through the
		// resources field.
		initShowChi(layout);
		initShowGang(layout);
	}

	/**
	 * Creates the four PlayerArea objects once and aliases seats and players to the same array. It
	 * then fills each seat's handTiles, outTiles, melds and four column lists with hidden
	 * CardViews or MarkerGroups placed from Layout. The fixed counts of 14, 34, 4 and 4 are what
	 * resetDesk indexes directly, so this must have run before it.
	 */
	private void initPlayerAreas(Layout layout) {
		if (playerAreas == null) {
			playerAreas = new PlayerArea[4];
			for (byte i = 0; i < 4; i++) {
				playerAreas[i] = new PlayerArea();
			}
			seats = players = playerAreas;
		}
		// Seat info positions are written on every call, even when the areas already existed.
		playerAreas[0].posX = layout.seat0InfoX;
		playerAreas[0].posY = layout.seat0InfoY;
		playerAreas[1].posX = layout.seat1InfoX;
		playerAreas[1].posY = layout.seat1InfoY;
		playerAreas[2].posX = layout.seat2InfoX;
		playerAreas[2].posY = layout.seat2InfoY;
		playerAreas[3].posX = layout.seat3InfoX;
		playerAreas[3].posY = layout.seat3InfoY;

		/***** 手牌相关 *****/
		for (byte i = 0; i < 14; i++) {
			// Seat 0's row advances right by hand0Step and seat 2's advances left, while seats 1
			// and 3 move diagonally with separate X and Y steps. Each of the 14 tiles per seat
			// takes its size from handOffsets and its image from handBitmapIds.
			CardView handTile = new CardView((short) (layout.hand0X + layout.hand0Step
					* i), layout.hand0Y);
			handTile.visible = false;
			handTile.width = (short) handOffsets[0].x;
			handTile.height = (short) handOffsets[0].y;
			handTile.imageId = handBitmapIds[0];
			playerAreas[0].handTiles.add(handTile);

			handTile = new CardView((short) (layout.hand1X - layout.hand1StepX
					* i), (short) (layout.hand1Y + layout.hand1StepY * i));
			handTile.visible = false;
			handTile.width = (short) handOffsets[1].x;
			handTile.height = (short) handOffsets[1].y;
			handTile.imageId = handBitmapIds[1];
			playerAreas[1].handTiles.add(handTile);

			handTile = new CardView((short) (layout.hand2X - layout.hand2Step
					* i), layout.hand2Y);
			handTile.visible = false;
			handTile.width = (short) handOffsets[2].x;
			handTile.height = (short) handOffsets[2].y;
			handTile.imageId = handBitmapIds[2];
			playerAreas[2].handTiles.add(handTile);

			handTile = new CardView((short) (layout.hand3X - layout.hand3StepX
					* i), (short) (layout.hand3Y - layout.hand3StepY * i));
			handTile.visible = false;
			handTile.width = (short) handOffsets[3].x;
			handTile.height = (short) handOffsets[3].y;
			handTile.imageId = handBitmapIds[3];
			playerAreas[3].handTiles.add(handTile);
		}

		// 每行 9 张
		for (byte i = 0; i < 34; i++) {
			// i % 9 is the place within a row and i / 9 the row, so 34 tiles make rows of 9, 9, 9
			// and 7, and tile 10 is place 1 of row 1. Seats 0 and 2 move rows along y; seats 1 and
			// 3 move them along x.
			CardView sortTile = new CardView(
					(short) (layout.out0X + layout.out0Step * (i % 9)),
					(short) (layout.out0Y - layout.out0RowStep * (i / 9)));
			sortTile.visible = false;
			playerAreas[0].outTiles.add(sortTile);

			sortTile = new CardView((short) (layout.out1X - layout.out1StepX
					* (i % 9) + layout.out1RowStep * (i / 9)), (short) (layout.out1Y + layout.out1StepY
					* (i % 9)));
			sortTile.visible = false;
			playerAreas[1].outTiles.add(sortTile);

			sortTile = new CardView(
					(short) (layout.out2X - layout.out2Step * (i % 9)),
					(short) (layout.out2Y + layout.out2RowStep * (i / 9)));
			sortTile.visible = false;
			playerAreas[2].outTiles.add(sortTile);

			sortTile = new CardView((short) (layout.out3X
					- layout.out3StepX * (i % 9) - layout.out3RowStep * (i / 9)),
					(short) (layout.out3Y - layout.out3StepY * (i % 9)));
			sortTile.visible = false;
			playerAreas[3].outTiles.add(sortTile);
		}

		// Each seat gets four meld slots. The scaleMode 1 branches add the extra per-slot gap as a
		// rounded scaled value; the other branches use fixed pixels of 5, 3, 10, 2 and 10.
		for (byte i = 0; i < 4; i++) {
			short meldX;
			short meldY = layout.meld0Y;
			// At resolution 1 the extra per-meld gap scales with scaleX and is rounded
			// before it is multiplied by i.
			if (1 == GameConfig.scaleMode) {
				meldX = (short) (layout.meld0X + layout.meld0Step * 3 * i + Math.round(5.0f
						* GameConfig.scaleX)
						* i);
			} else {
				meldX = (short) (layout.meld0X + layout.meld0Step * 3
						* i + i * 5);
			}
			MarkerGroup meldSlot = new MarkerGroup(meldX, meldY);
			playerAreas[0].melds.add(meldSlot);

			if (1 == GameConfig.scaleMode) {
				meldX = (short) (layout.meld1X + layout.meld1StepX * i - Math.round(4.0f
						* GameConfig.scaleX)
						* i);
				// Seat 1's y is the same in both branches: two meld1StepY per slot less one pixel,
				// so slot 2 sits at meld1Y + 4 * meld1StepY - 2.
				meldY = (short) (layout.meld1Y + layout.meld1StepY * 2 * i - i * 1);
			} else {
				meldX = (short) (layout.meld1X + layout.meld1StepX * i - i * 3);
				meldY = (short) (layout.meld1Y + layout.meld1StepY * 2 * i - i * 1);
			}
			meldSlot = new MarkerGroup(meldX, meldY);
			playerAreas[1].melds.add(meldSlot);

			meldX = layout.meld2X;
			meldY = layout.meld2Y;
			if (1 == GameConfig.scaleMode) {
				meldX = (short) (meldX - layout.meld2Step * 3 * i + Math.round(10.0f
						* GameConfig.scaleX)
						* i);
			} else {
				meldX = (short) (meldX - layout.meld2Step * 3 * i + i * 10);
			}
			meldSlot = new MarkerGroup(meldX, meldY);

			playerAreas[2].melds.add(meldSlot);

			if (1 == GameConfig.scaleMode) {
				meldX = (short) (layout.meld3X - layout.meld3StepX * i
						- Math.round(2.0f * GameConfig.scaleX) * i);
				// Math.round rounds halves up, so with scaleY 0.75 the extra term is round(7.5) =
				// 8 per slot, and slot 3 moves a further 24.
				meldY = (short) (layout.meld3Y - layout.meld3StepY * 2
						* i - Math.round(10.0f * GameConfig.scaleY) * i);
			} else {
				meldX = (short) (layout.meld3X - layout.meld3StepX * i
						- i * 2);
				meldY = (short) (layout.meld3Y - layout.meld3StepY * 2
						* i - i * 10);
			}
			meldSlot = new MarkerGroup((short) meldX, (short) meldY);
			playerAreas[3].melds.add(meldSlot);
		}

		// Each column list gets four entries. Seat 0's columns step right from column0X and its
		// rows grow along +y, while the other seats step left. Seats 1 and 3 also offset each
		// further column on y, by +column1Shift or -column3Shift.
		for (byte i = 0; i < 4; i++) {
			CardView discardTile = new CardView(layout.column0X,
					(short) (layout.column0Y + layout.column0RowStep * i));
			discardTile.visible = false;
			playerAreas[0].firstColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column0X + layout.column0Step),
					(short) (layout.column0Y + layout.column0RowStep * i));
			discardTile.visible = false;
			playerAreas[0].secondColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column0X + layout.column0Step * 2),
					(short) (layout.column0Y + layout.column0RowStep * i));
			discardTile.visible = false;
			playerAreas[0].thirdColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column0X + layout.column0Step * 3),
					(short) (layout.column0Y + layout.column0RowStep * i));
			discardTile.visible = false;
			playerAreas[0].fourthColumn.add(discardTile);

			discardTile = new CardView(layout.column1X,
					(short) (layout.column1Y - layout.column1RowStep * i));
			discardTile.visible = false;
			playerAreas[1].firstColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column1X - layout.column1Step),
					(short) (layout.column1Y - layout.column1RowStep * i + layout.column1Shift));
			discardTile.visible = false;
			playerAreas[1].secondColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column1X - layout.column1Step * 2),
					(short) (layout.column1Y - layout.column1RowStep * i + layout.column1Shift * 2));
			discardTile.visible = false;
			playerAreas[1].thirdColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column1X - layout.column1Step * 3),
					(short) (layout.column1Y - layout.column1RowStep * i + layout.column1Shift * 3));
			discardTile.visible = false;
			playerAreas[1].fourthColumn.add(discardTile);

			discardTile = new CardView(layout.column2X,
					(short) (layout.column2Y - layout.column2RowStep * i));
			discardTile.visible = false;
			playerAreas[2].firstColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column2X - layout.column2Step * 1),
					(short) (layout.column2Y - layout.column2RowStep * i));
			discardTile.visible = false;
			playerAreas[2].secondColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column2X - layout.column2Step * 2),
					(short) (layout.column2Y - layout.column2RowStep * i));
			discardTile.visible = false;
			playerAreas[2].thirdColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column2X - layout.column2Step * 3),
					(short) (layout.column2Y - layout.column2RowStep * i));
			discardTile.visible = false;
			playerAreas[2].fourthColumn.add(discardTile);

			discardTile = new CardView(layout.column3X,
					(short) (layout.column3Y - layout.column3RowStep * i));
			discardTile.visible = false;
			playerAreas[3].firstColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column3X - layout.column3Step),
					(short) (layout.column3Y - layout.column3RowStep * i - layout.column3Shift));
			discardTile.visible = false;
			playerAreas[3].secondColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column3X - layout.column3Step * 2),
					(short) (layout.column3Y - layout.column3RowStep * i - layout.column3Shift * 2));
			discardTile.visible = false;
			playerAreas[3].thirdColumn.add(discardTile);

			discardTile = new CardView(
					(short) (layout.column3X - layout.column3Step * 3),
					(short) (layout.column3Y - layout.column3RowStep * i - layout.column3Shift * 3));
			discardTile.visible = false;
			playerAreas[3].fourthColumn.add(discardTile);
		}
	}

	/**
	 * Creates lastTile once, rebuilds the four ready markers and all 136 wall slots, then places
	 * each side of the wall from an odd anchor and an even anchor read from Layout. Every later
	 * stack on that side is offset from its anchor by the side's step.
	 */
	private void initWalls(Layout layout) {
		if (lastTile == null) {
			lastTile = new ShowSlot(layout.lastTileX, layout.lastTileY, 0);
		}

		int i = 0;
		for (; i < 4; i++) {
			// The markers are made at 0,0 and moved to the per-seat ready positions right after.
			seatTiles[i] = new ShowSlot((short) 0, (short) 0,
					R.drawable.ready);
		}
		seatTiles[0].x = layout.ready0X;
		seatTiles[0].y = layout.ready0Y;
		seatTiles[1].x = layout.ready1X;
		seatTiles[1].y = layout.ready1Y;
		seatTiles[2].x = layout.ready2X;
		seatTiles[2].y = layout.ready2Y;
		seatTiles[3].x = layout.ready3X;
		seatTiles[3].y = layout.ready3Y;

		// Every slot has to exist before the anchors below write into indices 1, 0, 35, 34, 69,
		// 68, 103 and 102.
		for (short j = 0; j < 136; j++) {
			wallTiles[j] = new ShowSlot();
		}

		wallTiles[1].x = layout.wall0OddX;
		wallTiles[1].y = layout.wall0OddY;
		wallTiles[0].x = layout.wall0EvenX;
		wallTiles[0].y = layout.wall0EvenY;
		wallTiles[0].visible = false;
		wallTiles[0].imageId = R.drawable.player0_wall;
		wallTiles[1].visible = false;
		wallTiles[1].imageId = R.drawable.player0_wall;
		Logger.log("x0 =" + layout.wall0OddX + " y0 = " + layout.wall0OddY);
		wallTiles[35].x = layout.wall1OddX;
		wallTiles[35].y = layout.wall1OddY;
		wallTiles[34].x = layout.wall1EvenX;
		wallTiles[34].y = layout.wall1EvenY;
		wallTiles[34].visible = false;
		wallTiles[34].imageId = R.drawable.player1_wall;
		wallTiles[35].visible = false;
		wallTiles[35].imageId = R.drawable.player1_wall;

		wallTiles[69].x = layout.wall2OddX;
		wallTiles[69].y = layout.wall2OddY;
		wallTiles[68].x = layout.wall2EvenX;
		wallTiles[68].y = layout.wall2EvenY;
		wallTiles[68].visible = false;
		wallTiles[68].imageId = R.drawable.player2_wall;
		wallTiles[69].visible = false;
		wallTiles[69].imageId = R.drawable.player2_wall;

		wallTiles[103].x = layout.wall3OddX;
		wallTiles[103].y = layout.wall3OddY;
		wallTiles[102].x = layout.wall3EvenX;
		wallTiles[102].y = layout.wall3EvenY;
		wallTiles[102].visible = false;
		wallTiles[102].imageId = R.drawable.player3_wall;
		wallTiles[103].visible = false;
		wallTiles[103].imageId = R.drawable.player3_wall;

		// 奇数位与偶数位各成一摞，两张叠放
		for (i = 2; i < 34; i++) {
			// i % 34 / 2 is the stack number within a side: slots 2 and 3 are stack 1, and 32 and
			// 33 are stack 16, so each side holds stacks 0 to 16. Seat 0 steps toward smaller x.
			if (i % 2 != 0) {
				wallTiles[i].x = (short) (wallTiles[1].x - layout.wall0Step
						* (i % 34 / 2));
				wallTiles[i].y = wallTiles[1].y;
			} else {
				wallTiles[i].x = (short) (wallTiles[0].x - layout.wall0Step
						* (i % 34 / 2));
				wallTiles[i].y = wallTiles[0].y;
			}
			wallTiles[i].visible = false;
			wallTiles[i].imageId = R.drawable.player0_wall;
		}

		int endNumber = 68;
		// i % 34 restarts the stack count on each side. Slot 37 gives 37 % 34 = 3, which is stack
		// 1, moved +wall1StepX in x and -wall1StepY in y from anchor 35.
		for (i = 36; i < endNumber; i++) {
			if (i % 2 != 0) {
				wallTiles[i].x = (short) (wallTiles[35].x + layout.wall1StepX
						* (i % 34 / 2));
				wallTiles[i].y = (short) (wallTiles[35].y - layout.wall1StepY
						* (i % 34 / 2));
			} else {
				wallTiles[i].x = (short) (wallTiles[34].x + layout.wall1StepX
						* (i % 34 / 2));
				wallTiles[i].y = (short) (wallTiles[34].y - layout.wall1StepY
						* (i % 34 / 2));
			}
			wallTiles[i].visible = false;
			wallTiles[i].imageId = R.drawable.player1_wall;
		}

		endNumber = 102;
		// Seat 2 steps toward larger x from anchors 69 and 68 with y unchanged. Slot 101 gives 101
		// % 34 = 33, which is stack 16, 16 wall2Step from anchor 69.
		for (i = 70; i < endNumber; i++) {
			if (i % 2 != 0) {
				wallTiles[i].x = (short) (wallTiles[69].x + layout.wall2Step
						* (i % 34 / 2));
				wallTiles[i].y = wallTiles[69].y;
			} else {
				wallTiles[i].x = (short) (wallTiles[68].x + layout.wall2Step
						* (i % 34 / 2));
				wallTiles[i].y = wallTiles[68].y;
			}
			wallTiles[i].visible = false;
			wallTiles[i].imageId = R.drawable.player2_wall;
		}

		endNumber = 136;
		// Seat 3 adds both steps to anchors 103 and 102. 104 % 34 is 2, so slot 104 is stack 1,
		// and slot 135 (135 % 34 = 33) is stack 16.
		for (i = 104; i < endNumber; i++) {
			if (i % 2 != 0) {
				wallTiles[i].x = (short) (wallTiles[103].x + layout.wall3StepX
						* (i % 34 / 2));
				wallTiles[i].y = (short) (wallTiles[103].y + layout.wall3StepY
						* (i % 34 / 2));
			} else {
				wallTiles[i].x = (short) (wallTiles[102].x + layout.wall3StepX
						* (i % 34 / 2));
				wallTiles[i].y = (short) (wallTiles[102].y + layout.wall3StepY
						* (i % 34 / 2));
			}

			wallTiles[i].visible = false;
			wallTiles[i].imageId = R.drawable.player3_wall;
		}
	}

	/**
	 * Loads the background slot, guide bitmaps and scale matrix, chooses per-seat hand and back
	 * image ids and hand sizes by GameConfig.scaleMode, and creates discardPile. The constructor
	 * runs it before any layout step that reads these.
	 */
	private void initBitmaps() {
		Logger.log("DeskInfo InitBitmap0");
		if (backgroundTile == null) {
			backgroundTile = new ShowSlot((short) 0, (short) 0,
					R.drawable.gamebg);
		}

		if (scaleMatrix == null) {
			scaleMatrix = new Matrix();
			scaleMatrix.setScale(GameConfig.scaleX,
					GameConfig.scaleY);
		}
		guideBitmap = BitmapLoader.load(resources, R.drawable.guide);
		guideAltBitmap = BitmapLoader.load(resources, R.drawable.guide0);

		// These Points start at 0,0. Only seats 1 to 3 get sizes below, and only when
		// scaleMode is 1. Seat 0, and every seat at other resolutions, keeps width and
		// height 0.
		for (byte i = 0; i < 4; i++) {
			// The Points made here are the ones resetDesk later zeroes and refills in place.
			handOffsets[i] = new Point();
		}

		Logger.log("DeskInfo InitBitmap1");
		// At scaleMode 1 only seat 0 uses the shandin image, while all four seats use the sback
		// images. Otherwise every seat uses the plain handin and back images.
		if (1 == GameConfig.scaleMode) {
			handBitmapIds[0] = R.drawable.player0_shandin;
			handOffsets[1].x = 22;
			handOffsets[1].y = 39;
			handBitmapIds[1] = R.drawable.player1_handin;
			handOffsets[2].x = 24;
			handOffsets[2].y = 36;
			handBitmapIds[2] = R.drawable.player2_handin;
			handOffsets[3].x = 22;
			handOffsets[3].y = 39;
			handBitmapIds[3] = R.drawable.player3_handin;

			backBitmapIds[0] = R.drawable.player0_sback;
			backBitmapIds[1] = R.drawable.player1_sback;
			backBitmapIds[2] = R.drawable.player2_sback;
			backBitmapIds[3] = R.drawable.player3_sback;
		} else {
			handBitmapIds[0] = R.drawable.player0_handin;
			handBitmapIds[1] = R.drawable.player1_handin;
			handBitmapIds[2] = R.drawable.player2_handin;
			handBitmapIds[3] = R.drawable.player3_handin;

			backBitmapIds[0] = R.drawable.player0_back;
			backBitmapIds[1] = R.drawable.player1_back;
			backBitmapIds[2] = R.drawable.player2_back;
			backBitmapIds[3] = R.drawable.player3_back;
		}

		Logger.log("DeskInfo InitBitmap2");
		if (null == discardBitmapIds) {
			discardBitmapIds = new int[3];
		}
		// Slots 0 and 2 hold the same image id. The pile is given this array, and the field is set
		// to null right after.
		discardBitmapIds[0] = R.drawable.out1;
		discardBitmapIds[1] = R.drawable.out2;
		discardBitmapIds[2] = R.drawable.out1;

		if (discardPile == null) {
			discardPile = new DiscardPile(267, discardBitmapIds, (short) 0,
					(short) 0);
			discardBitmapIds = null;
		}

		Logger.log("DeskInfo InitBitmap3");
	}

	/**
	 * Creates gangInfo once and gives it a background scaled to the panel size at scaleMode 1, or
	 * at natural size otherwise. It clears showGangSelect and appends seven hidden GangOption
	 * items in a row.
	 */
	private void initShowGang(Layout layout) {
		Bitmap gangBitmap = null;
		short vOffset = layout.gangItemGap;
		if (gangInfo == null) {
			gangInfo = new OptionPanel();
		}
		if (1 == GameConfig.scaleMode) {
			gangBitmap = BitmapLoader.load(resources,
					R.drawable.showgang_bg, layout.gangPanelWidth,
					layout.gangPanelHeight);
		} else {
			gangBitmap = BitmapLoader.load(resources,
					R.drawable.showgang_bg);
		}
		gangInfo.background = gangBitmap;
		gangInfo.x = layout.gangPanelX;
		gangInfo.y = layout.gangPanelY;
		gangInfo.width = layout.gangPanelWidth;
		gangInfo.height = layout.gangPanelHeight;
		showGangSelect = false;

		byte i = 0;
		for (; i < 7; i++) {
			GangOption actionItem = null;
			// 第一项之后多留出半个宽度的间隔
			if (i > 0) {
				// With item width 60 and gap 4, item 1 lands 94 past gangItemX and item 2 lands
				// 158 past it, where they would be at 64 and 128 without the half width.
				actionItem = new GangOption((short) (layout.gangItemX
						+ (layout.gangItemWidth + vOffset) * i + layout.gangItemWidth / 2),
						layout.gangItemY);
			} else {
				actionItem = new GangOption(
						(short) (layout.gangItemX + (layout.gangItemWidth + vOffset)
								* i), layout.gangItemY);
			}
			actionItem.visible = false;
			gangInfo.items.add(actionItem);
		}
	}

	/**
	 * Builds three ChiOption panels that share one background bitmap, each holding three CardViews
	 * in a row and starting disabled. At scaleMode 1 the background is scaled to the panel size.
	 */
	private void initShowChi(Layout layout) {

		short offset1 = layout.chiPanel0X;
		short offset2 = layout.chiPanel0Y;
		Bitmap showChiBitmap = null;
		if (1 == GameConfig.scaleMode) {
			showChiBitmap = BitmapLoader.load(resources,
					R.drawable.showchi_bg, layout.chiPanelWidth, layout.chiPanelHeight);
		} else {
			showChiBitmap = BitmapLoader.load(resources,
					R.drawable.showchi_bg);
		}
		if (chiPanels == null) { // ArrayList<ChiOption>
			chiPanels = new ArrayList(3);
		}
		// Panels are appended, so chiPanels holds three only when it starts empty, as it does on
		// construction. Tile k of each panel sits at that panel's chiTilesX + k * (chiTileWidth +
		// chiTileGap); with width 40 and gap 2, the second and third tiles are 42 and 84 right of
		// the first.
		ChiOption chiPanel = null;
		byte i = 0;
		while (i < 3) {
			chiPanel = new ChiOption();
			chiPanels.add(chiPanel);
			i++;
		}

		((ChiOption) chiPanels.get(0)).bitmap = showChiBitmap;
		((ChiOption) chiPanels.get(0)).x = offset1;
		((ChiOption) chiPanels.get(0)).y = offset2;
		((ChiOption) chiPanels.get(0)).width = layout.chiPanelWidth;
		((ChiOption) chiPanels.get(0)).height = layout.chiPanelHeight;
		((ChiOption) chiPanels.get(0)).first = new CardView();
		((ChiOption) chiPanels.get(0)).first.x = layout.chiTiles0X;
		((ChiOption) chiPanels.get(0)).first.y = layout.chiTiles0Y;
		((ChiOption) chiPanels.get(0)).second = new CardView();
		((ChiOption) chiPanels.get(0)).second.x = (short) (layout.chiTiles0X + layout.chiTileWidth + layout.chiTileGap);
		((ChiOption) chiPanels.get(0)).second.y = layout.chiTiles0Y;
		((ChiOption) chiPanels.get(0)).third = new CardView();
		((ChiOption) chiPanels.get(0)).third.x = (short) (layout.chiTiles0X + layout.chiTileWidth * 2 + layout.chiTileGap
				* 2);
		((ChiOption) chiPanels.get(0)).third.y = layout.chiTiles0Y;
		((ChiOption) chiPanels.get(0)).enabled = false;

		((ChiOption) chiPanels.get(1)).bitmap = showChiBitmap;
		((ChiOption) chiPanels.get(1)).x = layout.chiPanel1X;
		((ChiOption) chiPanels.get(1)).y = layout.chiPanel1Y;
		((ChiOption) chiPanels.get(1)).width = layout.chiPanelWidth;
		((ChiOption) chiPanels.get(1)).height = layout.chiPanelHeight;
		((ChiOption) chiPanels.get(1)).first = new CardView();
		((ChiOption) chiPanels.get(1)).first.x = layout.chiTiles1X;
		((ChiOption) chiPanels.get(1)).first.y = layout.chiTiles1Y;
		((ChiOption) chiPanels.get(1)).second = new CardView();
		((ChiOption) chiPanels.get(1)).second.x = (short) (layout.chiTiles1X + layout.chiTileWidth + layout.chiTileGap);
		((ChiOption) chiPanels.get(1)).second.y = layout.chiTiles1Y;
		((ChiOption) chiPanels.get(1)).third = new CardView();
		((ChiOption) chiPanels.get(1)).third.x = (short) (layout.chiTiles1X + layout.chiTileWidth * 2 + layout.chiTileGap
				* 2);
		((ChiOption) chiPanels.get(1)).third.y = layout.chiTiles1Y;
		((ChiOption) chiPanels.get(1)).enabled = false;

		((ChiOption) chiPanels.get(2)).bitmap = showChiBitmap;
		((ChiOption) chiPanels.get(2)).x = layout.chiPanel2X;
		((ChiOption) chiPanels.get(2)).y = layout.chiPanel2Y;
		((ChiOption) chiPanels.get(2)).width = layout.chiPanelWidth;
		((ChiOption) chiPanels.get(2)).height = layout.chiPanelHeight;
		((ChiOption) chiPanels.get(2)).first = new CardView();
		((ChiOption) chiPanels.get(2)).first.x = layout.chiTiles2X;
		((ChiOption) chiPanels.get(2)).first.y = layout.chiTiles2Y;
		((ChiOption) chiPanels.get(2)).second = new CardView();
		((ChiOption) chiPanels.get(2)).second.x = (short) (layout.chiTiles2X + layout.chiTileWidth + layout.chiTileGap);
		((ChiOption) chiPanels.get(2)).second.y = layout.chiTiles2Y;
		((ChiOption) chiPanels.get(2)).third = new CardView();
		((ChiOption) chiPanels.get(2)).third.x = (short) (layout.chiTiles2X + layout.chiTileWidth * 2 + layout.chiTileGap
				* 2);
		((ChiOption) chiPanels.get(2)).third.y = layout.chiTiles2Y;
		((ChiOption) chiPanels.get(2)).enabled = false;
		// link is called on each panel only after all three have their bitmap, position and tiles
		// set.
		for (ChiOption option : chiPanels) {
			option.link();
		}
	}

	/**
	 * Clears diceLoaded, loads six face bitmaps, then ten animation frames, indexing the id tables
	 * by the field array lengths. An exception stops loading, leaves the slots not yet reached as
	 * they were, and still sets diceLoaded true.
	 */
	public final void loadDiceBitmaps() {
		try {
			diceLoaded = false;
			int[] dieBitmapIds = { R.drawable.dice_1, R.drawable.dice_2,
					R.drawable.dice_3, R.drawable.dice_4, R.drawable.dice_5,
					R.drawable.dice_6 };
			int[] diceAnimBitmapIds = { R.drawable.dice_anim1,
					R.drawable.dice_anim2, R.drawable.dice_anim3,
					R.drawable.dice_anim4, R.drawable.dice_anim5,
					R.drawable.dice_anim6, R.drawable.dice_anim7,
					R.drawable.dice_anim8, R.drawable.dice_anim9,
					R.drawable.dice_anim10 };

			byte i = 0;
			for (; i < diceBitmaps.length; i++) {
				diceBitmaps[i] = BitmapLoader.load(resources,
						dieBitmapIds[i]);
			}

			for (i = 0; i < diceAnimFrames.length; i++) {
				diceAnimFrames[i] = BitmapLoader.load(resources,
						diceAnimBitmapIds[i]);
			}
			diceLoaded = true;
		} catch (Exception e) {
			diceLoaded = true;
		}
	}

	/**
	 * Prepares the same desk for another round. It resets flags, counters and -1 markers, hides
	 * and clears the sprites, wall and every per-seat list, re-chooses hand images and sizes by
	 * scaleMode, and repositions hand tiles from the given layout. It indexes handTiles up to 13,
	 * outTiles up to 33, and melds and columns up to 3, so the constructor must have filled them.
	 * Buttons, ready markers, tipSprite and the dice bitmaps are not touched here.
	 */
	public final void resetDesk(Layout layout) { // 再来一局
		Logger.log("reInit");
		canAct = true;
		phase = 1;
		turnIndex = 0;
		pickIndex = 0;
		backPickIndex = 0;
		kongCount = 0;
		turnEnded = false;
		huFlag = false;
		pengFlag = false;
		chiFlag = false;
		tingFlag = false;
		guoFlag = false;
		drawFlag = false;
		canOutCard = false;
		actionState = 0;
		hintFlag = false;
		directSeat = -1;

		showOperate = false;
		gangPending = false;
		huPending = false;

		seatMarkA = -1;
		selectGang = -1;
		seatMarkC = -1;
		seatMarkD = -1;

		spareShort = 0;
		selectButton = -1;
		selectChi = -1;
		pendingKong = -1;
		pointA = 0;
		pointB = 0;

		handCount = 0;

		// Each sprite is hidden, and its image id and code are set to 0, until game code gives it
		// a tile again.
		discardSprite.visible = false;
		discardSprite.imageId = 0;
		discardSprite.setCode((short) 0);
		firstActionSprite.visible = false;
		firstActionSprite.imageId = 0;
		firstActionSprite.setCode((short) 0);
		secondActionSprite.visible = false;
		secondActionSprite.setCode((short) 0);
		secondActionSprite.imageId = 0;
		thirdActionSprite.visible = false;
		thirdActionSprite.setCode((short) 0);
		thirdActionSprite.imageId = 0;
		centerSprite.visible = false;
		centerSprite.setCode((short) 0);
		centerSprite.imageId = 0;
		lastTile.visible = false;
		// Wall slots are only hidden; their positions and image ids from initWalls stay in place
		// for the next deal.
		if (wallTiles != null) {
			short count = (short) wallTiles.length;
			for (int i = 0; i < count; i++) {
				wallTiles[i].visible = false;
			}
		}
		for (byte i = 0; i < 14; i++) {
			((CardView) playerAreas[0].handTiles.get(i)).imageId = 0;
			((CardView) playerAreas[1].handTiles.get(i)).imageId = 0;
			((CardView) playerAreas[2].handTiles.get(i)).imageId = 0;
			((CardView) playerAreas[3].handTiles.get(i)).imageId = 0;
		}
		// The arrays are zeroed and then refilled by the same choice initBitmaps makes, so the
		// result follows the current GameConfig.scaleMode.
		for (int i = 0; i < 4; i++) {
			handBitmapIds[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			backBitmapIds[i] = 0;
		}
		for (int i = 0; i < 4; i++) {
			handOffsets[i].x = 0;
			handOffsets[i].y = 0;
		}
		if (1 == GameConfig.scaleMode) {
			handBitmapIds[0] = R.drawable.player0_shandin;
			handOffsets[1].x = 22;
			handOffsets[1].y = 39;
			handBitmapIds[1] = R.drawable.player1_handin;
			handOffsets[2].x = 24;
			handOffsets[2].y = 36;
			handBitmapIds[2] = R.drawable.player2_handin;
			handOffsets[3].x = 22;
			handOffsets[3].y = 39;
			handBitmapIds[3] = R.drawable.player3_handin;
			backBitmapIds[0] = R.drawable.player0_sback;
			backBitmapIds[1] = R.drawable.player1_sback;
			backBitmapIds[2] = R.drawable.player2_sback;
			backBitmapIds[3] = R.drawable.player3_sback;
		} else {
			handBitmapIds[0] = R.drawable.player0_handin;
			handBitmapIds[1] = R.drawable.player1_handin;
			handBitmapIds[2] = R.drawable.player2_handin;
			handBitmapIds[3] = R.drawable.player3_handin;
			backBitmapIds[0] = R.drawable.player0_back;
			backBitmapIds[1] = R.drawable.player1_back;
			backBitmapIds[2] = R.drawable.player2_back;
			backBitmapIds[3] = R.drawable.player3_back;
		}
		// Hand tiles are moved back to their start positions computed from layout, so a layout
		// other than the constructor's takes effect here.
		for (byte i = 0; i < 14; i++) {
			CardView handTile = (CardView) playerAreas[0].handTiles.get(i);
			handTile.visible = false;
			handTile.x = (short) (layout.hand0X + layout.hand0Step * i);
			handTile.y = layout.hand0Y;
			handTile.width = (short) handOffsets[0].x;
			handTile.height = (short) handOffsets[0].y;
			handTile.imageId = handBitmapIds[0];

			handTile = (CardView) playerAreas[1].handTiles.get(i);
			handTile.visible = false;
			handTile.x = (short) (layout.hand1X - layout.hand1StepX * i);
			handTile.y = (short) (layout.hand1Y + layout.hand1StepY * i);
			handTile.width = (short) handOffsets[1].x;
			handTile.height = (short) handOffsets[1].y;
			handTile.imageId = handBitmapIds[1];

			handTile = (CardView) playerAreas[2].handTiles.get(i);
			handTile.visible = false;
			handTile.x = (short) (layout.hand2X - layout.hand2Step * i);
			handTile.y = layout.hand2Y;
			handTile.width = (short) handOffsets[2].x;
			handTile.height = (short) handOffsets[2].y;
			handTile.imageId = handBitmapIds[2];

			handTile = (CardView) playerAreas[3].handTiles.get(i);
			handTile.visible = false;
			handTile.x = (short) (layout.hand3X - layout.hand3StepX * i);
			handTile.y = (short) (layout.hand3Y - layout.hand3StepY * i);
			handTile.width = (short) handOffsets[3].x;
			handTile.height = (short) handOffsets[3].y;
			handTile.imageId = handBitmapIds[3];
		}
		playerAreas[0].handCount = 0;
		playerAreas[1].handCount = 0;
		playerAreas[2].handCount = 0;
		playerAreas[3].handCount = 0;
		// outTiles, melds and the four column lists keep their positions; only their visibility,
		// images and the per-seat counts are cleared.
		for (byte i = 0; i < 34; i++) {
			for (int seat = 0; seat < 4; seat++) {
				((ShowSlot) playerAreas[seat].outTiles.get(i)).visible = false;
				((ShowSlot) playerAreas[seat].outTiles.get(i)).imageId = 0;
			}
		}
		playerAreas[0].outCount = 0;
		playerAreas[1].outCount = 0;
		playerAreas[2].outCount = 0;
		playerAreas[3].outCount = 0;
		// Each meld slot is cleared through MarkerGroup.reset.
		for (byte i = 0; i < 4; i++) {
			((MarkerGroup) playerAreas[0].melds.get(i)).reset();
			((MarkerGroup) playerAreas[1].melds.get(i)).reset();
			((MarkerGroup) playerAreas[2].melds.get(i)).reset();
			((MarkerGroup) playerAreas[3].melds.get(i)).reset();
		}
		playerAreas[0].meldCount = 0;
		playerAreas[1].meldCount = 0;
		playerAreas[2].meldCount = 0;
		playerAreas[3].meldCount = 0;
		for (byte i = 0; i < 4; i++) {
			for (int seat = 0; seat < 4; seat++) {
				((ShowSlot) playerAreas[seat].firstColumn.get(i)).visible = false;
				((ShowSlot) playerAreas[seat].firstColumn.get(i)).imageId = 0;
				((ShowSlot) playerAreas[seat].secondColumn.get(i)).visible = false;
				((ShowSlot) playerAreas[seat].secondColumn.get(i)).imageId = 0;
				((ShowSlot) playerAreas[seat].thirdColumn.get(i)).visible = false;
				((ShowSlot) playerAreas[seat].thirdColumn.get(i)).imageId = 0;
				((ShowSlot) playerAreas[seat].fourthColumn.get(i)).visible = false;
				((ShowSlot) playerAreas[seat].fourthColumn.get(i)).imageId = 0;
			}
		}
		for (int i = 0; i < 4; i++) {
			playerAreas[i].showCountA = 0;
			playerAreas[i].showCountB = 0;
			playerAreas[i].showCountC = 0;
			playerAreas[i].showCountD = 0;
		}
		// The shared EffectManager is reset last, after all desk state.
		EffectManager.getInstance().reset();
	}

	/**
	 * Recycles and nulls each die face and animation frame that is present and not yet recycled,
	 * so loadDiceBitmaps must run again before they are used. An exception is logged and ends the
	 * remaining recycling; diceLoaded is not changed here.
	 */
	public final void startDeal() {
		try {
			Logger.log("releaseSezi!");
			for (int i = 0; i < diceBitmaps.length; i++) {
				if (diceBitmaps[i] != null && !diceBitmaps[i].isRecycled()) {
					diceBitmaps[i].recycle();
					diceBitmaps[i] = null;
				}
			}
			for (int i = 0; i < diceAnimFrames.length; i++) {
				if (diceAnimFrames[i] != null && !diceAnimFrames[i].isRecycled()) {
					diceAnimFrames[i].recycle();
					diceAnimFrames[i] = null;
				}
			}
		} catch (Exception e) {
			Logger.log("Exception in releaseSezi err:" + e.toString());
		}
	}

	/**
	 * Id 7 is appended after the constructor's buttons; its two bitmaps are scaled to 189 by 95
	 * and passed as normal, pressed, normal, as start's are.
	 */
	public final void createContinueButton() {
		if (continueButton == null) {
			Bitmap continueBitmap = BitmapLoader.load(resources, R.drawable.continue_normal, 189, 95);
			Bitmap continuePressed = BitmapLoader.load(resources, R.drawable.continue_press, 189, 95);
			// The continue button shares begin's position (360, 300). It is built and added to
			// buttons only once; later calls do nothing.
			continueButton = new Button2(360.0f, 300.0f, (short) 7, continueBitmap,
					continuePressed, continueBitmap);
			buttons.add(continueButton);
		}
	}
}
