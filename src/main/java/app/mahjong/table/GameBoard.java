/*
 * Builds the screen model of a four-seat mahjong table and returns it to a blank state between
 * rounds. The constructor creates every slot once, placing hand, discard, gang, meld, wall,
 * indicator and button positions from a GameTable layout; resetRound then only hides, re-skins and
 * recounts those same objects, so it needs a finished constructor. Constructor order matters:
 * initBitmaps fills tileOffsets and handDrawables before initTilePositions reads them, and
 * wallTiles is allocated before initWall fills it. GameConfig.statusFlag selects small or scaled
 * image variants and pixel nudges, GameConfig.minId selects table art and indicator layout, and
 * dice images load and free on demand.
 */
package app.mahjong.table;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;

import app.core.BitmapUtil;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.GameTable;
import draw.DealerSlot;
import app.mahjong.hint.HelpText;
import app.mahjong.hint.HintItem;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.MeldSlot;
import app.mahjong.tile.Tile;
import app.mahjong.ui.ActionButton;
import app.relive.ReliveBlock;
import app.mahjong.tile.Gang;
import app.table.GangDisplay;
import app.table.OutTileBitmaps;
import app.table.PlayerSeat;
import app.table.ShowTimeDisplay;
import com.norvelix.R;
import com.util.EffectManager;

import java.util.ArrayList;
import java.util.List;

public final class GameBoard
{
  public Bitmap guideBitmap;
  public Bitmap guideBitmap2;
  public MeldSlot extraSprite;
  public MeldSlot backgroundSprite;
  /**
   * Made once in initBitmaps from GameConfig.screenScaleX and screenScaleY and only when null, so
   * later changes to those scale values do not reach it.
   */
  public Matrix scaleMatrix;
  public OutTileBitmaps outTiles;
  /**
   * Holds the two decoded out images only while initBitmaps runs; once they are handed to
   * OutTileBitmaps the field is set to null, so code reading it after construction sees null.
   */
  public Bitmap outBitmaps[];
  public byte turnState;
  /**
   * Seat areas indexed 0 to 3. initTilePositions gives each seat 14 hand tiles, 34 discard slots,
   * 4 gang groups and 4 rows of laizi, hongzhong, facai, pengPos and gangPos slots; resetRound
   * indexes those lists by these exact counts, so changing one count means changing both methods.
   */
  public HandTiles playerAreas[];
  /**
   * Three chi choice panels filled once by initChiDisplay; all three share one background Bitmap
   * object.
   */
  public List<PlayerSeat> chiChoices;
  public GangDisplay gangDisplay;
  /**
   * Null until the first resetRound, which replaces it with a fresh 4 by 15 array each round.
   */
  public short tileGrid[][];
  public byte bankerSeat;
  public int scoreHistory[];
  public byte dealOrder;
  public long roundStartTime;
  public ActionButton exitButton;
  public byte colorIndex;
  public ActionButton readyButton;
  public ActionButton leaveButton;
  public long lastTickTime;
  public short lastMeldX;
  public HintItem hintItems[];
  public MeldSlot chatFrame;
  public long accountTime;
  public byte firstTileOffset;
  /**
   * Hand-tile drawable per seat. initBitmaps and resetRound fill it by the same statusFlag rule:
   * seat 0 gets the shandin image when statusFlag is 1 and the plain handin image otherwise, while
   * seats 1 to 3 get handin in both cases.
   */
  public int handDrawables[] = new int[4];
  /**
   * Per-seat hand tile width in x and height in y. The Point objects are made in initBitmaps, so
   * this array holds nulls until then. This class never gives index 0 non-zero values, and seats 1
   * to 3 get sizes only when statusFlag is 1; otherwise all stay (0, 0).
   */
  public Point tileOffsets[] = new Point[4];
  /**
   * Six face images and ten animation frames for the dice, filled in resource order by
   * loadbitmap_sezi; releaseSezi recycles them and nulls the slots.
   */
  public Bitmap diceFaces[] = new Bitmap[6];
  public Bitmap diceAnimFrames[] = new Bitmap[10];
  /**
   * Set false when a dice load starts and true when it ends, including when it ends with an
   * exception, so it marks a finished attempt rather than a complete set of images.
   */
  public boolean isDiceLoaded = false;
  public byte dice[];
  /**
   * Back-of-tile drawable per seat, chosen with the same statusFlag rule as handDrawables: the
   * s-variant set when statusFlag is 1, the plain set otherwise.
   */
  public int backDrawables[] = new int[4];
  public short roundCount;
  public short handCount;
  public short meldCount;
  public short pendingCount;
  /**
   * 136 wall slots, 34 per seat: seat 0 uses indexes 0 to 33, seat 1 34 to 67, seat 2 68 to 101
   * and seat 3 102 to 135. Within a seat each even index sits in the bottom row and the next odd
   * index in the top row of the same column.
   */
  public MeldSlot wallTiles[];
  public boolean wallReady;
  public boolean discardPending;
  public boolean canHu;
  public boolean canGang;
  public boolean canPeng;
  public boolean canChi;
  public boolean hasDealt;
  public boolean allowSkip;
  public boolean isOwnTurn;
  public boolean tingFlag;
  public boolean showRoundEnd;
  public boolean handOpen;
  public boolean autoPlay;
  public String playerName;
  public String opponentName;
  public int dealerSeat;
  public boolean resultShown;
  public boolean gameOver;
  public byte lastDiscardTile;
  public boolean drawEnabled;
  public boolean quitRequested;
  public String pendingMessage;
  public char letterTable[] = {'o', 'l', 's', 'r'};
  public short seatScoreSteps[] = {900, 300, 500, 700};
  /**
   * The five claim buttons in the order the constructor appends them: chi, peng, gang, hu, guo.
   * The agree and cancel buttons live only in their own fields and are not in this list.
   */
  public List<ActionButton> actionButtons = new ArrayList<>();
  public String menuLabels[] = new String[3];
  public byte tingCount = 0;
  public boolean isLoaded = false;
  /**
   * These seat and meld markers start at -1 and resetRound sets them back to -1, so -1 is their
   * empty value.
   */
  public byte raisedIndex = -1;
  public byte pengSeat = -1;
  public byte gangSeat = -1;
  public byte huSeat = -1;
  public short lastMeldKind = -1;
  public byte lastMeldIndex = -1;
  public byte lastMeldTarget = -1;
  public byte firstRound = 0;
  public byte trailingIndex = 0;
  /**
   * Starts at -1, but resetRound sets it to 0, so after the first reset its resting value is 0.
   */
  public byte selectedSlot = -1;
  public short selectedTileId = 0;
  public String toastText = null;
  public boolean scoreDirty = false;
  public int chiFrameIndex = 1;
  public byte huMode = 0;
  public boolean scoreShown = false;
  public byte dealerCount = 0;
  public boolean tileVisible = true;
  public boolean detailVisible = false;
  public boolean simplifyVisible = false;
  public boolean navVisible = false;
  public byte sideIndex = -1;
  public boolean isDebug = false;
  public boolean soundOn = true;
  public List discardPile = new ArrayList<>();
  public boolean musicOn = true;
  public boolean vibrateOn = true;
  public boolean disableLoop = false;
  public String chatText;
  public String resultText;
  public boolean timerShown = false;
  public boolean reliveFlag = false;
  public byte outTimeCount = 0;
  public byte outTimeBase = 0;
  public byte gangsLeft = 0;
  /**
   * huSpacing and tileWidth return to 0 in resetRound, while meldSpacing and cellSpacing start at
   * 0 here but are set to -1 there.
   */
  public byte huSpacing = 0;
  public byte meldSpacing = 0;
  public short tileWidth = 0;
  public byte cellSpacing = 0;
  /* 1042 的胡牌方式, 赖子消息的等待标记, 操作阶段 (超过 1 时计时框用方式 2) */
  public byte huType;
  public byte waitFlag;
  public byte actionStage;
  public boolean flipped = false;
  /**
   * Context given to the constructor; the resources field is taken from it once and every bitmap
   * decode in the init helpers goes through that field.
   */
  private Context appContext;
  private Resources resources;
  public short handOriginX;
  public short handOriginY;
  public short tileSpacingX;
  /**
   * Falls back to (640, 300) in the constructor; resetRound clears its shown state, id and image
   * but keeps that position.
   */
  public Tile screenPos;
  MeldSlot tableSlot;
  public HelpText helpText;
  public ReliveBlock reliveView;
  public ShowTimeDisplay showTimeDisplay;
  public MeldSlot laiziFrame;
  /**
   * originPos, tingPos, pengPos, gangPos and huPos are the indicator tiles built in the
   * constructor; tingPos is created only when GameConfig.minId is 1042 and stays null otherwise.
   */
  public Tile originPos;
  public Tile tingPos;
  public Tile pengPos;
  public Tile gangPos;
  public Tile huPos;
  // the same three tiles (set where they are made): DeskView reads wildTile/skinTile1/skinTile2, GameResumeHandler laiziTile
  public Tile wildTile, skinTile1, skinTile2, laiziTile;
  public ActionButton chiButton;
  public ActionButton pengButton;
  public ActionButton gangButton;
  public ActionButton huButton;
  public ActionButton guoButton;
  public ActionButton agreeButton;
  public ActionButton agreeButtonPress;
  public ActionButton cancelTuoguanButton;
  
  /**
   * Builds all table objects for one layout, taking every position from coords. It leaves all
   * claim flags false and loads no dice images; those come later through loadbitmap_sezi.
   */
  public GameBoard(Context context, GameTable coords) {
    chatText = "";
    resultText = "";
    firstTileOffset = 1;
    dice = new byte[4];
 
    roundCount = 0;
    handCount = 0;
    meldCount = 0;
    pendingCount = 0;
   
    // Allocated here so initWall, called further down in this constructor, can fill each index;
    // the slots themselves are created there.
    wallTiles = new MeldSlot[136];
    wallReady = false;

    discardPending = false;
    canHu = false;
    canGang = false;
    canPeng = false;
    canChi = false;
    hasDealt = false;
    allowSkip = false;
    isOwnTurn = false; 
    tingFlag = false;
    showRoundEnd = false;
    handOpen = false;
    autoPlay = false;
    playerName = "";
    opponentName = "";
    dealerSeat = 0;
    resultShown = false;
    gameOver = false;

    // -1 marks that no discard is recorded yet; resetRound restores the same value.
    lastDiscardTile = -1;
    drawEnabled = false;

    quitRequested = false;
    pendingMessage = null;
   
    appContext = context;
    // Cached because initBitmaps, initWall, initGangDisplay and initChiDisplay decode through this
    // field rather than a parameter, so it must be set before any of them runs.
    resources = appContext.getResources();
    // The EffectManager singleton is fetched and initialized with the resources here; resetRound
    // later resets the same instance.
    EffectManager.getInstance();
    EffectManager.init(resources);
    
     // With statusFlag 1 the timeout scales with screenScaleY: a scale of 1.5 gives 60. The byte
     // cast wraps results above 127, so a scale of 3.2 gives 128 and stores -128.
     if(1 == GameConfig.statusFlag)
       GameConfig.timeoutSeconds = (byte)(int)(40F * GameConfig.screenScaleY);
     
    // These three fields hold the action-button origin and gap from the layout and place the five
    // claim buttons further down.
    handOriginX = coords.actionButtonX;
    handOriginY = coords.actionButtonY;
    tileSpacingX = coords.actionButtonGap;
    // screenPos and tableSlot have no initializer, so in a new object both checks are true and the
    // objects are created here.
    if (screenPos == null)
      screenPos = new Tile((short)640, (short)300);
    if(tableSlot == null)
    	tableSlot = new MeldSlot(coords.tableLogoX, coords.tableLogoY, 0);
    DebugLog.log("initBitmap- GAMETYPE=" + GameConfig.gameCode);
    // Only minId 1041 and 1042 give the table slot a 1198 by 625 size and an image; any other
    // minId leaves width, height and image as the MeldSlot constructor set them.
    if(GameConfig.minId == 1041)
    {
      tableSlot.width = 1198;
      tableSlot.height = 625;
      tableSlot.imageId = R.drawable.facai; 
    } else
    if(GameConfig.minId == 1042)
    {
      tableSlot.width = 1198;
      tableSlot.height = 625;
      tableSlot.imageId = R.drawable.jjkkf; 
    }
    menuLabels[0] = "排行榜";
    menuLabels[1] = "赛制";
    menuLabels[2] = "";
    // This local shadows the resources field; both come from the same context, so help strings and
    // field-based decodes read the same resources.
    Resources resources = appContext.getResources();
    if(helpText == null)
      helpText = new HelpText();
    helpText.explainTitle = resources.getString(R.string.explainTitle);
    helpText.explainText = resources.getString(R.string.explainText);
    helpText.flowTitle = resources.getString(R.string.flowTitle);
    helpText.flowText = resources.getString(R.string.flowText);
    // initBitmaps must come before initTilePositions: it creates the tileOffsets Points and fills
    // handDrawables, which initTilePositions copies into every hand tile, and in the reverse order
    // reading tileOffsets[0].x would throw a NullPointerException.
    initBitmaps();
    initTilePositions(coords);
    DebugLog.log("进入初始化initRelive");
    reliveView = new ReliveBlock(appContext);
    if(showTimeDisplay == null)
      showTimeDisplay = new ShowTimeDisplay();
    // The show-time background is decoded at its natural size and its box comes from the layout;
    // it is not scaled under statusFlag 1, unlike the gang and chi panel backgrounds.
    showTimeDisplay.background = BitmapUtil.decodeResource(this.resources, R.drawable.showtime_bg);
    showTimeDisplay.posX = coords.showTimeX;
    showTimeDisplay.posY = coords.showTimeY;
    showTimeDisplay.width = coords.showTimeWidth;
    showTimeDisplay.height = coords.showTimeHeight;
    // Relies on the wallTiles array allocated above; it fills all 136 entries.
    initWall(coords);

    // laiziFrame has no initializer, so in a new object it is built here, with the small frame
    // image under statusFlag 1 and the big one otherwise.
    if(laiziFrame == null)
    {
    	laiziFrame = new MeldSlot(coords.laiziFrameX, coords.laiziFrameY, 0);
    	
        if(1 == GameConfig.statusFlag)
        	laiziFrame.imageId = R.drawable.small_laiziframe;
        else
        	laiziFrame.imageId = R.drawable.big_laiziframe; 
    }

    if(originPos == null)
      originPos = new Tile();
    // baseX is the leftmost indicator x; huPos sits at baseX and the other indicators follow to
    // its right in steps of indicatorStep.
    short baseX = coords.indicatorX;
    // Layout for minId 1042: the laizi frame and baseX move left by 23.125 and the frame widens by
    // 50, leaving room for tingPos between huPos and pengPos. The short cast truncates, so a frame
    // x of 300 becomes 276.875 and then 276.
    if(GameConfig.minId == 1042)
    {
    	laiziFrame.x = (short)(laiziFrame.x - 23.125F);
    	laiziFrame.width = (short)(laiziFrame.getWidth() + 50F );
    	laiziFrame.height = laiziFrame.getHeight();
    	baseX = (short)(baseX - 23.125F);
        
        if(tingPos == null)
        {
          // tingPos sits one indicatorStep right of baseX, less 5 pixels, on the shared indicator
          // row.
          tingPos = new Tile((short)((coords.indicatorStep + baseX)-5), coords.indicatorY);
          tingPos.setId((short)21);
          // The drawable name built here is "o121", or "so121" when statusFlag is 1. The tile
          // starts shown.
          String tileName = (new StringBuilder("o")).append(Short.toString((short)121)).toString();
          int drawableId = BitmapUtil.getDrawableId(appContext, 1 != GameConfig.statusFlag ? tileName : (new StringBuilder("s")).append(tileName).toString());
          tingPos.imageId = drawableId;
          tingPos.inHand = true;
        }
        // pengPos follows tingPos by indicatorStep, pulled back 8 pixels under statusFlag 1 or 12
        // otherwise; with tingPos.x 200 and a step of 60 that gives 252 or 248. gangPos follows
        // pengPos by the same rule and copies its y.
        if(pengPos == null)
        {
          if(1 == GameConfig.statusFlag)
            pengPos = new Tile((short)((tingPos.x + coords.indicatorStep) - 8), coords.indicatorY);
          else
            pengPos = new Tile((short)((tingPos.x + coords.indicatorStep) - 12), coords.indicatorY);
        }
        if(gangPos == null)
        {
          if(1 == GameConfig.statusFlag)
            gangPos = new Tile((short)((pengPos.x + coords.indicatorStep) - 8), pengPos.y);
          else
            gangPos = new Tile((short)((pengPos.x + coords.indicatorStep) - 12), pengPos.y);
        }
    } else
    {
      // Without tingPos, pengPos takes the slot right after baseX at a full indicatorStep, and
      // gangPos follows it with the same 8 or 12 pixel pull-back as in the 1042 layout.
      if(pengPos == null)
        pengPos = new Tile((short)(coords.indicatorStep + baseX), coords.indicatorY);
      if(gangPos == null)
        if(1 == GameConfig.statusFlag)
          gangPos = new Tile((short)((pengPos.x + coords.indicatorStep) - 8), pengPos.y);
        else
          gangPos = new Tile((short)((pengPos.x + coords.indicatorStep) - 12), pengPos.y);
    }
    // huPos sits at baseX in both layouts, which for minId 1042 is the shifted value.
    if(huPos == null)
      huPos = new Tile(baseX, coords.indicatorY);
    // wildTile and laiziTile are the huPos object itself, and skinTile1 and skinTile2 are pengPos
    // and gangPos, so the clears resetRound applies to those three tiles also blank the aliases.
    wildTile = laiziTile = huPos;
    skinTile1 = pengPos;
    skinTile2 = gangPos;

    Resources res = appContext.getResources();
    // Each claim button gets its normal image for both the normal and pressed states and a
    // separate disabled image.
    Bitmap bitmap = BitmapUtil.decodeResource(res, R.drawable.chi_disable);
    Bitmap bitmap1 = BitmapUtil.decodeResource(res, R.drawable.chi_normal);
    chiButton = new ActionButton(handOriginX, handOriginY, (short)1, bitmap1, bitmap1, bitmap);
    actionButtons.add(chiButton);
    
    // The chi button's width is the spacing unit for all five buttons, so button k from 0 to 4
    // sits at handOriginX + k × (tileSpacingX + width). With origin 100, gap 10 and width 80 the x
    // values are 100, 190, 280, 370 and 460, matching ids 1 to 5.
    short buttonWidth = (short)bitmap1.getWidth();
    bitmap = BitmapUtil.decodeResource(res, R.drawable.peng_disable);
    bitmap1 = BitmapUtil.decodeResource(res, R.drawable.peng_normal);
    pengButton = new ActionButton((short)(handOriginX + tileSpacingX + buttonWidth), handOriginY, (short)2, bitmap1, bitmap1, bitmap);
    actionButtons.add(pengButton);
    bitmap = BitmapUtil.decodeResource(res, R.drawable.gang_disable);
    bitmap1 = BitmapUtil.decodeResource(res, R.drawable.gang_normal);
    gangButton = new ActionButton((short)(handOriginX + (tileSpacingX + buttonWidth) * 2), handOriginY, (short)3, bitmap1, bitmap1, bitmap);
    actionButtons.add(gangButton);
    bitmap = BitmapUtil.decodeResource(res, R.drawable.hu_disable);
    bitmap1 = BitmapUtil.decodeResource(res, R.drawable.hu_normal);
    huButton = new ActionButton((short)(handOriginX + (tileSpacingX + buttonWidth) * 3), handOriginY, (short)4, bitmap1, bitmap1, bitmap);
    actionButtons.add(huButton);
    bitmap = BitmapUtil.decodeResource(res, R.drawable.guo_disable);
    bitmap1 = BitmapUtil.decodeResource(res, R.drawable.guo_normal);
    guoButton = new ActionButton((short)(handOriginX + (tileSpacingX + buttonWidth) * 4), handOriginY, (short)5, bitmap1, bitmap1, bitmap);
    actionButtons.add(guoButton);

    // agreeButton uses sign_up_normal for all three images, so its pressed look does not change;
    // agreeButtonPress swaps in sign_up_press for its pressed state. Both are enabled and given
    // state 2 at fixed coordinates.
    Bitmap normalBitmap = BitmapUtil.decodeResource(res, R.drawable.sign_up_normal);
    Bitmap pressBitmap = BitmapUtil.decodeResource(res, R.drawable.sign_up_normal);
    agreeButton = new ActionButton(1022F, 0.0F, (short)32, normalBitmap, pressBitmap, normalBitmap);
    normalBitmap = BitmapUtil.decodeResource(res, R.drawable.sign_up_normal);
    pressBitmap = BitmapUtil.decodeResource(res, R.drawable.sign_up_press);
    agreeButtonPress = new ActionButton(161F, 2.0F, (short)33, normalBitmap, pressBitmap, normalBitmap);
    agreeButton.setEnabled(true);
    agreeButton.setState((byte)2);
    agreeButtonPress.setEnabled(true);
    agreeButtonPress.setState((byte)2);

    // The cancel button images are decoded scaled to 300 by 60 and placed at the fixed point (500,
    // 620) rather than a layout position.
    normalBitmap = BitmapUtil.decodeScaledResource(res, R.drawable.canceltuoguan, 300, 60);
    pressBitmap = BitmapUtil.decodeScaledResource(res, R.drawable.canceltuoguan_press, 300, 60);
    cancelTuoguanButton = new ActionButton(500F, 620F, (short)34, normalBitmap, pressBitmap, normalBitmap);

    // The chi and gang panels are built last; they use only the resources field and the layout.
    initChiDisplay(coords);
    initGangDisplay(coords);
  }


  /**
   * 初始化玩家牌面
   * @param coords 游戏牌面布局
   */
  private void initTilePositions(GameTable coords) {
    // taskIndex is an int stepped through byte casts; every bound in this method is below 128, so
    // the cast never wraps.
    int taskIndex;
    short gangX, gangY;
    // playerAreas is null on the single call from the constructor, so four empty seats are made
    // and every add below fills their lists from empty.
    if(playerAreas == null)
    {
      playerAreas = new HandTiles[4];
      for(taskIndex = 0; taskIndex < 4; taskIndex = (byte)(taskIndex + 1))
    	playerAreas[taskIndex] = new HandTiles();
    }

    playerAreas[0].nameX = coords.seat0Name;
    playerAreas[0].nameY = coords.seat0Title;
    playerAreas[1].nameX = coords.seat1Name;
    playerAreas[1].nameY = coords.seat1Title;
    playerAreas[2].nameX = coords.seat2Name;
    playerAreas[2].nameY = coords.seat2Title;
    playerAreas[3].nameX = coords.seat3Name;
    playerAreas[3].nameY = coords.seat3Title;
    taskIndex = 0;
    
    // Fourteen hand tiles per seat, starting hidden. With positive steps, seat 0 runs right, seat
    // 1 left and down, seat 2 left, and seat 3 left and up; with seat0HandX 100 and a step of 50,
    // tile 3 sits at x 250. Size and image come from tileOffsets and handDrawables, already filled
    // by initBitmaps.
    while(taskIndex < 14) 
    {
      Tile tile = new Tile((short)(coords.seat0HandX + coords.seat0HandStep * taskIndex), coords.seat0HandY);
      tile.inHand = false;
      tile.width = (short)tileOffsets[0].x;
      tile.height = (short)tileOffsets[0].y;
      tile.imageId = handDrawables[0];
      playerAreas[0].handTiles.add(tile);
      tile = new Tile((short)(coords.seat1HandX - coords.seat1HandStepX * taskIndex), (short)(coords.seat1HandY + coords.seat1HandStepY * taskIndex));
      tile.inHand = false;
      tile.width = (short)tileOffsets[1].x;
      tile.height = (short)tileOffsets[1].y;
      tile.imageId = handDrawables[1];
      playerAreas[1].handTiles.add(tile);
      tile = new Tile((short)(coords.seat2HandX - coords.seat2HandStep * taskIndex), coords.seat2HandY);
      tile.inHand = false;
      tile.width = (short)tileOffsets[2].x;
      tile.height = (short)tileOffsets[2].y;
      tile.imageId = handDrawables[2];
      playerAreas[2].handTiles.add(tile);
      tile = new Tile((short)(coords.seat3HandX - coords.seat3HandStepX * taskIndex), (short)(coords.seat3HandY - coords.seat3HandStepY * taskIndex));
      tile.inHand = false;
      tile.width = (short)tileOffsets[3].x;
      tile.height = (short)tileOffsets[3].y;
      tile.imageId = handDrawables[3];
      playerAreas[3].handTiles.add(tile);
      taskIndex = (byte)(taskIndex + 1);
    }
    
    taskIndex = 0;
    // Thirty-four discard slots per seat, nine to a row: column is index % 9 and row is index / 9,
    // so rows 0 to 2 are full and row 3 holds indexes 27 to 33. Index 20 is column 2, row 2: seat
    // 0 lands two stepX right of seat0DiscardX and two row steps above seat0DiscardY. Seats 1 and
    // 3 step both x and y per column and x per row; seat 2's rows go down.
    while(taskIndex < 34) 
    {
      Tile slot = new Tile((short)(coords.seat0DiscardX + coords.seat0DiscardStepX * (taskIndex % 9)), (short)(coords.seat0DiscardY - coords.seat0DiscardRowStep * (taskIndex / 9)));
      slot.inHand = false;
      playerAreas[0].discardSlots.add(slot);
      Tile layout = new Tile((short)((coords.seat1DiscardX - coords.seat1DiscardStepX * (taskIndex % 9) + coords.seat1DiscardRowStep * (taskIndex / 9))), (short)(coords.seat1DiscardY + coords.seat1DiscardStepY * (taskIndex % 9)));
      layout.inHand = false;
      playerAreas[1].discardSlots.add(layout);
      Tile layout1 = new Tile((short)(coords.seat2DiscardX - coords.seat2DiscardStepX * (taskIndex % 9)), (short)(coords.seat2DiscardY + coords.seat2DiscardRowStep * (taskIndex / 9)));
      layout1.inHand = false;
      playerAreas[2].discardSlots.add(layout1);
      Tile layout2 = new Tile((short)((coords.seat3DiscardX - coords.seat3DiscardStepX * (taskIndex % 9)) - coords.seat3DiscardRowStep * (taskIndex / 9)), (short)(coords.seat3DiscardY - coords.seat3DiscardStepY * (taskIndex % 9)));
      layout2.inHand = false;
      playerAreas[3].discardSlots.add(layout2);
      taskIndex = (byte)(taskIndex + 1);
    }
    
    // Four gang groups per seat. Each group moves by its step times the group index plus an extra
    // nudge per index; under statusFlag 1 the nudge is a pixel count scaled by the screen scale
    // and rounded, otherwise a raw count, equal in both branches except seat 1's x, 4 scaled
    // versus 3 raw. Seat 0 without statusFlag: gang x 100, step 30, group 2 gives 100 + 180 + 10 =
    // 290.
    for(taskIndex = 0; taskIndex < 4; taskIndex = (byte)(taskIndex + 1))
    {
      if(1 == GameConfig.statusFlag)
        gangX = (short)(coords.seat0GangX + coords.seat0GangStep * 3 * taskIndex + Math.round(5F * GameConfig.screenScaleX) * taskIndex);
      else
        gangX = (short)(coords.seat0GangX + coords.seat0GangStep * 3 * taskIndex + taskIndex * 5);
      gangY = coords.seat0GangY;
      Gang gang = new Gang(gangX, gangY);
      playerAreas[0].gangs.add(gang);
      
      if(1 == GameConfig.statusFlag)
      {
        gangX = (short)(coords.seat1GangX + coords.seat1GangStepX * taskIndex - Math.round(4F * GameConfig.screenScaleX) * taskIndex);
        // Seat 1 gang y steps by twice seat1GangStepY less one pixel per group in both branches;
        // only the x nudge differs.
        gangY = (short)(coords.seat1GangY + coords.seat1GangStepY * 2 * taskIndex - taskIndex * 1);
      } else
      {
        gangX = (short)(coords.seat1GangX + coords.seat1GangStepX * taskIndex - taskIndex * 3);
        gangY = (short)(coords.seat1GangY + coords.seat1GangStepY * 2 * taskIndex - taskIndex * 1);
      }
      
      gang = new Gang(gangX, gangY);
      playerAreas[1].gangs.add(gang);
      
      if(1 == GameConfig.statusFlag)
      {
        gangX = (short)(coords.seat2GangX - coords.seat2GangStep * 3 * taskIndex + Math.round(10F * GameConfig.screenScaleX) * taskIndex);
        gangY = coords.seat2GangY;
      } else
      {
        gangX = (short)(coords.seat2GangX - coords.seat2GangStep * 3 * taskIndex + taskIndex * 10);
        gangY = coords.seat2GangY;
      }
      
      gang = new Gang(gangX, gangY);
      playerAreas[2].gangs.add(gang);
      
      if(1 == GameConfig.statusFlag)
      {
        gangX = (short)(coords.seat3GangX - coords.seat3GangStepX * taskIndex - Math.round(2F * GameConfig.screenScaleX) * taskIndex);
        // Seat 3 is the only seat whose gang y nudge is scaled, by screenScaleY, under statusFlag
        // 1.
        gangY = (short)(coords.seat3GangY - coords.seat3GangStepY * 2 * taskIndex - Math.round(10F * GameConfig.screenScaleY) * taskIndex);
      } else
      {
        gangX = (short)(coords.seat3GangX - coords.seat3GangStepX * taskIndex - taskIndex * 2);
        gangY = (short)(coords.seat3GangY - coords.seat3GangStepY * 2 * taskIndex - taskIndex * 10);
      }
      
      gang = new Gang(gangX, gangY);
      playerAreas[3].gangs.add(gang);
    }

    // Four meld rows per seat with five slot lists side by side: laizi in column 0, hongzhong in
    // column 1, facai and pengPos both in column 2 at identical coordinates, and gangPos in column
    // 3. Seat 0 rows move by +seat0MeldRowStep in y and columns by +seat0MeldColStep in x.
    taskIndex = 0;
    while(taskIndex < 4) 
    {
      Tile tile = new Tile(coords.seat0MeldX, (short)(coords.seat0MeldY + coords.seat0MeldRowStep * taskIndex));
      tile.inHand = false;
      playerAreas[0].laiziTiles.add(tile);

      Tile tile1 = new Tile((short)(coords.seat0MeldX + coords.seat0MeldColStep), (short)(coords.seat0MeldY + coords.seat0MeldRowStep * taskIndex));
      tile1.inHand = false;
      playerAreas[0].hongzhongTiles.add(tile1);
      
      Tile tile2 = new Tile((short)(coords.seat0MeldX + coords.seat0MeldColStep * 2), (short)(coords.seat0MeldY + coords.seat0MeldRowStep * taskIndex));
      tile2.inHand = false;
      playerAreas[0].facaiTiles.add(tile2);
      
      Tile tile3 = new Tile((short)(coords.seat0MeldX + coords.seat0MeldColStep * 2), (short)(coords.seat0MeldY + coords.seat0MeldRowStep * taskIndex));
      tile3.inHand = false;
      playerAreas[0].pengPosTiles.add(tile3);
     
      Tile tile4 = new Tile((short)(coords.seat0MeldX + coords.seat0MeldColStep * 3), (short)(coords.seat0MeldY + coords.seat0MeldRowStep * taskIndex));
      tile4.inHand = false;
      playerAreas[0].gangPosTiles.add(tile4);
      // Seat 1 rows move by -seat1MeldRowStep in y; each column moves -seat1MeldColStepX in x and
      // +seat1MeldColStepY in y, so a column shift also shifts the slot vertically.
      Tile tile5 = new Tile(coords.seat1MeldX, (short)(coords.seat1MeldY - coords.seat1MeldRowStep * taskIndex));
      tile5.inHand = false;
      playerAreas[1].laiziTiles.add(tile5);
      Tile tile6 = new Tile((short)(coords.seat1MeldX - coords.seat1MeldColStepX), (short)(coords.seat1MeldY - coords.seat1MeldRowStep * taskIndex + coords.seat1MeldColStepY));
      tile6.inHand = false;
      playerAreas[1].hongzhongTiles.add(tile6);
      Tile tile7 = new Tile((short)(coords.seat1MeldX - coords.seat1MeldColStepX * 2), (short)(coords.seat1MeldY - coords.seat1MeldRowStep * taskIndex + coords.seat1MeldColStepY * 2));
      tile7.inHand = false;
      playerAreas[1].facaiTiles.add(tile7);
      Tile tile8 = new Tile((short)(coords.seat1MeldX - coords.seat1MeldColStepX * 2), (short)(coords.seat1MeldY - coords.seat1MeldRowStep * taskIndex + coords.seat1MeldColStepY * 2));
      tile8.inHand = false;
      playerAreas[1].pengPosTiles.add(tile8);
      Tile tile9 = new Tile((short)(coords.seat1MeldX - coords.seat1MeldColStepX * 3), (short)(coords.seat1MeldY - coords.seat1MeldRowStep * taskIndex + coords.seat1MeldColStepY * 3));
      tile9.inHand = false;
      playerAreas[1].gangPosTiles.add(tile9);
      // Seat 2 reuses the local names, but each add stores a new Tile; rows move -seat2MeldRowStep
      // in y and columns -seat2MeldColStep in x.
      tile = new Tile(coords.seat2MeldX, (short)(coords.seat2MeldY - coords.seat2MeldRowStep * taskIndex));
      tile.inHand = false;
      playerAreas[2].laiziTiles.add(tile);
      tile1 = new Tile((short)(coords.seat2MeldX - coords.seat2MeldColStep * 1), (short)(coords.seat2MeldY - coords.seat2MeldRowStep * taskIndex));
      tile1.inHand = false;
      playerAreas[2].hongzhongTiles.add(tile1);
      tile2 = new Tile((short)(coords.seat2MeldX - coords.seat2MeldColStep * 2), (short)(coords.seat2MeldY - coords.seat2MeldRowStep * taskIndex));
      tile2.inHand = false;
      playerAreas[2].facaiTiles.add(tile2);
      tile3 = new Tile((short)(coords.seat2MeldX - coords.seat2MeldColStep * 2), (short)(coords.seat2MeldY - coords.seat2MeldRowStep * taskIndex));
      tile3.inHand = false;
      playerAreas[2].pengPosTiles.add(tile3);
      tile4 = new Tile((short)(coords.seat2MeldX - coords.seat2MeldColStep * 3), (short)(coords.seat2MeldY - coords.seat2MeldRowStep * taskIndex));
      tile4.inHand = false;
      playerAreas[2].gangPosTiles.add(tile4);
      // Seat 3 columns subtract both seat3MeldColStepX and seat3MeldColStepY, and rows move
      // -seat3MeldRowStep in y.
      tile5 = new Tile(coords.seat3MeldX, (short)(coords.seat3MeldY - coords.seat3MeldRowStep * taskIndex));
      tile5.inHand = false;
      playerAreas[3].laiziTiles.add(tile5);
      tile6 = new Tile((short)(coords.seat3MeldX - coords.seat3MeldColStepX), (short)((coords.seat3MeldY - coords.seat3MeldRowStep * taskIndex) - coords.seat3MeldColStepY));
      tile6.inHand = false;
      playerAreas[3].hongzhongTiles.add(tile6);
      tile7 = new Tile((short)(coords.seat3MeldX - coords.seat3MeldColStepX * 2), (short)((coords.seat3MeldY - coords.seat3MeldRowStep * taskIndex) - coords.seat3MeldColStepY * 2));
      tile7.inHand = false;
      playerAreas[3].facaiTiles.add(tile7);
      tile8 = new Tile((short)(coords.seat3MeldX - coords.seat3MeldColStepX * 2), (short)((coords.seat3MeldY - coords.seat3MeldRowStep * taskIndex) - coords.seat3MeldColStepY * 2));
      tile8.inHand = false;
      playerAreas[3].pengPosTiles.add(tile8);
      tile9 = new Tile((short)(coords.seat3MeldX - coords.seat3MeldColStepX * 3), (short)((coords.seat3MeldY - coords.seat3MeldRowStep * taskIndex) - coords.seat3MeldColStepY * 3));
      tile9.inHand = false;
      playerAreas[3].gangPosTiles.add(tile9);
      taskIndex = (byte)(taskIndex + 1);
    }
  }

  /**
   * 初始化主要组件
   */
  private void initBitmaps() {
    DebugLog.log("initbitmap111");
    // Sprites and the matrix are made only when null, while the guide and out images are decoded
    // on every call; the only call is from the constructor.
    if(backgroundSprite == null)
      backgroundSprite = new MeldSlot((short)0, (short)0, R.drawable.gamebg);
    
    if(scaleMatrix == null)
    {
      scaleMatrix = new Matrix();
      float xZoom = GameConfig.screenScaleX;
      float yZoom = GameConfig.screenScaleY;
      DebugLog.log("initBitmap xZoom=" + xZoom + " yZoom=" + yZoom);
      scaleMatrix.setScale(GameConfig.screenScaleX, GameConfig.screenScaleY);
    }
    
    guideBitmap = BitmapUtil.decodeResource(resources, R.drawable.guide);
    guideBitmap2 = BitmapUtil.decodeResource(resources, R.drawable.guide0);

    // The four Points must exist before either branch below writes to them and before
    // initTilePositions reads them.
    for(int i = 0; i < 4; i = (byte)(i + 1))
    	tileOffsets[i] = new Point();
    
    // With statusFlag 1 the seat 0 hand and all four backs use s-variant drawables and seats 1 to
    // 3 get sizes 22×39, 24×36 and 22×39; otherwise every size stays (0, 0). resetRound repeats
    // this block, so both must change together.
    if(1 == GameConfig.statusFlag)
    {
      handDrawables[0] = R.drawable.player0_shandin;
      tileOffsets[1].x = 22;
      tileOffsets[1].y = 39;
      handDrawables[1] = R.drawable.player1_handin;
      tileOffsets[2].x = 24;
      tileOffsets[2].y = 36;
      handDrawables[2] = R.drawable.player2_handin;
      tileOffsets[3].x = 22;
      tileOffsets[3].y = 39;
      handDrawables[3] = R.drawable.player3_handin;
      backDrawables[0] = R.drawable.player0_sback;
      backDrawables[1] = R.drawable.player1_sback;
      backDrawables[2] = R.drawable.player2_sback;
      backDrawables[3] = R.drawable.player3_sback;
    } else
    {
      handDrawables[0] = R.drawable.player0_handin;
      handDrawables[1] = R.drawable.player1_handin;
      handDrawables[2] = R.drawable.player2_handin;
      handDrawables[3] = R.drawable.player3_handin;
      backDrawables[0] = R.drawable.player0_back;
      backDrawables[1] = R.drawable.player1_back;
      backDrawables[2] = R.drawable.player2_back;
      backDrawables[3] = R.drawable.player3_back;
    }

    // outBitmaps is null on the constructor's call, so a two-slot array is made; after both images
    // are passed to OutTileBitmaps the field is cleared.
    if(outBitmaps == null)
      outBitmaps = new Bitmap[2];
    outBitmaps[0] = BitmapUtil.decodeResource(resources, R.drawable.out1);
    outBitmaps[1] = BitmapUtil.decodeResource(resources, R.drawable.out2);
    if(outTiles == null)
    {
      outTiles = new OutTileBitmaps(outBitmaps);
      outBitmaps = null;
    }

    DebugLog.log("initbitmap222");
    if(chatFrame == null)
      chatFrame = new MeldSlot((short)0, (short)0, R.drawable.chatkuang);
  }

  /**
   * 初始化牌堆
   * @param coords 牌布局
   */
  private void initWall(GameTable coords) {
    short tileIndex, i;
    if(extraSprite == null)
      extraSprite = new MeldSlot(coords.wallMarkerX, coords.wallMarkerY, 0);
    
    // Every slot is created fresh here; the array was sized to 136 in the constructor.
    for(tileIndex = 0; tileIndex < 136; tileIndex = (short)(tileIndex + 1))
      wallTiles[tileIndex] = new MeldSlot();
    
    // The first two slots of each seat (0 and 1, 34 and 35, 68 and 69, 102 and 103) are anchored
    // at the layout's bottom and top points, and the loops below place the rest relative to these
    // anchors.
    wallTiles[1].x = coords.seat0WallTopX;
    wallTiles[1].y = coords.seat0WallTopY;
    wallTiles[0].x = coords.seat0WallBottomX;
    wallTiles[0].y = coords.seat0WallBottomY;
    wallTiles[0].inHand = false;
    wallTiles[0].imageId = R.drawable.player0_wall;
    wallTiles[1].inHand = false;
    wallTiles[1].imageId = R.drawable.player0_wall;
    DebugLog.log((new StringBuilder("x0 =")).append(coords.seat0WallTopX).append(" y0 = ").append(coords.seat0WallTopY).toString());
    wallTiles[35].x = coords.seat1WallTopX;
    wallTiles[35].y = coords.seat1WallTopY;
    wallTiles[34].x = coords.seat1WallBottomX;
    wallTiles[34].y = coords.seat1WallBottomY;
    wallTiles[34].inHand = false;
    wallTiles[34].imageId = R.drawable.player1_wall;
    wallTiles[35].inHand = false;
    wallTiles[35].imageId = R.drawable.player1_wall;
    wallTiles[69].x = coords.seat2WallTopX;
    wallTiles[69].y = coords.seat2WallTopY;
    wallTiles[68].x = coords.seat2WallBottomX;
    wallTiles[68].y = coords.seat2WallBottomY;
    wallTiles[68].inHand = false;
    wallTiles[68].imageId = R.drawable.player2_wall;
    wallTiles[69].inHand = false;
    wallTiles[69].imageId = R.drawable.player2_wall;
    wallTiles[103].x = coords.seat3WallTopX;
    wallTiles[103].y = coords.seat3WallTopY;
    wallTiles[102].x = coords.seat3WallBottomX;
    wallTiles[102].y = coords.seat3WallBottomY;
    wallTiles[102].inHand = false;
    wallTiles[102].imageId = R.drawable.player3_wall;
    wallTiles[103].inHand = false;
    wallTiles[103].imageId = R.drawable.player3_wall;
    i = 2;
    
    // Seat 0 fills indexes 2 to 33. Column is (i % 34) / 2; odd indexes follow the top anchor and
    // even ones the bottom anchor, moving left by seat0WallStep per column. For i = 7 the column
    // is 3, so slot 7 is three steps left of slot 1, and slot 6 three steps left of slot 0.
    while(i < 34) 
    {
      if(i % 2 != 0)
      {
        wallTiles[i].x = (short)(wallTiles[1].x - coords.seat0WallStep * ((i % 34) / 2));
        wallTiles[i].y = wallTiles[1].y;
      } else
      {
        wallTiles[i].x = (short)(wallTiles[0].x - coords.seat0WallStep * ((i % 34) / 2));
        wallTiles[i].y = wallTiles[0].y;
      }
      wallTiles[i].inHand = false;
      wallTiles[i].imageId = R.drawable.player0_wall;
      i = (short)(i + 1);
    }
    i = 36;
    // Seat 1 uses i % 34 to restart the column count at its own first index: i = 41 gives 7,
    // column 3, top row, so its x is slot 35's x plus 3 × seat1WallStepX and its y is 3 ×
    // seat1WallStepY less. Each seat's first index (34, 68, 102) is even, so odd still means top
    // row.
    while(i < 68)  
    {
      if(i % 2 != 0)
      {
        wallTiles[i].x = (short)(wallTiles[35].x + coords.seat1WallStepX * ((i % 34) / 2));
        wallTiles[i].y = (short)(wallTiles[35].y - coords.seat1WallStepY * ((i % 34) / 2));
      } else
      {
        wallTiles[i].x = (short)(wallTiles[34].x + coords.seat1WallStepX * ((i % 34) / 2));
        wallTiles[i].y = (short)(wallTiles[34].y - coords.seat1WallStepY * ((i % 34) / 2));
      }
      wallTiles[i].inHand = false;
      wallTiles[i].imageId = R.drawable.player1_wall;
      i = (short)(i + 1);
    }
    i = 70;
    // Seat 2 steps from slots 68 and 69 by seat2WallStep in x only, keeping each anchor's y.
    while(i < 102) 
    {
      if(i % 2 != 0)
      {
        wallTiles[i].x = (short)(wallTiles[69].x + coords.seat2WallStep * ((i % 34) / 2));
        wallTiles[i].y = wallTiles[69].y;
      } else
      {
        wallTiles[i].x = (short)(wallTiles[68].x + coords.seat2WallStep * ((i % 34) / 2));
        wallTiles[i].y = wallTiles[68].y;
      }
      wallTiles[i].inHand = false;
      wallTiles[i].imageId = R.drawable.player2_wall;
      i = (short)(i + 1);
    }
    i = 104;
    // Seat 3 steps from slots 102 and 103 by adding both seat3WallStepX and seat3WallStepY per
    // column.
    while(i < 136)  
    {
      if(i % 2 != 0)
      {
        wallTiles[i].x = (short)(wallTiles[103].x + coords.seat3WallStepX * ((i % 34) / 2));
        wallTiles[i].y = (short)(wallTiles[103].y + coords.seat3WallStepY * ((i % 34) / 2));
      } else
      {
        wallTiles[i].x = (short)(wallTiles[102].x + coords.seat3WallStepX * ((i % 34) / 2));
        wallTiles[i].y = (short)(wallTiles[102].y + coords.seat3WallStepY * ((i % 34) / 2));
      }
      wallTiles[i].inHand = false;
      wallTiles[i].imageId = R.drawable.player3_wall;
      i = (short)(i + 1);
    }
  }

  /**
   * 初始化杠部分
   * @param coords 布局
   */
  private void initGangDisplay(GameTable coords) {
    if(gangDisplay == null)
      gangDisplay = new GangDisplay();
    // Under statusFlag 1 the background is decoded at the panel size from the layout; otherwise it
    // keeps the image's own size.
    if(1 == GameConfig.statusFlag)
      gangDisplay.background = BitmapUtil.decodeScaledResource(resources, R.drawable.showgang_bg, coords.gangPanelWidth, coords.gangPanelHeight);
    else
      gangDisplay.background = BitmapUtil.decodeResource(resources, R.drawable.showgang_bg);
    gangDisplay.posX = coords.gangPanelX;
    gangDisplay.posY = coords.gangPanelY;
    gangDisplay.width = coords.gangPanelWidth;
    gangDisplay.height = coords.gangPanelHeight;
    gangDisplay.visible = false;
    
    // Seven slots in one row. Slot k sits at gangSlotX + k × (gangSlotWidth + gangSlotGap), and
    // every slot after the first gets an extra half width, widening the gap after slot 0. With x
    // 100, width 40 and gap 4: 100, 164, 208, 252 and so on.
    for(byte slotIndex = 0; slotIndex < 7; slotIndex++)
    {
      DealerSlot slot;
      if(slotIndex > 0)
        slot = new DealerSlot((short)((coords.gangSlotX + (coords.gangSlotWidth + coords.gangSlotGap) * slotIndex) + coords.gangSlotWidth / 2), coords.gangSlotY);
      else
        slot = new DealerSlot((short)(coords.gangSlotX + (coords.gangSlotWidth + coords.gangSlotGap) * slotIndex), coords.gangSlotY);
      slot.inHand = false;
      gangDisplay.slots.add(slot);
    }
  }

  /**
   * 初始化选牌弹框
   * @param coords 布局
   */
  private void initChiDisplay(GameTable coords) {
    Bitmap bitmap;
    // Same statusFlag rule as the gang panel: scaled to the chi panel size under 1, natural size
    // otherwise. This one Bitmap becomes the avatar of all three panels.
    if(1 == GameConfig.statusFlag)
      bitmap = BitmapUtil.decodeScaledResource(resources, R.drawable.showchi_bg, coords.chiPanelWidth, coords.chiPanelHeight);
    else
      bitmap = BitmapUtil.decodeResource(resources, R.drawable.showchi_bg);
    // chiChoices is null on the constructor's call, so the three seats added next become indexes 0
    // to 2 read below; a second call would append three more and rewrite only the first three.
    if(chiChoices == null)
      chiChoices = new ArrayList<PlayerSeat>(3);
    // Each panel k holds three tile spots on one row: handTiles at chiTileKX, discards one tile
    // width plus gap to the right, melds two widths plus two gaps to the right; with chiTile0X 50,
    // width 40 and gap 5 that is 50, 95 and 140. ready starts false.
    for(int i = 0; i < 3; i = (byte)(i + 1))
    {
      PlayerSeat seat = new PlayerSeat();
      chiChoices.add(seat);
    }
    
    ((PlayerSeat)chiChoices.get(0)).avatar = bitmap;
    ((PlayerSeat)chiChoices.get(0)).posX = coords.chiPanel0X;
    ((PlayerSeat)chiChoices.get(0)).posY = coords.chiPanel0Y;
    ((PlayerSeat)chiChoices.get(0)).width = coords.chiPanelWidth;
    ((PlayerSeat)chiChoices.get(0)).height = coords.chiPanelHeight;
    ((PlayerSeat)chiChoices.get(0)).handTiles = new Tile();
    ((PlayerSeat)chiChoices.get(0)).handTiles.x = coords.chiTile0X;
    ((PlayerSeat)chiChoices.get(0)).handTiles.y = coords.chiTile0Y;
    ((PlayerSeat)chiChoices.get(0)).discards = new Tile();
    ((PlayerSeat)chiChoices.get(0)).discards.x = (short)((coords.chiTile0X + coords.chiTileWidth) + coords.chiTileGap);
    ((PlayerSeat)chiChoices.get(0)).discards.y = coords.chiTile0Y;
    ((PlayerSeat)chiChoices.get(0)).melds = new Tile();
    ((PlayerSeat)chiChoices.get(0)).melds.x = (short)((coords.chiTile0X + coords.chiTileWidth * 2) + coords.chiTileGap * 2);
    ((PlayerSeat)chiChoices.get(0)).melds.y = coords.chiTile0Y;
    ((PlayerSeat)chiChoices.get(0)).ready = false;
    ((PlayerSeat)chiChoices.get(1)).avatar = bitmap;
    ((PlayerSeat)chiChoices.get(1)).posX = coords.chiPanel1X;
    ((PlayerSeat)chiChoices.get(1)).posY = coords.chiPanel1Y;
    ((PlayerSeat)chiChoices.get(1)).width = coords.chiPanelWidth;
    ((PlayerSeat)chiChoices.get(1)).height = coords.chiPanelHeight;
    ((PlayerSeat)chiChoices.get(1)).handTiles = new Tile();
    ((PlayerSeat)chiChoices.get(1)).handTiles.x = coords.chiTile1X;
    ((PlayerSeat)chiChoices.get(1)).handTiles.y = coords.chiTile1Y;
    ((PlayerSeat)chiChoices.get(1)).discards = new Tile();
    ((PlayerSeat)chiChoices.get(1)).discards.x = (short)((coords.chiTile1X + coords.chiTileWidth) + coords.chiTileGap);
    ((PlayerSeat)chiChoices.get(1)).discards.y = coords.chiTile1Y;
    ((PlayerSeat)chiChoices.get(1)).melds = new Tile();
    ((PlayerSeat)chiChoices.get(1)).melds.x = (short)((coords.chiTile1X + coords.chiTileWidth * 2) + coords.chiTileGap * 2);
    ((PlayerSeat)chiChoices.get(1)).melds.y = coords.chiTile1Y;
    ((PlayerSeat)chiChoices.get(1)).ready = false;
    ((PlayerSeat)chiChoices.get(2)).avatar = bitmap;
    ((PlayerSeat)chiChoices.get(2)).posX = coords.chiPanel2X;
    ((PlayerSeat)chiChoices.get(2)).posY = coords.chiPanel2Y;
    ((PlayerSeat)chiChoices.get(2)).width = coords.chiPanelWidth;
    ((PlayerSeat)chiChoices.get(2)).height = coords.chiPanelHeight;
    ((PlayerSeat)chiChoices.get(2)).handTiles = new Tile();
    ((PlayerSeat)chiChoices.get(2)).handTiles.x = coords.chiTile2X;
    ((PlayerSeat)chiChoices.get(2)).handTiles.y = coords.chiTile2Y;
    ((PlayerSeat)chiChoices.get(2)).discards = new Tile();
    ((PlayerSeat)chiChoices.get(2)).discards.x = (short)((coords.chiTile2X + coords.chiTileWidth) + coords.chiTileGap);
    ((PlayerSeat)chiChoices.get(2)).discards.y = coords.chiTile2Y;
    ((PlayerSeat)chiChoices.get(2)).melds = new Tile();
    ((PlayerSeat)chiChoices.get(2)).melds.x = (short)((coords.chiTile2X + coords.chiTileWidth * 2) + coords.chiTileGap * 2);
    ((PlayerSeat)chiChoices.get(2)).melds.y = coords.chiTile2Y;
    ((PlayerSeat)chiChoices.get(2)).ready = false;
  }

  
  /**
   * 加载骰子
   */
  public final void loadbitmap_sezi() {

    try {

      isDiceLoaded = false;
      int faceIds[] = {
        R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3, R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6
      };
      int animIds[] = {
        R.drawable.dice_anim1, R.drawable.dice_anim2, R.drawable.dice_anim3, R.drawable.dice_anim4, R.drawable.dice_anim5, R.drawable.dice_anim6, R.drawable.dice_anim7, R.drawable.dice_anim8, R.drawable.dice_anim9, R.drawable.dice_anim10
      };
      
      // Index i of each array takes the i-th resource id, so face 0 holds dice_1; the loops run to
      // the array lengths, which match the six and ten ids listed.
      for(byte i = 0; i < diceFaces.length; i = (byte)(i + 1))
        diceFaces[i] = BitmapUtil.decodeResource(resources, faceIds[i]);

      for(byte j = 0; j < diceAnimFrames.length; j = (byte)(j + 1))
        diceAnimFrames[j] = BitmapUtil.decodeResource(resources, animIds[j]);

      isDiceLoaded = true;
      return;
    }
    catch(Exception e){
      // An exception stops the loop at the failing index: earlier entries keep their new images
      // and later ones keep what they held, null after releaseSezi, and the flag is still set
      // true, so readers of diceFaces and diceAnimFrames must allow for null entries.
      isDiceLoaded = true;
    }
  }

  /**
   * 重新初始化
   * @param coords 布局
   */
  public final void resetRound(GameTable coords) {
	
    DebugLog.log("reInit");
    // Needs a finished constructor: it writes through originPos, huPos, pengPos, gangPos,
    // screenPos, wallTiles and every seat list built by initTilePositions, indexing those lists by
    // 14, 34 and 4.
    short index;
    tileVisible = true;
    
    firstTileOffset = 1;
    // dice becomes null here, unlike the 4-byte array set in the constructor. Readers must
    // allow for null until it is assigned again.
    dice = null;
    // Round and timeout counters go back to zero; the board-level meldCount is not reset here,
    // unlike each seat's meldCount further down.
    roundCount = 0;
    handCount = 0;
    pendingCount = 0;
     
    outTimeCount = 0;
    outTimeBase = 0;

    wallReady = false;
    discardPending = false;

    canHu = false;
    canPeng = false;
    canChi = false;
    hasDealt = false;
    allowSkip = false;
    isOwnTurn = false;
    turnState = 0;
  
    lastDiscardTile = -1;
    canGang = false;
    reliveFlag = false;
    
    raisedIndex = -1;
    pengSeat = -1;
    gangSeat = -1;
    huSeat = -1;
    lastMeldX = 0;
    lastMeldKind = -1;
    lastMeldIndex = -1;
    lastMeldTarget = -1;
    selectedSlot = 0;
    selectedTileId = 0;
    huMode = 0;
    huSpacing = 0;
    meldSpacing = -1;
    tileWidth = 0;
    cellSpacing = -1;
    gangsLeft = 0;
    flipped = false;
    // Indicator tiles keep their constructor positions; only shown state, id and image are
    // cleared.
    originPos.inHand = false;
    originPos.imageId = 0;
    originPos.setId((short)0);
    huPos.inHand = false;
    huPos.setId((short)0);
    huPos.imageId = 0;
    pengPos.inHand = false;
    pengPos.imageId = 0;
    pengPos.setId((short)0);
    gangPos.inHand = false;
    gangPos.setId((short)0);
    gangPos.imageId = 0;
    screenPos.inHand = false;
    screenPos.setId((short)0);
    screenPos.imageId = 0;
    DebugLog.log("reinit 111");
    // Every wall slot is hidden again for the wall build, and the positions set by initWall are kept.
    if(wallTiles != null) {

      short count = (short)wallTiles.length;
      for(index = 0; index < count; index = (short)(index + 1))
        wallTiles[index].inHand = false;
    }
    DebugLog.log("reinit 222");
    // Hand images are zeroed first and set again further down from the refreshed handDrawables.
    for(index = 0; index < 14; index = (short)(index + 1)) {
        
      ((Tile)playerAreas[0].handTiles.get(index)).imageId = 0;
      ((Tile)playerAreas[1].handTiles.get(index)).imageId = 0;
      ((Tile)playerAreas[2].handTiles.get(index)).imageId = 0;
      ((Tile)playerAreas[3].handTiles.get(index)).imageId = 0;
    }

    // Per-seat drawables and sizes are zeroed and refilled by the same statusFlag rule as
    // initBitmaps, so a statusFlag change between rounds takes effect at this point.
    for(int i = 0; i < 4; i = (byte)(i + 1))
    	handDrawables[i] = 0;

    for(int j = 0; j < 4; j = (byte)(j + 1))
    	backDrawables[j] = 0;

    for(int k = 0; k < 4; k = (byte)(k + 1)) {

      tileOffsets[k].x = 0;
      tileOffsets[k].y = 0;
    }

    for(int l = 0; l < 4; l = (byte)(l + 1))
      playerAreas[l].ready = false;

    DebugLog.log("reinit 333");
    if(1 == GameConfig.statusFlag)
    {
      handDrawables[0] = R.drawable.player0_shandin;
      tileOffsets[1].x = 22;
      tileOffsets[1].y = 39;
      handDrawables[1] = R.drawable.player1_handin;
      tileOffsets[2].x = 24;
      tileOffsets[2].y = 36;
      handDrawables[2] = R.drawable.player2_handin;
      tileOffsets[3].x = 22;
      tileOffsets[3].y = 39;
      handDrawables[3] = R.drawable.player3_handin;
      backDrawables[0] = R.drawable.player0_sback;
      backDrawables[1] = R.drawable.player1_sback;
      backDrawables[2] = R.drawable.player2_sback;
      backDrawables[3] = R.drawable.player3_sback;
    } else
    {
      handDrawables[0] = R.drawable.player0_handin;
      handDrawables[1] = R.drawable.player1_handin;
      handDrawables[2] = R.drawable.player2_handin;
      handDrawables[3] = R.drawable.player3_handin;
      backDrawables[0] = R.drawable.player0_back;
      backDrawables[1] = R.drawable.player1_back;
      backDrawables[2] = R.drawable.player2_back;
      backDrawables[3] = R.drawable.player3_back;
    }
    DebugLog.log("reinit 444");
    // Hand tiles are the only slots repositioned from the new coords; discard, gang, meld and wall
    // slots keep their constructor positions. Each hand tile gets the same formula as
    // initTilePositions plus the refreshed size and image, and starts hidden.
    for(index = 0; index < 14; index = (short)(index + 1)) {

      ((Tile)playerAreas[0].handTiles.get(index)).inHand = false;
      ((Tile)playerAreas[0].handTiles.get(index)).x = (short)(coords.seat0HandX + coords.seat0HandStep * index);
      ((Tile)playerAreas[0].handTiles.get(index)).y = coords.seat0HandY;
      ((Tile)playerAreas[0].handTiles.get(index)).width = (short)tileOffsets[0].x;
      ((Tile)playerAreas[0].handTiles.get(index)).height = (short)tileOffsets[0].y;
      ((Tile)playerAreas[0].handTiles.get(index)).imageId = handDrawables[0];
      ((Tile)playerAreas[1].handTiles.get(index)).inHand = false;
      ((Tile)playerAreas[1].handTiles.get(index)).x = (short)(coords.seat1HandX - coords.seat1HandStepX * index);
      ((Tile)playerAreas[1].handTiles.get(index)).y = (short)(coords.seat1HandY + coords.seat1HandStepY * index);
      ((Tile)playerAreas[1].handTiles.get(index)).width = (short)tileOffsets[1].x;
      ((Tile)playerAreas[1].handTiles.get(index)).height = (short)tileOffsets[1].y;
      ((Tile)playerAreas[1].handTiles.get(index)).imageId = handDrawables[1];
      ((Tile)playerAreas[2].handTiles.get(index)).inHand = false;
      ((Tile)playerAreas[2].handTiles.get(index)).x = (short)(coords.seat2HandX - coords.seat2HandStep * index);
      ((Tile)playerAreas[2].handTiles.get(index)).y = coords.seat2HandY;
      ((Tile)playerAreas[2].handTiles.get(index)).width = (short)tileOffsets[2].x;
      ((Tile)playerAreas[2].handTiles.get(index)).height = (short)tileOffsets[2].y;
      ((Tile)playerAreas[2].handTiles.get(index)).imageId = handDrawables[2];
      ((Tile)playerAreas[3].handTiles.get(index)).inHand = false;
      ((Tile)playerAreas[3].handTiles.get(index)).x = (short)(coords.seat3HandX - coords.seat3HandStepX * index);
      ((Tile)playerAreas[3].handTiles.get(index)).y = (short)(coords.seat3HandY - coords.seat3HandStepY * index);
      ((Tile)playerAreas[3].handTiles.get(index)).width = (short)tileOffsets[3].x;
      ((Tile)playerAreas[3].handTiles.get(index)).height = (short)tileOffsets[3].y;
      ((Tile)playerAreas[3].handTiles.get(index)).imageId = handDrawables[3];
    }

    // Hand counts restart at zero for all four seats along with their hidden slots.
    playerAreas[0].count = 0;
    playerAreas[1].count = 0;
    playerAreas[2].count = 0;
    playerAreas[3].count = 0;

    DebugLog.log("reinit 555");
    // All 34 discard slots per seat are hidden with image 0, and each seat's discardCount then
    // restarts at 0.
    for(index = 0; index < 34; index = (short)(index + 1)) {
        
      ((MeldSlot)playerAreas[0].discardSlots.get(index)).inHand = false;
      ((MeldSlot)playerAreas[0].discardSlots.get(index)).imageId = 0;
      ((MeldSlot)playerAreas[1].discardSlots.get(index)).inHand = false;
      ((MeldSlot)playerAreas[1].discardSlots.get(index)).imageId = 0;
      ((MeldSlot)playerAreas[2].discardSlots.get(index)).inHand = false;
      ((MeldSlot)playerAreas[2].discardSlots.get(index)).imageId = 0;
      ((MeldSlot)playerAreas[3].discardSlots.get(index)).inHand = false;
      ((MeldSlot)playerAreas[3].discardSlots.get(index)).imageId = 0;
    }

    playerAreas[0].discardCount = 0;
    playerAreas[1].discardCount = 0;
    playerAreas[2].discardCount = 0;
    playerAreas[3].discardCount = 0;
    
    DebugLog.log("reinit 6666");
    int slot;
    // Gang groups clear themselves through reset(). The meld slots below are only hidden, with
    // imageId 0.
    for(slot = 0; slot < 4; slot = (byte)(slot + 1))
    {
      ((Gang)playerAreas[0].gangs.get(slot)).reset();
      ((Gang)playerAreas[1].gangs.get(slot)).reset();
      ((Gang)playerAreas[2].gangs.get(slot)).reset();
      ((Gang)playerAreas[3].gangs.get(slot)).reset();
    }

    playerAreas[0].meldCount = 0;
    playerAreas[1].meldCount = 0;
    playerAreas[2].meldCount = 0;
    playerAreas[3].meldCount = 0;
    for(slot = 0; slot < 4; slot = (byte)(slot + 1))
    {
      ((MeldSlot)playerAreas[0].laiziTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[0].laiziTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[0].hongzhongTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[0].hongzhongTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[0].facaiTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[0].facaiTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[0].pengPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[0].pengPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[0].gangPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[0].gangPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[1].laiziTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[1].laiziTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[1].hongzhongTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[1].hongzhongTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[1].facaiTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[1].facaiTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[1].pengPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[1].pengPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[1].gangPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[1].gangPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[2].laiziTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[2].laiziTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[2].hongzhongTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[2].hongzhongTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[2].facaiTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[2].facaiTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[2].pengPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[2].pengPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[2].gangPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[2].gangPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[3].laiziTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[3].laiziTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[3].hongzhongTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[3].hongzhongTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[3].facaiTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[3].facaiTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[3].pengPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[3].pengPosTiles.get(slot)).imageId = 0;
      ((MeldSlot)playerAreas[3].gangPosTiles.get(slot)).inHand = false;
      ((MeldSlot)playerAreas[3].gangPosTiles.get(slot)).imageId = 0;
    }

    DebugLog.log("reinit 7777");
    // The five meld-column counters restart at 0 to match the slots hidden in the loop above.
    for(int i = 0; i < 4; i = (byte)(i + 1)){
      playerAreas[i].laiziCount = 0;
      playerAreas[i].hongzhongCount = 0;
      playerAreas[i].facaiCount = 0;
      playerAreas[i].pengPosCount = 0;
      playerAreas[i].gangPosCount = 0;
    }

    // 每手新的倒牌数组: showHuAndLeftTiles 填它, 用完置空
    tileGrid = new short[4][15];
    // The EffectManager instance initialized in the constructor is reset together with the board.
    EffectManager.getInstance().reset();
    DebugLog.log("reinit over");
  }

  /**
   * 释放骰子图片资源
   */
  public final void releaseSezi() {

    try {
    	
      DebugLog.log("releaseSezi!");
      // Only entries that are non-null and not yet recycled are recycled, and each is nulled
      // afterwards, so a second call, or a call before any load, skips every entry.
      for(byte i = 0; i < diceFaces.length; i = (byte)(i + 1))
      	if(diceFaces[i] != null && !diceFaces[i].isRecycled()) {
        	diceFaces[i].recycle();
        	diceFaces[i] = null;
      	}

      for(byte j = 0; j < diceAnimFrames.length; j = (byte)(j + 1))
      	if(diceAnimFrames[j] != null && !diceAnimFrames[j].isRecycled()) {
        	diceAnimFrames[j].recycle();
        	diceAnimFrames[j] = null;
      	}
    } catch (Exception ex){
    	// An exception is logged and swallowed, leaving entries after the failing one as they
    	// were; isDiceLoaded is not changed here, and loadbitmap_sezi sets it again on the next
    	// load.
    	DebugLog.log((new StringBuilder("Exception in releaseSezi err:")).append(ex.toString()).toString());
    }
  }
}
