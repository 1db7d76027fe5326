/*
 * Runs the lobby screen and the network session that feeds it. onCreate computes the screen scale
 * and creates the static handler, then builds the room lists, timers, sound and popups, and starts
 * the connection threads. dealMessage reads each binary packet into the shared receivedMsg. It
 * handles login, room list, seating, coin, recharge and reconnect replies itself and reports to
 * the UI through numbered handler messages. stateCode is 50 in the lobby and 60 once a seat is
 * granted; while it is 60, any command not handled here goes to GameController. The heartbeat
 * timer arms a step before each request, and onTimeOut turns an unanswered step into a message.
 * onDestroy and releaseResources tear down the same set of objects.
 */
package com.norvelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.RoomListAdapter;
import com.melvitix.GameMessage;
import com.data.RoomInfo;
import com.melvitix.Settings;
import com.norvelix.stats.StatTracker;
import com.match.MatchPricePool;
import com.net.ActivityListener;
import com.net.NetConnection;
import com.player.Player;
import com.player.RoomDataList;
import com.popup.BoardPanel;
import com.popup.ChairManager;
import com.popup.EffectHelper;
import com.popup.PlayerState;
import com.popup.StatusPanel;
import com.popup.TableController;
import com.game.PacketBuilder;
import com.service.ChatPopup;
import com.storage.UserStore;
import com.umeng.analytics.MobclickAgent;
import com.util.BitmapLoader;
import com.util.CodeUtil;
import com.util.GameConfig;
import com.util.GameType;
import com.util.HeartbeatTimer;
import com.util.Logger;
import com.util.NetListener;
import com.util.SoundPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

import arena.MatchCallback;
import app.core.DebugLog;
import match.DayMatchClient;
import gskh.apply.ApplyNoticeDialog;
import app.mahjong.hint.HintItem;
import update.UpdateConfig;
import app.matches.MatchListLoader;

// the match module's copy of the scale (the field app hides the package app)
import static app.core.GameConfig.screenScaleX;
import static app.core.GameConfig.screenScaleY;
import static app.core.GameConfig.statusFlag;

public class PhoneMajiongActivity extends Activity implements ActivityListener, NetListener, HallEventListener, NetworkCallback, MatchCallback
{
	/**
	 * Customer-service layout inflated in onCreate; it is the content of kefuPopup and holds the
	 * close button kefuClose.
	 */
	View kefuView = null;

	/**
	 * Cleared by releaseResources and onDestroy as part of teardown.
	 */
	boolean running = true;

	/**
	 * Application object; onCreate hands it the static handler, and teardown only drops this
	 * reference.
	 */
	MyApp app;
	/**
	 * Session player. dealMessage creates it if a packet arrives before login, and replies fill in
	 * uid, token, coins, nickname, loginState and the last received message index.
	 */
	public Player player;
	/**
	 * Table controller; stays null in the lobby. The default branch of dealMessage waits for it
	 * once stateCode is 60.
	 */
	GameController game;
	NetConnection netConnection;
	/**
	 * Shared sound player, created in onCreate before the settings popup reads its volume.
	 */
	SoundPlayer soundPlayer;
	/**
	 * Request timer. Code arms a step type on it before a request, a reply stops it and sets the
	 * type to 0, and an expiry reaches onTimeOut with that step.
	 */
	HeartbeatTimer heartbeat;
	/**
	 * Second timer, created only on the first successful login and started with startHeartbeat.
	 */
	HeartbeatTimer reconnectHeartbeat;
	/**
	 * Single message object reused for every packet; dealMessage overwrites its fields in place,
	 * so a reference kept across packets sees the newer values.
	 */
	GameMessage receivedMsg;
	/**
	 * Room list for game id 1; second, third and fourth hold ids 2, 3 and 30, matching the
	 * branches of dealRoomInfoMsg.
	 */
	RoomDataList firstRoomData;
	RoomDataList secondRoomData;
	RoomDataList thirdRoomData;
	RoomDataList fourthRoomData;
	/**
	 * Account name from the launching intent; it is also saved as "lastname" after login.
	 */
	String username = "";
	/**
	 * Password from the intent. Everywhere it is sent, substring(1) drops its first character.
	 * After a non-remembered login it becomes " ", so a later substring(1) yields "".
	 */
	String userPwd = "";
	/**
	 * From the "rember" intent extra; when false, the password is not kept after login unless this
	 * is a trial account.
	 */
	boolean rememberPwd;
	/**
	 * Device id from TelephonyManager, passed through CodeUtil.encode twice; it is sent with the
	 * login and given to the match client.
	 */
	String deviceId = "";
	private View settingView = null;
	/**
	 * 50 means lobby and 60 means seated at a table. The sit-down reply sets 60 and
	 * leaveGameToHall sets 50 again.
	 */
	byte stateCode = 50;
	private boolean tryMode = false;
	/**
	 * '1' marks a trial account. That enables login retries and keeps the password on save, and
	 * onKeyDown compares it with 49, the code of '1'.
	 */
	char tryAccount = '\0';
	/**
	 * Counts trial-login retries. It runs 0 to 3 and resets to 0 when the retries are used up.
	 */
	byte loginRetry = 0;
	/**
	 * When set (setExitFlag), onDestroy ends the process with System.exit(0) after cleanup.
	 */
	boolean exitFlag = false;
	/**
	 * True until showHall first runs; the lookup, listener and layout work happens only on that
	 * first call.
	 */
	boolean firstShow = true;
	/**
	 * Set at the end of a showHall that completed without an exception.
	 */
	boolean hallShown = false;

	/**
	 * Adapters for the four room lists, created once in showHall. The room list view starts on the
	 * first one.
	 */
	RoomListAdapter roomAdapterFirst;
	RoomListAdapter roomAdapterSecond;
	RoomListAdapter roomAdapterThird;
	RoomListAdapter roomAdapterFourth;

	/**
	 * The one progress dialog showDialog(String) manages; clearWaitDialog drops the reference
	 * without dismissing it.
	 */
	ProgressDialog waitDialog;
	AlertDialog alertDialog;
	/**
	 * Frame animation taken from the loading image's background in onCreate.
	 */
	AnimationDrawable waitAnimation;

	ImageView titleImage;
	ImageView accountImage;
	TextView accountText;
	ImageView moneyImage;
	TextView moneyText;
	TextView roomText;
	ImageView roomImage;
	ListView roomListView;

	/**
	 * Network watchdog thread started in onCreate; teardown only drops the reference.
	 */
	private Thread socketThread;
	/**
	 * Clock thread started in onCreate. Teardown clears timeRunning and drops the reference
	 * without joining.
	 */
	private Thread timeThread;
	/**
	 * Thread started after a successful payment in onActivityResult.
	 */
	private Thread rechargeThread;

	/**
	 * Static MessageHandler. Every report in this class is posted through it, so it must exist
	 * before those calls; onCreate creates it early and teardown sets it to null.
	 */
	static Handler handler;

	/**
	 * Match client. Some paths null-check it and some do not; its state 20 marks being in the
	 * match area.
	 */
	DayMatchClient dayMatch;
	/**
	 * Sign-in images, one per day; index 0 is day one and index 4 day five. noDayRes is the
	 * matching set for days not yet signed.
	 */
	int[] oneToFiveDayRes = { R.drawable.oneday, R.drawable.twoday, R.drawable.threeday, R.drawable.fourday,
			R.drawable.fiveday };
	int[] noDayRes = { R.drawable.nooneday, R.drawable.notwoday, R.drawable.nothreeday, R.drawable.nofourday,
			R.drawable.nofiveday };
	// 竞技场出入口
	TextView txtMatchRoom;
	/**
	 * Match-hall entry image; showHall gives it a MatchHallClickListener.
	 */
	ImageView imgMatchRoom;
	TextView room74Text;
	TextView roomFacaiText;
	TextView roomBufengdingText;
	ImageView roomBufengdingImage;
	ImageView roomFacaiImage;
	ImageView room74Image;
	/**
	 * Sign-in progress: day count, whether today is done, and whether the data has arrived.
	 */
	int signInDays = 0;
	boolean signedToday = false;
	boolean signInLoaded = false;
	/**
	 * Command 854 clears this and setRechargePending restores it.
	 */
	boolean rechargePending = true;
	/**
	 * 60 * 1000 = 60000 milliseconds, one minute.
	 */
	int rechargeTimeoutMs = 60 * 1000;
	/**
	 * Coins reported by recharge command 854, read as a long from the start of the body.
	 */
	long rechargeCoins;
	/**
	 * Record texts from showZhanjiToHall: entries 0 to 3 are column headers starting with a color
	 * digit, and 4 to 15 are the rows. initZhanjiData reads all 16.
	 */
	private StringBuffer[] zhanjiData;

	/**
	 * Wall-clock time of the most recent packet of any command, set by dealMessage.
	 */
	long lastMsgTime;

	/**
	 * Set by command 849 with valueA 5: true when byte 8 of the body is 1.
	 */
	public boolean bankAvailable = false;

	/**
	 * Static helper on an activity instance. It inflates the lobby layout once and makes it the
	 * content view on every call. The first call also looks up views, attaches listeners and
	 * scales them; every call refreshes the nickname and coin text. Any exception is only logged,
	 * which leaves hallShown unchanged.
	 */
	static void showHall(PhoneMajiongActivity activity)
	{
		try
		{
			if (activity.hallLayout == null)
			{
				// Cached, so returning from a table reuses the same view tree and the listeners
				// attached on the first call.
				activity.hallLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.hall, null);
			}
			activity.setContentView(activity.hallLayout);
			if (activity.firstShow)
			{
				activity.firstShow = false;
				// the day's sign-in is fetched on the first show; the lucky bag fetches it again if that failed
				signInAward(activity);
				activity.titleImage = (ImageView) activity.findViewById(R.id.imgTitle);
				activity.accountImage = (ImageView) activity.findViewById(R.id.imgAccount);
				activity.accountText = (TextView) activity.findViewById(R.id.textAccount);
				activity.moneyImage = (ImageView) activity.findViewById(R.id.imgMoney);
				activity.moneyText = (TextView) activity.findViewById(R.id.textMoney);
				activity.fudaiIcon = (ImageView) activity.findViewById(R.id.fudailiang);
				activity.hallButton = (ImageButton) activity.findViewById(R.id.hall_button);
				// 4 is View.INVISIBLE: the button is hidden but keeps its space in the layout.
				activity.hallButton.setVisibility(4);
				activity.roomText = (TextView) activity.findViewById(R.id.textRoom);
				activity.roomFacaiText = (TextView) activity.findViewById(R.id.textRoom_facai);
				activity.room74Text = (TextView) activity.findViewById(R.id.textRoom_74);
				activity.roomBufengdingText = (TextView) activity.findViewById(R.id.textRoom_bufengding);
				activity.roomBufengdingImage = (ImageView) activity.findViewById(R.id.imgRoom_bufengding);
				activity.roomBufengdingImage.setOnClickListener(new KoukouRoomListClickListener(activity));
				activity.roomFacaiImage = (ImageView) activity.findViewById(R.id.imgRoom_facai);
				activity.roomFacaiImage.setOnClickListener(new KaikouRoomListClickListener(activity));
				activity.room74Image = (ImageView) activity.findViewById(R.id.imgRoom_74);
				activity.room74Image.setOnClickListener(new Qipi4laiRoomListClickListener(activity));
				activity.roomImage = (ImageView) activity.findViewById(R.id.imgRoom);
				activity.roomImage.setOnClickListener(new KoukouSixRoomListClickListener(activity));
				activity.roomListView = (ListView) activity.findViewById(R.id.roomList);
				// Needs the four RoomDataList objects from onCreate. The adapters are built here
				// once and survive later calls, so a reopened lobby shows the same lists.
				if (activity.roomAdapterFirst == null)
				{
					activity.roomAdapterFirst = new RoomListAdapter(activity.getApplicationContext(), activity.firstRoomData.rooms);
				}
				if (activity.roomAdapterSecond == null)
				{
					activity.roomAdapterSecond = new RoomListAdapter(activity.getApplicationContext(), activity.secondRoomData.rooms);
				}
				if (activity.roomAdapterThird == null)
				{
					activity.roomAdapterThird = new RoomListAdapter(activity.getApplicationContext(), activity.thirdRoomData.rooms);
				}
				if (activity.roomAdapterFourth == null)
				{
					activity.roomAdapterFourth = new RoomListAdapter(activity.getApplicationContext(), activity.fourthRoomData.rooms);
				}
				activity.roomListView.setOnItemClickListener(new RoomItemClickListener(activity));
				activity.qiehuanButton = (ImageButton) activity.findViewById(R.id.qiehuanzhanghao);
				activity.qiehuanButton.setOnClickListener(new LogoutClickListener(activity));
				activity.shangchengButton = (ImageButton) activity.findViewById(R.id.shangcheng);
				activity.shangchengButton.setOnClickListener(new ShopClickListener(activity));
				activity.duihuanButton = (ImageButton) activity.findViewById(R.id.duihuanbn);
				// The login reply (byte 100) turns this flag on, so whether exchange is wired or
				// hidden depends on the flag at the first show only.
				if (GameConfig.exchangeEnabled)
				{
					activity.duihuanButton.setOnClickListener(new ExchangeClickListener(activity));
				}
				else
				{
					activity.duihuanButton.setVisibility(4);
				}
				activity.fudaiButton = (ImageButton) activity.findViewById(R.id.fudai);
				if (activity.fudaiButton == null)
				{
					Logger.log("lxxx");
				}
				activity.fudaiButton.setOnClickListener(new LuckyBagClickListener(activity));
				activity.safeboxButton = (ImageButton) activity.findViewById(R.id.safeboxButton);
				activity.safeboxButton.setOnClickListener(new DialogToggleClickListener(activity));
				activity.feedbackButton = (ImageButton) activity.findViewById(R.id.feedbackButton);
				activity.feedbackButton.setOnClickListener(new ServiceButtonClickListener(activity));
				activity.musicButton = (Button) activity.findViewById(R.id.musicButton);
				// The button shows the opposite action: closemusic while music is on, openmusic
				// while it is off.
				if (Settings.musicEnabled)
				{
					activity.musicButton.setBackgroundResource(R.drawable.closemusic);
				}
				else
				{
					activity.musicButton.setBackgroundResource(R.drawable.openmusic);
				}
				activity.musicButton.setOnClickListener(new BgMusicToggleClickListener(activity));
				activity.rewardPoolBg = (ImageView) activity.findViewById(R.id.reward_pool_bg);
				activity.rewardPoolText = (TextView) activity.findViewById(R.id.txt_reward_pool);
				activity.rewardPoolBg.setVisibility(4);
				activity.rewardPoolText.setVisibility(4);
				// The list starts on game 1's adapter and hidden; the room image listeners decide
				// what shows next.
				activity.roomListView.setAdapter(activity.roomAdapterFirst);
				activity.roomListView.setVisibility(4);
				activity.imgMatchRoom = (ImageView) activity.findViewById(R.id.imgMatchRoom);
				activity.imgMatchRoom.setOnClickListener(new MatchHallClickListener(activity));
				activity.txtMatchRoom = (TextView) activity.findViewById(R.id.txtMatchRoom);
				activity.timeText = (TextView) activity.findViewById(R.id.txttime);

				// every size and margin is scaled from the 1280x720 design resolution
				Resources resources = activity.getApplicationContext().getResources();
				RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) activity.titleImage.getLayoutParams();
				// A dimension in pixels times the axis scale. At scale 1.5 a 200-pixel width
				// becomes 300; the cast truncates fractions, so 201 becomes 301 (301.5 cut).
				titleParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.title_width));
				titleParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.title_height));

				RelativeLayout.LayoutParams accountParams = (RelativeLayout.LayoutParams) activity.accountImage.getLayoutParams();
				int accountTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_margintop));
				int accountLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_marginleft));
				accountParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.account_width));
				accountParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.account_height));
				accountParams.setMargins(accountLeft, accountTop, 0, 0);

				RelativeLayout.LayoutParams moneyParams = (RelativeLayout.LayoutParams) activity.moneyImage.getLayoutParams();
				int moneyTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_margintop));
				int moneyLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_marginleft));
				moneyParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.money_width));
				moneyParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.money_height));
				moneyParams.setMargins(moneyLeft, moneyTop, 0, 0);

				RelativeLayout.LayoutParams roomParams = (RelativeLayout.LayoutParams) activity.roomImage.getLayoutParams();
				int roomTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_top));
				int roomLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_left));
				roomParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
				roomParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
				// Margins are left and top only; right and bottom are forced to 0 for every
				// control in this block.
				roomParams.setMargins(roomLeft, roomTop, 0, 0);

				RelativeLayout.LayoutParams roomNameParams = (RelativeLayout.LayoutParams) activity.roomText.getLayoutParams();
				int roomNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_top));
				roomNameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_left)), roomNameTop, 0, 0);

				RelativeLayout.LayoutParams facaiParams = (RelativeLayout.LayoutParams) activity.roomFacaiImage.getLayoutParams();
				int facaiTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_facai_top));
				int facaiLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_facai_left));
				facaiParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
				facaiParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
				facaiParams.setMargins(facaiLeft, facaiTop, 0, 0);

				RelativeLayout.LayoutParams facaiNameParams = (RelativeLayout.LayoutParams) activity.roomFacaiText.getLayoutParams();
				int facaiNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_facai_top));
				facaiNameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_facai_left)), facaiNameTop, 0, 0);

				RelativeLayout.LayoutParams room74Params = (RelativeLayout.LayoutParams) activity.room74Image.getLayoutParams();
				int room74Top = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_74_top));
				int room74Left = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_74_left));
				room74Params.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
				room74Params.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
				room74Params.setMargins(room74Left, room74Top, 0, 0);

				RelativeLayout.LayoutParams room74NameParams = (RelativeLayout.LayoutParams) activity.room74Text.getLayoutParams();
				int room74NameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_74_top));
				room74NameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_74_left)), room74NameTop, 0, 0);

				RelativeLayout.LayoutParams bufengdingParams = (RelativeLayout.LayoutParams) activity.roomBufengdingImage.getLayoutParams();
				int bufengdingTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_bufengding_top));
				int bufengdingLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_bufengding_left));
				bufengdingParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
				bufengdingParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
				bufengdingParams.setMargins(bufengdingLeft, bufengdingTop, 0, 0);

				RelativeLayout.LayoutParams bufengdingNameParams = (RelativeLayout.LayoutParams) activity.roomBufengdingText.getLayoutParams();
				int bufengdingNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_bufengding_top));
				bufengdingNameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_bufengding_left)), bufengdingNameTop, 0, 0);

				RelativeLayout.LayoutParams accountTextParams = (RelativeLayout.LayoutParams) activity.accountText.getLayoutParams();
				int accountTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textAccount_margintop));
				accountTextParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.textAccount_marginleft)), accountTextTop, 0, 0);

				RelativeLayout.LayoutParams moneyTextParams = (RelativeLayout.LayoutParams) activity.moneyText.getLayoutParams();
				int moneyTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.textMoney_margintop));
				moneyTextParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.textMoney_marginleft)), moneyTextTop, 0, 0);

				RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) activity.roomListView.getLayoutParams();
				// Scaled by fixed factors instead of scaleX and scaleY, starting from the layout's
				// own values. A 1024 width becomes 640 and a 90 top margin becomes 60. This runs
				// once because it sits in the first-show block.
				listParams.width = (int) (0.625F * listParams.width);
				listParams.topMargin = (int) (0.6666667F * listParams.topMargin);

				RelativeLayout.LayoutParams rewardPoolParams = (RelativeLayout.LayoutParams) activity.rewardPoolBg.getLayoutParams();
				int rewardPoolTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.reward_pool_top));
				int rewardPoolLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.reward_pool_left));
				rewardPoolParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.reward_pool_width));
				rewardPoolParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.reward_pool_height));
				rewardPoolParams.setMargins(rewardPoolLeft, rewardPoolTop, 0, 0);

				RelativeLayout.LayoutParams rewardTextParams = (RelativeLayout.LayoutParams) activity.rewardPoolText.getLayoutParams();
				int rewardTextTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.edit_reward_pool_top));
				rewardTextParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.edit_reward_pool_left)), rewardTextTop, 0, 0);

				RelativeLayout.LayoutParams musicParams = (RelativeLayout.LayoutParams) activity.musicButton.getLayoutParams();
				int musicTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.music_margintop));
				int musicLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.music_marginleft));
				musicParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.music_width));
				musicParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.music_height));
				musicParams.setMargins(musicLeft, musicTop, 0, 0);

				// Both branches set the same sizes. They differ only in the left margins of the
				// shop, exchange, safebox and feedback buttons, which use the _1 dimensions when
				// exchange is on.
				if (GameConfig.exchangeEnabled)
				{
					RelativeLayout.LayoutParams qiehuanParams = (RelativeLayout.LayoutParams) activity.qiehuanButton.getLayoutParams();
					int qiehuanTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_margintop));
					int qiehuanLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_marginleft));
					qiehuanParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_width));
					qiehuanParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_height));
					qiehuanParams.setMargins(qiehuanLeft, qiehuanTop, 0, 0);

					RelativeLayout.LayoutParams shangchengParams = (RelativeLayout.LayoutParams) activity.shangchengButton.getLayoutParams();
					int shangchengTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_margintop));
					int shangchengLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_marginleft_1));
					shangchengParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_width));
					shangchengParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_height));
					shangchengParams.setMargins(shangchengLeft, shangchengTop, 0, 0);

					RelativeLayout.LayoutParams duihuanParams = (RelativeLayout.LayoutParams) activity.duihuanButton.getLayoutParams();
					int duihuanTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_margintop));
					int duihuanLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_marginleft_1));
					duihuanParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_width));
					duihuanParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_height));
					duihuanParams.setMargins(duihuanLeft, duihuanTop, 0, 0);

					RelativeLayout.LayoutParams fudaiParams = (RelativeLayout.LayoutParams) activity.fudaiButton.getLayoutParams();
					int fudaiTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_margintop));
					int fudaiLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_marginleft));
					fudaiParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_width));
					fudaiParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_height));
					fudaiParams.setMargins(fudaiLeft, fudaiTop, 0, 0);

					RelativeLayout.LayoutParams fudaiIconParams = (RelativeLayout.LayoutParams) activity.fudaiIcon.getLayoutParams();
					// The icon sits 3 units above the bag button, subtracted before scaling. With
					// a top of 100 at scaleY 1.5 the icon gets (100 - 3) * 1.5 = 145 and the
					// button 150.
					int fudaiIconTop = (int) (GameConfig.scaleY * (resources.getDimension(R.dimen.fudai_margintop) - 3.0F));
					int fudaiIconLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_marginleft));
					fudaiIconParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_width));
					fudaiIconParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_height));
					fudaiIconParams.setMargins(fudaiIconLeft, fudaiIconTop, 0, 0);

					RelativeLayout.LayoutParams safeboxParams = (RelativeLayout.LayoutParams) activity.safeboxButton.getLayoutParams();
					int safeboxTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_margintop));
					int safeboxLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_marginleft_1));
					safeboxParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_width));
					safeboxParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_height));
					safeboxParams.setMargins(safeboxLeft, safeboxTop, 0, 0);

					RelativeLayout.LayoutParams feedbackParams = (RelativeLayout.LayoutParams) activity.feedbackButton.getLayoutParams();
					int feedbackTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_fankui_margintop));
					int feedbackLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_marginleft_1));
					feedbackParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_width));
					feedbackParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_fankui_height));
					feedbackParams.setMargins(feedbackLeft, feedbackTop, 0, 0);
				}
				else
				{
					RelativeLayout.LayoutParams qiehuanParams = (RelativeLayout.LayoutParams) activity.qiehuanButton.getLayoutParams();
					int qiehuanTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_margintop));
					int qiehuanLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_marginleft));
					qiehuanParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.qiehuanzhanghao_width));
					qiehuanParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.qiehuanzhanghao_height));
					qiehuanParams.setMargins(qiehuanLeft, qiehuanTop, 0, 0);

					RelativeLayout.LayoutParams shangchengParams = (RelativeLayout.LayoutParams) activity.shangchengButton.getLayoutParams();
					int shangchengTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_margintop));
					int shangchengLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_marginleft));
					shangchengParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.shangcheng_width));
					shangchengParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.shangcheng_height));
					shangchengParams.setMargins(shangchengLeft, shangchengTop, 0, 0);

					RelativeLayout.LayoutParams duihuanParams = (RelativeLayout.LayoutParams) activity.duihuanButton.getLayoutParams();
					int duihuanTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_margintop));
					int duihuanLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_marginleft));
					duihuanParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.duihuan_width));
					duihuanParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.duihuan_height));
					duihuanParams.setMargins(duihuanLeft, duihuanTop, 0, 0);

					RelativeLayout.LayoutParams fudaiParams = (RelativeLayout.LayoutParams) activity.fudaiButton.getLayoutParams();
					int fudaiTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_margintop));
					int fudaiLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_marginleft));
					fudaiParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_width));
					fudaiParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_height));
					fudaiParams.setMargins(fudaiLeft, fudaiTop, 0, 0);

					RelativeLayout.LayoutParams fudaiIconParams = (RelativeLayout.LayoutParams) activity.fudaiIcon.getLayoutParams();
					int fudaiIconTop = (int) (GameConfig.scaleY * (resources.getDimension(R.dimen.fudai_margintop) - 3.0F));
					int fudaiIconLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_marginleft));
					fudaiIconParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.fudai_width));
					fudaiIconParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.fudai_height));
					fudaiIconParams.setMargins(fudaiIconLeft, fudaiIconTop, 0, 0);

					RelativeLayout.LayoutParams safeboxParams = (RelativeLayout.LayoutParams) activity.safeboxButton.getLayoutParams();
					int safeboxTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_margintop));
					int safeboxLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_marginleft));
					safeboxParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.tuiguang_width));
					safeboxParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.tuiguang_height));
					safeboxParams.setMargins(safeboxLeft, safeboxTop, 0, 0);

					RelativeLayout.LayoutParams feedbackParams = (RelativeLayout.LayoutParams) activity.feedbackButton.getLayoutParams();
					int feedbackTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_fankui_margintop));
					int feedbackLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_marginleft));
					feedbackParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_fankui_width));
					feedbackParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_fankui_height));
					feedbackParams.setMargins(feedbackLeft, feedbackTop, 0, 0);
				}

				// The lobby button is sized and placed even though it stays invisible here.
				RelativeLayout.LayoutParams hallParams = (RelativeLayout.LayoutParams) activity.hallButton.getLayoutParams();
				int hallTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_top));
				int hallLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_left));
				hallParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.hall_width));
				hallParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.hall_height));
				hallParams.setMargins(hallLeft, hallTop, 0, 0);

				RelativeLayout.LayoutParams matchParams = (RelativeLayout.LayoutParams) activity.imgMatchRoom.getLayoutParams();
				int matchTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_match_top));
				int matchLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_match_left));
				matchParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.room_width));
				matchParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.room_height));
				matchParams.setMargins(matchLeft, matchTop, 0, 0);

				RelativeLayout.LayoutParams matchNameParams = (RelativeLayout.LayoutParams) activity.txtMatchRoom.getLayoutParams();
				int matchNameTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.roomName_match_top));
				matchNameParams.setMargins((int) (GameConfig.scaleX * resources.getDimension(R.dimen.roomName_match_left)), matchNameTop, 0, 0);
			}
			// With no nickname yet, the account text keeps whatever it last showed. Coins are
			// always rewritten from player.coins.
			if (activity.player.nickname != null)
			{
				activity.accountText.setText(activity.player.nickname);
			}
			activity.moneyText.setText(Long.toString(activity.player.coins));
			activity.hallShown = true;
		}
		catch (Exception err)
		{
			Logger.log("showHall err:" + err.toString());
		}
	}

	/**
	 * Changes only the state code; the caller is responsible for switching the view.
	 */
	static void leaveGameToHall(PhoneMajiongActivity activity)
	{
		activity.stateCode = 50;
	}

	/**
	 * Non-cancelable, so the player must pick one of the two buttons.
	 */
	static void showNoCoinsDialog(PhoneMajiongActivity activity)
	{
		new AlertDialog.Builder(activity).setCancelable(false).setTitle("系统提示")
				.setMessage("您的金币不够房间下限,退出了游戏,请返回大厅!")
				.setNegativeButton("返回", new BackToHallClickListener(activity))
				.setPositiveButton("确认", new DismissAndHallClickListener(activity))
				.show();
	}

	/**
	 * Takes effect in onDestroy, which calls System.exit(0) after its cleanup.
	 */
	static void setExitFlag(PhoneMajiongActivity activity)
	{
		activity.exitFlag = true;
	}

	/**
	 * Drops the reference only; unlike teardown, it does not call release().
	 */
	static void clearDayMatch(PhoneMajiongActivity activity)
	{
		activity.dayMatch = null;
	}

	/**
	 * Re-arms the flag that command 854 clears when recharge coins arrive.
	 */
	static void setRechargePending(PhoneMajiongActivity activity)
	{
		activity.rechargePending = true;
	}

	/**
	 * Parses a room list reply (command 836): valueA is the number of records, valueB the game id
	 * (1, 2, 3 or 30) and num a flag. Each record is appended to that game's list unless a room
	 * with the same name is already there; a known name keeps its old count, level and cost. A UI
	 * refresh is posted only when num is 0.
	 */
	private void dealRoomInfoMsg(GameMessage msg_)
	{
		Logger.log("in DealRoomInfoMsg!");
		// A room reply stops the heartbeat timer and clears its step. onTimeOut reports a step
		// 20 as a room request timeout.
		if (heartbeat != null)
		{
			Logger.log("DealRoomInfoMsg");
			heartbeat.stop();
			heartbeat.type = 0;
		}
		short game_id = 0;
		short flag = 0;

		RoomInfo roomInfoA = null;

		// Room count, truncated to short.
		short count = (short) msg_.valueA;
		game_id = (short) msg_.valueB;
		flag = (short) msg_.num;
		Logger.log("roomNum = " + count + "gameId = " + game_id + "valueB = " + msg_.valueB + "num = " + flag);
		// every room record is 28 bytes: name(16), count(4), level(4), cost(4)
		if (1 == game_id)
		{
			// Record i starts at i * 28. Record 2, for example, has its name at 56 to 71, count at
			// 72, level at 76 and cost at 80.
			short roomName_startPos = 0;
			short roomcount_startPos = 16;
			short roomLevel_startPos = 20;
			short roomCost_startPos = 24;

			short offsetPos = 28;
			// Debug logging of the current list only; it changes nothing.
			if (firstRoomData.rooms != null)
			{
				byte i;
				for (i = 0; i < firstRoomData.rooms.size(); i++)
					Logger.log("i = " + i + " roomInfo = " + ((RoomInfo) firstRoomData.rooms.get(i)).name);
			}
			byte j;
			for (short i = 0; i < count; i++)
			{
				roomInfoA = new RoomInfo();
				roomInfoA.name = BitmapLoader.readString(msg_.data, i * offsetPos + roomName_startPos, 16);
				Logger.log("roomName = " + roomInfoA.name);
				roomInfoA.count = BitmapLoader.readInt(msg_.data, i * offsetPos + roomcount_startPos);
				roomInfoA.level = BitmapLoader.readInt(msg_.data, i * offsetPos + roomLevel_startPos);
				roomInfoA.cost = BitmapLoader.readInt(msg_.data, i * offsetPos + roomCost_startPos);
				// Linear search by exact name. j reaching size() means no match; an empty list
				// skips the search and adds directly.
				if (firstRoomData.rooms.size() > 0)
				{
					for (j = 0; (j < firstRoomData.rooms.size()) && ((((RoomInfo) firstRoomData.rooms.get(j)).name
							.compareTo(roomInfoA.name)) != 0); j++)
						;
					if (j == firstRoomData.rooms.size())
					{
						firstRoomData.rooms.add(roomInfoA);
						firstRoomData.roomCount += 1;
					}
				}
				else
				{
					firstRoomData.rooms.add(roomInfoA);
					firstRoomData.roomCount += 1;
				}
			}
			// Refresh codes: 130 for game 1, 131 for game 2, 132 for game 3 and 133 for game 30.
			// Nothing is posted before the adapter exists, that is before the first showHall.
			if ((roomAdapterFirst != null) && (flag == 0))
				handler.sendEmptyMessage(130);
		}
		else if (2 == game_id)
		{
			short roomName_startPos = 0;
			short roomcount_startPos = 16;
			short roomLevel_startPos = 20;
			short roomCost_startPos = 24;

			short offsetPos = 28;
			if (secondRoomData.rooms != null)
			{
				byte i;
				for (i = 0; i < secondRoomData.rooms.size(); i++)
					Logger.log("i = " + i + " roomInfo = " + ((RoomInfo) secondRoomData.rooms.get(i)).name);
			}
			byte j;
			for (short i = 0; i < count; i++)
			{
				roomInfoA = new RoomInfo();
				roomInfoA.name = BitmapLoader.readString(msg_.data, i * offsetPos + roomName_startPos, 16);
				Logger.log("roomName = " + roomInfoA.name);
				roomInfoA.count = BitmapLoader.readInt(msg_.data, i * offsetPos + roomcount_startPos);
				roomInfoA.level = BitmapLoader.readInt(msg_.data, i * offsetPos + roomLevel_startPos);
				roomInfoA.cost = BitmapLoader.readInt(msg_.data, i * offsetPos + roomCost_startPos);

				if (secondRoomData.rooms.size() > 0)
				{
					for (j = 0; (j < secondRoomData.rooms.size()) && ((((RoomInfo) secondRoomData.rooms.get(j)).name
							.compareTo(roomInfoA.name)) != 0); j++)
						;
					if (j == secondRoomData.rooms.size())
					{
						secondRoomData.rooms.add(roomInfoA);
						secondRoomData.roomCount += 1;
					}
				}
				else
				{
					secondRoomData.rooms.add(roomInfoA);
					secondRoomData.roomCount += 1;
				}
			}
			if ((roomAdapterSecond != null) && (flag == 0))
				handler.sendEmptyMessage(131);
		}
		else if (3 == game_id)
		{
			short roomName_startPos = 0;
			short roomcount_startPos = 16;
			short roomLevel_startPos = 20;
			short roomCost_startPos = 24;

			short offsetPos = 28;
			if (thirdRoomData.rooms != null)
			{
				byte i;
				for (i = 0; i < thirdRoomData.rooms.size(); i++)
					Logger.log("i = " + i + " roomInfo = " + ((RoomInfo) thirdRoomData.rooms.get(i)).name);
			}

			byte j;
			for (short i = 0; i < count; i++)
			{
				roomInfoA = new RoomInfo();
				roomInfoA.name = BitmapLoader.readString(msg_.data, i * offsetPos + roomName_startPos, 16);
				Logger.log("roomName = " + roomInfoA.name);
				roomInfoA.count = BitmapLoader.readInt(msg_.data, i * offsetPos + roomcount_startPos);
				roomInfoA.level = BitmapLoader.readInt(msg_.data, i * offsetPos + roomLevel_startPos);
				roomInfoA.cost = BitmapLoader.readInt(msg_.data, i * offsetPos + roomCost_startPos);

				if (thirdRoomData.rooms.size() > 0)
				{
					for (j = 0; (j < thirdRoomData.rooms.size()) && ((((RoomInfo) thirdRoomData.rooms.get(j)).name.compareTo(roomInfoA.name)) != 0); j++)
					{
						continue;
					}
					if (j == thirdRoomData.rooms.size())
					{
						thirdRoomData.rooms.add(roomInfoA);
						thirdRoomData.roomCount += 1;
					}
				}
				else
				{
					thirdRoomData.rooms.add(roomInfoA);
					thirdRoomData.roomCount += 1;
				}
			}
			if ((roomAdapterThird != null) && (flag == 0))
			handler.sendEmptyMessage(132);
		}
		else if (30 == game_id)
		{
			short roomName_startPos = 0;
			short roomcount_startPos = 16;
			short roomLevel_startPos = 20;
			short roomCost_startPos = 24;

			short offsetPos = 28;
			if (fourthRoomData.rooms != null)
			{
				byte i;
				for (i = 0; i < fourthRoomData.rooms.size(); i++)
					Logger.log("i = " + i + " roomInfo = " + ((RoomInfo) fourthRoomData.rooms.get(i)).name);
			}

			byte j;
			for (short i = 0; i < count; i++)
			{
				roomInfoA = new RoomInfo();
				roomInfoA.name = BitmapLoader.readString(msg_.data, i * offsetPos + roomName_startPos, 16);
				Logger.log("roomName = " + roomInfoA.name);
				roomInfoA.count = BitmapLoader.readInt(msg_.data, i * offsetPos + roomcount_startPos);
				roomInfoA.level = BitmapLoader.readInt(msg_.data, i * offsetPos + roomLevel_startPos);
				roomInfoA.cost = BitmapLoader.readInt(msg_.data, i * offsetPos + roomCost_startPos);

				if (fourthRoomData.rooms.size() > 0)
				{
					for (j = 0; (j < fourthRoomData.rooms.size()) && ((((RoomInfo) fourthRoomData.rooms.get(j)).name
							.compareTo(roomInfoA.name)) != 0); j++)
						;
					if (j == fourthRoomData.rooms.size())
					{
						fourthRoomData.rooms.add(roomInfoA);
						fourthRoomData.roomCount += 1;
					}
				}
				else
				{
					fourthRoomData.rooms.add(roomInfoA);
					fourthRoomData.roomCount += 1;
				}
			}
			if ((roomAdapterFourth != null) && (flag == 0))
			handler.sendEmptyMessage(133);
		}
		else
		{
			// Records for any other game id are dropped.
			Logger.log("err gameid");
		}
	};

	/**
	 * Replaces any current wait dialog with a new non-cancelable one, so only code can close it;
	 * at most one is tracked at a time.
	 */
	final void showDialog(String text)
	{
		PhoneMajiongActivity activity = this;
		if (activity.waitDialog != null)
		{
			activity.waitDialog.cancel();
			activity.waitDialog.dismiss();
			activity.waitDialog = null;
		}
		activity.waitDialog = new ProgressDialog(activity);
		activity.waitDialog.setMessage(text);
		activity.waitDialog.setCanceledOnTouchOutside(false);
		activity.waitDialog.setCancelable(false);
		activity.waitDialog.show();
	}

	/**
	 * Decodes one packet into the shared receivedMsg, records its arrival and index, and
	 * dispatches on cmd. Commands handled here update the player or post handler messages. Other
	 * commands go to the table while stateCode is 60 and are otherwise dropped. All exceptions,
	 * including an interrupted wait, are logged and the packet is abandoned.
	 */
	static void dealMessage(PhoneMajiongActivity activity, byte[] buffer)
	{
		try
		{
			GameMessage received = activity.receivedMsg;
			if (received == null)
			{
				received = new GameMessage();
			}
			Logger.log("data_length = " + buffer.length);
			// fixed header, then the body, then num, index and the trailing fields
			received.target = BitmapLoader.readShort(buffer, 0);
			received.cmd = BitmapLoader.readShort(buffer, 2);
			received.seat = buffer[4];
			received.flag = buffer[5];
			received.headerFlag3 = buffer[6];
			received.headerFlag4 = buffer[7];
			received.valueA = BitmapLoader.readInt(buffer, 8);
			received.valueB = BitmapLoader.readInt(buffer, 12);
			BitmapLoader.copyBytes(buffer, 16, received.data, 0, received.data.length);
			short numPos = (short) (received.data.length + 16);
			received.num = BitmapLoader.readInt(buffer, numPos);
			short indexPos = (short) (numPos + 4);
			received.index = BitmapLoader.readShort(buffer, indexPos);
			Logger.log("msg.index = " + received.index + "msg.index2 = " + BitmapLoader.readShort(buffer, indexPos));
			short reservePos = (short) (indexPos + 2);
			received.reserveShort = BitmapLoader.readShort(buffer, reservePos);
			short intPos = (short) (reservePos + 2);
			received.reserveInt1 = BitmapLoader.readInt(buffer, intPos);
			received.reserveInt2 = BitmapLoader.readInt(buffer, (short) (intPos + 4));
			activity.receivedMsg = received;
			short cmd = activity.receivedMsg.cmd;
			short padding = activity.receivedMsg.target;
			// The separator must be 0xFFFF, the -1 the send side puts in target. A mismatch is
			// only logged and the packet is still processed.
			if ((short) 0xFFFF != padding)
			{
				Logger.log("严重错误  消息区分符不对! cmd = 0x" + Integer.toHexString(cmd) + " padding = 0x"
						+ Integer.toHexString(padding) + "index = " + activity.receivedMsg.index);
			}
			activity.lastMsgTime = System.currentTimeMillis();
			// The last received index is what onReconnectResult sends back in a reconnect request.
			if (activity.player != null)
			{
				activity.player.msgIndex = activity.receivedMsg.index;
			}
			else
			{
				activity.player = new Player();
				activity.player.msgIndex = activity.receivedMsg.index;
			}
			Logger.log("处理消息cmd = " + cmd + "player.index = " + activity.player.msgIndex
					+ "  msgRec.valueA =  " + activity.receivedMsg.valueA + "  msgRec.valueB =  "
					+ activity.receivedMsg.valueB + "  msgRec.index =  " + activity.receivedMsg.index);
			switch (cmd)
			{
				// Login reply. On valueA 1 the body holds the token (int at 0), the nickname (32
				// bytes at 32), coins (long at 64), the avatar byte at 85 and two feature bytes at
				// 100 and 101; valueB is the uid.
				case 833:
				{
					GameMessage msg = activity.receivedMsg;
					if (activity.heartbeat != null)
					{
						Logger.log("dealloginmsg");
						activity.heartbeat.stop();
						activity.heartbeat.type = 0;
					}
					if (1 == msg.valueA)
					{
						Logger.log("登陆成功");
						if (activity.player == null)
						{
							activity.player = new Player();
						}
						activity.player.loginState = 1;
						activity.player.uid = msg.valueB;
						Logger.log("player.uid = " + activity.player.uid);
						activity.player.token = BitmapLoader.readInt(msg.data, 0);
						Logger.log("token received");
						activity.player.nickname = BitmapLoader.readString(msg.data, 32, 32);
						activity.player.coins = BitmapLoader.readLong(msg.data, 64);
						activity.player.account = activity.username;
						activity.player.avatarId = msg.data[85];
						// Both feature flags are only ever turned on here, never off.
						if (msg.data[100] != 0)
						{
							GameConfig.exchangeEnabled = true;
						}
						if (msg.data[101] != 0)
						{
							GameConfig.showAccount = true;
						}
						MobclickAgent.onEvent(activity, "login");
						StatTracker.getInstance().setCoins(activity.player.coins);
						StatTracker.getInstance().event("login");
						if (activity.dayMatch != null)
						{
							// The match client gets the real password before the lines below may
							// blank userPwd.
							activity.dayMatch.setLoginInfo(activity.username, activity.player.nickname,
									activity.userPwd.substring(1), activity.deviceId);
						}
						// Created only once per activity, on the first successful login; later
						// logins reuse it.
						if (activity.reconnectHeartbeat == null)
						{
							activity.reconnectHeartbeat = new HeartbeatTimer();
							activity.reconnectHeartbeat.setListener(activity);
							activity.reconnectHeartbeat.running = true;
							activity.reconnectHeartbeat.startHeartbeat();
						}
						UserStore store = new UserStore(activity.getApplicationContext());
						// Unless the account is a trial one or "remember" is on, the stored
						// password becomes a single space.
						if (activity.tryAccount != '1' && !activity.rememberPwd)
						{
							activity.userPwd = " ";
						}
						// Saves two entries under "uInfo": username to password, and "lastname" to
						// username.
						store.save(activity.username, activity.userPwd, "uInfo");
						store.save("lastname", activity.username, "uInfo");
						handler.sendEmptyMessage(2);
						// Match login. If the match config file exists, its hash is sent with mode
						// 2; otherwise mode 1 with the literal "000". The match socket is then
						// connected.
						if (activity.dayMatch != null && !activity.dayMatch.loggedIn)
						{
							if (UpdateConfig.findFile("datax_whmj.xml") != null)
							{
								String fileHash = CodeUtil.fileHash(UpdateConfig.filePath);
								activity.sendBytes(PacketBuilder.buildMatchLogin(activity.player.token, 2, fileHash));
							}
							else
							{
								activity.sendBytes(PacketBuilder.buildMatchLogin(activity.player.token, 1, "000"));
							}
							Logger.log("连接竞技场大厅,initsocket_no272");
							activity.dayMatch.connect();
						}
						break;
					}
					// trial accounts retry the login up to three times
					if ('1' == activity.tryAccount)
					{
						// Trial accounts retry up to three times, sleeping 3 seconds on the thread
						// running dealMessage each time. The fourth failure resets loginRetry to 0
						// and falls through to the error report.
						if (activity.loginRetry < 3)
						{
							try
							{
								Thread.sleep(3000L);
								activity.sendBytes(PacketBuilder.buildLogin(activity.username, activity.userPwd.substring(1), activity.deviceId));
								// This re-arms the timer with step 30 and 15 seconds. onTimeOut
								// treats step 30 as a login timeout.
								activity.heartbeat.type = 30;
								activity.heartbeat.interval = 15;
								activity.heartbeat.start();
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							activity.loginRetry++;
							break;
						}
						activity.loginRetry = 0;
					}
					// The failure reason is the string in the first 64 bytes of the body. arg2 1
					// is the same value onTimeOut uses for a login timeout.
					Logger.log("登陆失败,失败原因:"
							+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64)));
					Message message = new Message();
					message.what = 122;
					message.arg2 = 1;
					message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
					handler.sendMessage(message);
					break;
				}
				case 836:
					activity.dealRoomInfoMsg(activity.receivedMsg);
					break;
				// Reconnect reply: valueA 1 restores uid, token and login state; 2 reports the
				// failure reason; any other value is only logged.
				case 837:
				{
					GameMessage msg = activity.receivedMsg;
					Message message = new Message();
					if (1 == msg.valueA)
					{
						Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
						activity.player.uid = msg.valueB;
						activity.player.token = BitmapLoader.readInt(msg.data, 0);
						activity.player.loginState = 1;
						// Read only for the log line below.
						short lastIndex = BitmapLoader.readShort(msg.data, 4);
						message.what = 122;
						message.arg2 = 0;
						message.obj = "重连成功!";
						handler.sendMessage(message);
						Logger.log("last_index = " + lastIndex + "GameConfig.sendIndex = " + GameConfig.sendIndex);
						break;
					}
					if (2 == msg.valueA)
					{
						Logger.log("DealReconnectMsg2  重连失败");
						message.what = 122;
						message.arg2 = 1;
						message.obj = "重连失败!失败原因:"
								+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
						handler.sendMessage(message);
						break;
					}
					Logger.log(" DealReconnectMsg3      错误的重连结果标志");
					break;
				}
				// Sit-down reply. It is ignored while already seated (stateCode 60), so a repeated
				// success cannot restart the table.
				case 838:
				{
					GameMessage msg = activity.receivedMsg;
					Logger.log("DealSitDownMsgaaaaaaaaaaa");
					if (activity.heartbeat != null)
					{
						Logger.log("DealSitDownMsg");
						activity.heartbeat.stop();
						activity.heartbeat.type = 0;
					}
					if (60 != activity.stateCode)
					{
						if (1 == msg.valueA)
						{
							if (activity.stateCode != 60)
							{
								Logger.log("msg.ValueB = " + msg.valueB);
								// valueB maps to the game type using the same ids as the room
								// lists: 1, 2, 3 and 30. Any other id leaves GameConfig.gameType
								// unchanged.
								if (1 == msg.valueB)
								{
									GameConfig.gameType = GameType.GAMEKOUKOUFAN;
									MobclickAgent.onEvent(activity, "kkflfh");
								}
								else if (2 == msg.valueB)
								{
									GameConfig.gameType = GameType.GAMEKAIKOUFAN;
									MobclickAgent.onEvent(activity, "kkfsfh");
								}
								else if (3 == msg.valueB)
								{
									GameConfig.gameType = GameType.GAME7PI4LAI;
									MobclickAgent.onEvent(activity, "qpslbfd");
								}
								else if (30 == msg.valueB)
								{
									GameConfig.gameType = GameType.GAMEKOUKOUFANBUFENGDING;
									MobclickAgent.onEvent(activity, "kkfbfd");
								}
								// stateCode becomes 60 before the handler builds the table
								// (message 1). Packets arriving in between wait in the default
								// branch below.
								activity.stateCode = 60;
								handler.sendEmptyMessage(1);
								activity.soundPlayer.playMusic(R.raw.game, true);
							}
							break;
						}
						// Seat refusal: the reason, up to 64 bytes, is shown through message 122
						// with arg2 0.
						Message message = new Message();
						message.what = 122;
						message.arg2 = 0;
						message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64));
						handler.sendMessage(message);
						Logger.log("入座返回错误:"
								+ BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 64)));
					}
					break;
				}
				// 839 is the command sendHeartbeat uses; both it and 848 are consumed with no
				// action.
				case 839:
				case 848:
					break;
				// Server notice of up to 100 bytes, shown through message 140, the same code
				// showNotification uses.
				case 840:
				{
					GameMessage msg = activity.receivedMsg;
					if (activity.heartbeat != null)
					{
						activity.heartbeat.stop();
						activity.heartbeat.type = 0;
					}
					String text = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 100));
					Logger.log("系统提示:" + text);
					Message message = new Message();
					message.what = 140;
					message.obj = text;
					handler.sendMessage(message);
					break;
				}
				// Coin and bank update. valueA 1 sets coins from the long at 0 and posts any
				// nonzero valueB as message 150. valueA 2 and 3 are ignored. 4 replaces the token
				// with valueB. 5 updates the bank balance and availability.
				case 849:
				{
					GameMessage msg = activity.receivedMsg;
					Logger.log("ShowGetCoin valueA = " + msg.valueA + "valueB = " + msg.valueB + " coin = "
							+ BitmapLoader.readLong(msg.data, 0));
					if (1 == msg.valueA)
					{
						if (activity.player != null)
						{
							activity.player.coins = BitmapLoader.readLong(msg.data, 0);
						}
						if (msg.valueB != 0)
						{
							Message message = new Message();
							message.what = 150;
							message.arg1 = msg.valueB;
							handler.sendMessage(message);
						}
						break;
					}
					if (2 != msg.valueA && 3 != msg.valueA)
					{
						if (4 == msg.valueA)
						{
							activity.player.token = msg.valueB;
							break;
						}
						if (5 == msg.valueA)
						{
							Logger.log("ShowGetCoin=" + msg.data[8]);
							// Byte 8 of 1 means the bank is available with the balance in the long
							// at 0; any other value marks it unavailable and shows 0 in the prize
							// pool.
							if (msg.data[8] == 1)
							{
								activity.player.bankCoins = BitmapLoader.readLong(msg.data, 0);
								activity.bankAvailable = true;
								if (activity.matchPricePool != null)
								{
									activity.matchPricePool.updateBank((byte) 1, activity.player.bankCoins);
								}
								break;
							}
							activity.bankAvailable = false;
							if (activity.matchPricePool != null)
							{
								activity.matchPricePool.updateBank((byte) 0, 0L);
							}
						}
					}
					break;
				}
				// Forwarded as message 1002 with arg1 = valueB and arg2 = valueA; text (up to 99
				// bytes) is attached only when valueB is 2.
				case 850:
				{
					GameMessage msg = activity.receivedMsg;
					Message message = new Message();
					message.what = 1002;
					message.arg1 = msg.valueB;
					message.arg2 = msg.valueA;
					if (msg.valueB == 2)
					{
						message.obj = BitmapLoader.readString(msg.data, 0, BitmapLoader.stringLength(msg.data, 0, 99));
					}
					handler.sendMessage(message);
					break;
				}
				case 854:
				{
					GameMessage msg = activity.receivedMsg;
					if (1 == msg.valueA)
					{
						// The coins have arrived, so the poll stops; setRechargePending sets the
						// flag again for the next purchase.
						activity.rechargePending = false;
						// The credited amount is passed to the UI by message 220 through this
						// field.
						activity.rechargeCoins = BitmapLoader.readLong(msg.data, 0);
						handler.sendEmptyMessage(220);
					}
					break;
				}
				case 869:
				{
					GameMessage msg = activity.receivedMsg;
					// The match list bundled in raw resources is loaded every time this command
					// arrives.
					MatchListLoader.loadMatchListFromRaw(activity);
					msg.valueB = 0;
					Logger.log("0x365 valueA=" + msg.valueA + " valueB=" + msg.valueB);
					if (msg.valueB == 1)
					{
						short urlLength = BitmapLoader.readShort(msg.data, 0);
						String fileUrl = BitmapLoader.readString(msg.data, 0, urlLength - 1);
						Logger.log("0x365-valueb=1-fileurl=" + fileUrl);
						MatchListLoader.loadMatchListFromUrl(fileUrl, activity);
						UpdateConfig.setUrl(fileUrl);
						break;
					}
					if (msg.valueB == 2)
					{
						if (msg.valueA == 0)
						{
							short urlLength = BitmapLoader.readShort(msg.data, 0);
							String fileUrl = BitmapLoader.readString(msg.data, 0, urlLength - 1);
							Logger.log("0x365-valueB=2-fileurl=" + fileUrl);
							try
							{
								new File(UpdateConfig.filePath).delete();
							}
							catch (Exception e)
							{
								Logger.log(e.toString());
							}
							MatchListLoader.loadMatchListFromUrl(fileUrl, activity);
							UpdateConfig.setUrl(fileUrl);
							break;
						}
						try
						{
							MatchListLoader.loadMatchListFromFile(UpdateConfig.filePath);
						}
						catch (SAXException e)
						{
							Logger.log(e.toString());
						}
						catch (IOException e)
						{
							Logger.log(e.toString());
						}
					}
					break;
				}
				default:
					// A non-positive index is only logged; the packet is still dispatched.
					if (activity.receivedMsg.index <= 0)
					{
						Logger.log("严重错误  消息index = " + activity.receivedMsg.index);
					}
					// wait until the game screen has been created
					while (60 == activity.stateCode && activity.game == null)
					{
						// Polls every 50 ms and blocks the thread that called dealMessage until
						// the handler has built the table. The loop also ends if stateCode leaves
						// 60.
						Thread.sleep(50L);
					}
					// In the lobby, commands without a case above are dropped.
					if (60 == activity.stateCode)
					{
						activity.game.dealMessage(activity.receivedMsg);
					}
					break;
			}
		}
		catch (Exception err)
		{
			Logger.log("Exception in phoneMajiongActivity dealmsg err:" + err.toString());
		}
	}

	/**
	 * Opens the account edit screen with name, nickname and the password without its first
	 * character. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing instance.
	 */
	static void startModifyActivity(PhoneMajiongActivity activity)
	{
		Intent intent = new Intent();
		intent.putExtra("name", activity.username);
		intent.putExtra("nickname", activity.player.nickname);
		intent.putExtra("pwd", activity.userPwd.substring(1));
		intent.setClass(activity.getApplicationContext(), ModifyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Shows a non-cancelable alert with a single confirm button, not a Toast.
	 */
	static void showToast(PhoneMajiongActivity activity, String text)
	{
		new AlertDialog.Builder(activity).setCancelable(false).setTitle("系统提示").setMessage(text)
				.setPositiveButton("确认", new NoticeDialogListener(activity))
				.show();
	}

	/**
	 * Forgets the dialog without closing it; the next showDialog(String) cannot cancel that one.
	 */
	static void clearWaitDialog(PhoneMajiongActivity activity)
	{
		activity.waitDialog = null;
	}

	/**
	 * Fetches the day's sign-in on a new SignInAwardThread; a failure to start is only logged.
	 */
	static void signInAward(PhoneMajiongActivity activity)
	{
		try
		{
			Logger.log("fudai-->signInAward");
			new SignInAwardThread(activity).start();
		}
		catch (Exception err)
		{
			Logger.log("in signInAward thread err " + err.toString());
		}
	}

	/**
	 * exitType 0 shows a plain message through BitmapLoader.show. Any other value shows an alert
	 * whose confirm listener receives exitType.
	 */
	public final void showDialog(String message, byte exitType)
	{
		if (exitType == 0)
		{
			BitmapLoader.show(this, message, 0, false);
		}
		else
		{
			new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage(message)
					.setPositiveButton("确认", new ReconnectDialogListener(this, exitType))
					.show();
		}
	}

	/**
	 * Leaving the room is handled on the UI side as message 180.
	 */
	@Override
	public final void quitRoom()
	{
    handler.sendEmptyMessage(180);
	}

	/**
	 * Turns an expired timer step into a message 122. Step 10 is the seat timeout and 20 the room
	 * list timeout, both ignored once seated. Step 30 is the login timeout, ignored when seated or
	 * already logged in. Step 40 is the match login timeout, which also clears the match client's
	 * loggingIn. Step 0 does nothing; any other step posts 122 with null text.
	 */
	@Override
	public final void onTimeOut(byte type)
	{
		try
		{
			Logger.log("phonemajiong deoevent_step = " + type);
			if (type != 0)
			{
				String str = null;
				if (10 == type)
				{
					if (60 == this.stateCode)
						return;
					str = "进入游戏超时,请重新入座!";
				}
				else if (20 == type)
				{
					if (60 == this.stateCode)
						return;
					str = "请求房间信息超时,请稍候请求房间信息!";
				}
				else if (30 == type)
				{
					if ((60 == this.stateCode) || ((this.player != null) && (1 == this.player.loginState)))
						return;
					str = "登陆游戏超时,请检查网络重新登陆";
				}
				else if (40 == type)
				{
					str = "登陆竞技场超时,请重新尝试。。";
					this.dayMatch.loggingIn = false;
				}
				// The timer is stopped and reset before reporting, so the same step is not
				// reported twice.
				if (this.heartbeat != null)
				{
					this.heartbeat.stop();
					this.heartbeat.type = 0;
				}
				Message msg = new Message();
				msg.what = 122;
				msg.arg1 = type;
				// arg2 is 1 only for the login timeout, matching the failed-login message in
				// dealMessage.
				if (30 == type)
					msg.arg2 = 1;
				else
					msg.arg2 = 0;
				msg.obj = str;
				handler.sendMessage(msg);
			}
		}
		catch (Exception err)
		{
			Logger.log("Exception in phonemajiongActivity doEvent_step  err:" + err
					.toString());
		}
	}

	/**
	 * Each match callback below posts its own message code: rank 414, level 415, list 413, result
	 * 417, ranking hints 412.
	 */
	@Override
	public final void postRank(int rank)
	{
		Message msg = new Message();
		msg.what = 414;
		msg.obj = rank;
		handler.sendMessage(msg);
	}

	/**
	 * Generic bridge for callers with a handler code; arg2 is always 0.
	 */
	@Override
	public final void sendHandlerMessage(int what, int arg1, Object obj)
	{
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = 0;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	@Override
	public final void postMatchResult(int type, String params)
	{
		// Cleared before posting, so the match client no longer waits by the time the UI shows the
		// result.
		this.dayMatch.waitingResult = false;
		Message msg = new Message();
		msg.what = 417;
		msg.arg1 = type;
		msg.obj = params;
		handler.sendMessage(msg);
	}

	@Override
	public final void addChat(String message)
	{
		this.chatPopup.showMessage(message);
	}

	@Override
	public final void postMatchList(List list)
	{
		Message msg = new Message();
		msg.what = 413;
		msg.obj = list;
		handler.sendMessage(msg);
	}

	@Override
	public final void playSound(short resId)
	{
		Logger.log("PlayGameSound  hall000 rid =   " + resId);
		if (this.soundPlayer != null)
		{
			Logger.log("PlayGameSound  hall rid =   " + resId);
			this.soundPlayer.playSound(resId);
		}
	}

	@Override
	public final void postSmokeInfo(short unitPrice, long quantity, long money)
	{
		Message msg = new Message();
		msg.what = 600;
		// Packed as one space-separated string; price 5, quantity 10 and money 50 give "5 10 50".
		msg.obj = unitPrice + " " + quantity + " " + money;
		handler.sendMessage(msg);
		Logger.log("香烟   金币  = " + money + "数量 = " + quantity + "单价 = " + unitPrice);
	}

	/**
	 * Does nothing while music is disabled in Settings, so a paused track is never resumed against
	 * that setting.
	 */
	@Override
	public final void toggleMusic(boolean isPause)
	{
		if ((this.soundPlayer != null) && (Settings.musicEnabled))
		{
			if (isPause)
				this.soundPlayer.pause();
			else
				this.soundPlayer.resume();
		}
	}

	@Override
	public final void send(byte[] msg)
	{
		Logger.log("add msg to send");
		sendBytes(msg);
	}

	@Override
	public final void updateDmSort(HintItem[] items)
	{
		Logger.log("PhoneMajiongActivity updateDMSort");
		Message msg = new Message();
		msg.what = 412;
		msg.obj = items;
		handler.sendMessage(msg);
	}

	/**
	 * num 0 stores the 16 texts and posts 418; 1 posts 419 and 2 posts 420 without touching the
	 * data; other values are ignored.
	 */
	@Override
	public final void showZhanjiToHall(StringBuffer[] sb, int num)
	{
		DebugLog.log("phone-->showZhanjiToHall-->isUpdate=" + num);
		if (num == 0)
		{
			this.zhanjiData = sb;
			handler.sendEmptyMessage(418);
		}
		else if (num == 1)
		{
			handler.sendEmptyMessage(419);
		}
		else if (num == 2)
		{
			handler.sendEmptyMessage(420);
		}
	}

	/**
	 * Toggles the shared PlayerState popup at its anchor; nothing happens before an anchor is set.
	 */
	@Override
	public final void showSmoke()
	{
		if (PlayerState.getInstance(null, null).getAnchor() != null)
			if (!PlayerState.getInstance(null, null).getPopup().isShowing())
				PlayerState.getInstance(null, null).getPopup()
						.showAtLocation(PlayerState.getInstance(null, null).getAnchor(), Gravity.CENTER, 0, 0);
			else
				PlayerState.getInstance(null, null).getPopup().dismiss();
	}

	/**
	 * Timer ticks need no action here.
	 */
	@Override
	public final void onTick(byte seconds)
	{}

	@Override
	public final void handleMatchCommand(int cmd)
	{
		this.dayMatch.sendCommand(cmd);
	}

	/**
	 * On success, sends reconnect command 864 with the uid in valueA, the token in body bytes 0 to
	 * 3 and the last received index in bytes 4 and 5. On failure, asks the player to log in again.
	 * The connection's reconnecting flag is cleared either way, which lets sendHeartbeat run
	 * again.
	 */
	@Override
	public final void onReconnectResult(boolean isSuccess)
	{
		if (isSuccess)
		{
			int large_id = this.player.token;
			short msg_index = this.player.msgIndex;
			int uid = this.player.uid;
			Logger.log("发送重连指令    msg_index = " + msg_index);
			GameMessage packet = new GameMessage();
			packet.cmd = 864;
			packet.target = -1;
			packet.valueA = uid;
			// The index wraps at 65535 and is then cast to short, so values from 32768 up travel
			// as negatives: 40000 becomes -25536. Unlike sendHeartbeat, this does not advance
			// GameConfig.sendIndex.
			packet.index = ((short) (GameConfig.sendIndex % 65535));
			packet.data = BitmapLoader.putInt(packet.data, 0, large_id);
			byte[] tmpArray = packet.data;
			// The index goes low byte first: 0x1234 puts 0x34 in byte 4 and 0x12 in byte 5.
			tmpArray[5] = ((byte) (msg_index >> 8));
			tmpArray[4] = ((byte) msg_index);
			packet.data = tmpArray;
			byte[] reconnectMsg = BitmapLoader.pack(packet);
			byte count = 0;
			// Retries once a second. count is 0 to 11 at the attempts, so a dead link gets 12
			// attempts over about 12 seconds. An interrupt retries without counting.
			while ((this.netConnection != null) && (!this.netConnection.sendReconnect(reconnectMsg)))
			{
				try
				{
					Logger.log("reconnect count=" + count);
					Thread.sleep(1000L);
					if (count <= 10)
					{
						count = (byte) (count + 1);
						continue;
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					continue;
				}
				break;
			}
			if (this.netConnection != null) {
				this.netConnection.reconnecting = false;
			}
			Logger.log("发送重连指令!");
		}
		else
		{
			Logger.log("重新连接失败!");
			Message msg = new Message();
			msg.what = 122;
			msg.arg2 = 1;
			msg.obj = "重连失败,请重新登陆游戏!";
			handler.sendMessage(msg);

			if (this.netConnection != null)
				this.netConnection.reconnecting = false;
		}
	}

	/**
	 * A failed send is retried once after one second, and the retry's result is not checked. With
	 * no connection nothing is sent.
	 */
	public final void sendBytes(byte[] buffer)
	{
		if ((this.netConnection != null) && (!this.netConnection.send(buffer)))
			try
			{
				Thread.sleep(1000L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			finally
			{
				this.netConnection.send(buffer);
			}
	}

	/**
	 * Toggles the settings popup centred on its own view.
	 */
	@Override
	public final void showSettings()
	{
		if (this.settingPopup != null)
			if (!this.settingPopup.isShowing())
				this.settingPopup.showAtLocation(this.settingView, Gravity.CENTER, 0, 0);
			else
				this.settingPopup.dismiss();
	}

	/**
	 * Seat passed to the last showChat call.
	 */
	byte chatSeat;

	@Override
	public final void showChat(byte seat)
	{
		this.chatSeat = seat;
		if ((this.chatPopup != null) && (this.chatPopup.getAnchor() != null))
			if (!this.chatPopup.getPopup().isShowing())
				this.chatPopup.getPopup().showAtLocation(this.chatPopup.getAnchor(), Gravity.CENTER, 0, 0);
			else
				this.chatPopup.getPopup().dismiss();
	}

	@Override
	public final void postLevel(int level)
	{
		Message msg = new Message();
		msg.what = 415;
		msg.obj = level;
		handler.sendMessage(msg);
	}

	@Override
	public final void sendMatchBytes(byte[] buffer)
	{
		Logger.log("add msgno272 to send");
		this.dayMatch.send(buffer);
	}

	/**
	 * Assumes soundPlayer still exists, which is only true before teardown.
	 */
	@Override
	public final void stopMusic()
	{
		this.soundPlayer.stop();
	}

	/**
	 * Sends heartbeat command 839 only while logged in and not reconnecting; onDisconnected clears
	 * loginState, which stops these until a new login.
	 */
	@Override
	public final void sendHeartbeat()
	{
		if ((!this.netConnection.reconnecting) && (this.player != null) && (1 == this.player.loginState))
		{
			GameMessage heartbeatPacket = new GameMessage();
			heartbeatPacket.cmd = 839;
			heartbeatPacket.target = -1;
			// Each heartbeat advances GameConfig.sendIndex. The sent index wraps and turns negative
			// the same way as in onReconnectResult.
			heartbeatPacket.index = ((short) (GameConfig.sendIndex++ % 65535));
			sendBytes(BitmapLoader.pack(heartbeatPacket));
		}
	}

	/**
	 * Acts only at a table. While a game runs it warns that leaving costs coins; otherwise it only
	 * asks for confirmation.
	 */
	@Override
	public final void confirmExitToHall()
	{
		if ((50 != this.stateCode) && (60 == this.stateCode))
		{
			if ((this.settingPopup != null) && (this.settingPopup.isShowing()))
				this.settingPopup.dismiss();
			if (this.game.board.desk.gameRunning)
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
						.setNegativeButton("取消", new EmptyDialogListener(this))
						.setPositiveButton("确认", new GameExitQuickListener(this))
						.show();
			else
				new AlertDialog.Builder(this).setTitle("提示")
						.setMessage("确认退出游戏到大厅？")
						.setNegativeButton("取消", new DismissDialogListener(this))
						.setPositiveButton("确认", new GameExitQuickListenerAlt(this))
						.show();
		}
	}

	/** a notice from the table while it plays in the background (game start, your turn, game over) */
	@Override
	public final void showNotification(String message)
	{
		sendHandlerMessage(140, 0, message);
	}

	/** the table's change-desk button: ask for another table of the room; the new seat (cmd 3) ends the wait */
	@Override
	public final void changeDesk()
	{
		this.game.board.desk.changingDesk = true;
		sendBytes(PacketBuilder.buildChangeDesk(this.player.uid));
	}

	/** a round starts (cmd 4): the chair panel is cleared as for every round (800/9) */
	@Override
	public final void onBankerSet()
	{
		postPanelAction();
	}

	/**
	 * Message 800 with arg1 9 is the chair panel action; onBankerSet sends the same.
	 */
	@Override
	public final void postPanelAction()
	{
		Message msg = new Message();
		msg.what = 800;
		msg.arg1 = 9;
		handler.sendMessage(msg);
	}

	/**
	 * Same teardown as onDestroy, but it does not call super and never exits the process. The
	 * match client is released first and the handler is nulled near the end, after the other
	 * collaborators.
	 */
	protected final void releaseResources()
	{
		if (this.dayMatch != null)
		{
			this.dayMatch.release();
			this.dayMatch = null;
		}
		StatTracker.getInstance().event("quit");
		this.running = false;
		// Threads are not joined; only the flag is cleared and the reference dropped.
		this.timeRunning = false;
		if (this.timeThread != null)
		{
			this.timeRunning = false;
			this.timeThread = null;
		}
		try
		{
			ApplyNoticeDialog.getInstance().release();
			EffectHelper.getInstance(null).release();
			// Each shared panel is fetched with null arguments and then cleared, always in this
			// order.
			StatusPanel.getInstance(null, null);
			StatusPanel.clear();
			PlayerState.getInstance(null, null);
			PlayerState.clear();
			TableController.init(null);
			TableController.clear();
			ChairManager.getInstance(null);
			ChairManager.clear();
			BoardPanel.init(null);
			BoardPanel.clear();
		}
		catch (Exception err)
		{
			Logger.log("Exception err in finishActivity 释放单件");
		}

		if (this.app != null) {
      this.app = null;
		}
		if (this.game != null)
		{
			this.game.release();
			this.game = null;
		}
		if (this.netConnection != null)
		{
			this.netConnection.close();
			this.netConnection = null;
		}
		if (this.soundPlayer != null)
		{
			this.soundPlayer.release();
			this.soundPlayer = null;
		}

		if (this.receivedMsg != null) {
      this.receivedMsg = null;
		}
		if (this.player != null) {
      this.player = null;
		}
		if (this.socketThread != null) {
      this.socketThread = null;
		}
		if (this.heartbeat != null)
		{
			this.heartbeat.running = false;
			this.heartbeat = null;
		}
		if (this.reconnectHeartbeat != null)
		{
			this.reconnectHeartbeat.running = false;
			this.reconnectHeartbeat = null;
		}
		if (handler != null) {
      handler = null;
		}
		// View references are dropped but firstShow stays false.
		releaseHallControls();
		this.hallLayout = null;
		this.settingView = null;
		this.username = null;
		this.userPwd = null;
		this.deviceId = null;

		System.gc();

	}

	private void releaseHallControls()
	{
		try
		{
			this.roomFacaiText = null;
			this.room74Text = null;
			this.roomBufengdingText = null;
			this.roomBufengdingImage = null;
			this.roomFacaiImage = null;
			this.room74Image = null;
			this.roomListView = null;
			this.titleImage = null;
			this.accountImage = null;
			this.accountText = null;
			this.moneyImage = null;
			this.moneyText = null;
			this.roomText = null;
			this.roomImage = null;
			this.musicButton = null;
			this.safeboxButton = null;
			this.feedbackButton = null;
			this.qiehuanButton = null;
			this.shangchengButton = null;
			this.fudaiButton = null;
			this.duihuanButton = null;
			this.fudaiIcon = null;
		}
		catch (Exception err)
		{
			Logger.log("releaseHallControls err :" + err.toString());
		}
	}

	/**
	 * Requests data for the current token, which needs a logged-in player.
	 */
	public final void requestTokenData()
	{
		sendBytes(PacketBuilder.buildTokenRequest(this.player.token));
	}

	/**
	 * Outside the match area (dayMatch state 20) it posts message 123 and sets loginState to 0.
	 * That stops heartbeats and lets a later step-30 timeout be reported.
	 */
	@Override
	public final void onDisconnected()
	{
		if ((this.dayMatch == null) || (this.dayMatch.state != 20))
		{
			Message msg = new Message();
			msg.what = 123;
			msg.obj = "与服务器断开连接,正在重连...";
			handler.sendMessage(msg);
			this.player.loginState = 0;
		}
	}

	/**
	 * Match prize pool, created in onCreate; command 849 pushes bank updates to it.
	 */
	MatchPricePool matchPricePool;
	RelativeLayout hallLayout;

	/**
	 * Music and effect toggles inside the settings popup.
	 */
	ImageView bgMusicToggle;
	ImageView bgEffectToggle;

	private SeekBar volumeSeekBar;
	private PopupWindow settingPopup;
	ImageView rewardPoolBg;
	TextView rewardPoolText;
	ChatPopup chatPopup;
	Button musicButton;
	ImageButton qiehuanButton;
	ImageButton shangchengButton;
	ImageButton fudaiButton;
	ImageButton safeboxButton;
	ImageButton feedbackButton;
	ImageView fudaiIcon;
	ImageButton duihuanButton;
	ImageButton hallButton;

	String signInMoney;

	/**
	 * A payment result for request 1000 with "result" 0 means success; a missing extra defaults to
	 * 1, which counts as failure. On success the start time is recorded before HeartbeatThread
	 * starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 1000) && (data != null))
		{
			int ret = data.getIntExtra("result", 1);
			if (ret == 0)
			{
				Logger.log("PhoneMajiongActivity  支付成功!");
				BitmapLoader.show(this, "正在充值中,请稍后查询", 0, true);
				this.rechargeStartTime = System.currentTimeMillis();
				this.rechargeThread = new HeartbeatThread(this);
				this.rechargeThread.start();
			}
			else
			{
				Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
				Logger.log("PhoneMajiongActivity  支付失败!");
			}
		}
	}

	/**
	 * Time the payment succeeded, set just before rechargeThread starts.
	 */
	long rechargeStartTime;

	/**
	 * Setup order matters: window flags and scale first, then the handler, then everything that
	 * receives the handler, then the threads and popups. Any exception is caught at the end, so
	 * later steps are skipped silently.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow()
					.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
			setRequestedOrientation(0);

			// 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys control game audio.
			setVolumeControlStream(3);

			// scale factors against the 1280x720 design resolution
			if ((0.0F == GameConfig.scaleX) && (0.0F == GameConfig.scaleY))
			{
				// The scale is computed once, while both factors are still zero.
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int widthPixels = dm.widthPixels;
				int heightPixels = dm.heightPixels;
				// The swap puts the longer side in heightPixels, so a portrait report gives the
				// same landscape scale.
				if (heightPixels < widthPixels)
				{
					int tmpValue = heightPixels;
					heightPixels = widthPixels;
					widthPixels = tmpValue;
				}
				// Long side over 1280 and short side over 720. 1920x1080 gives 1.5 and 1.5;
				// 800x480 gives 0.625 and about 0.667, which sets scaleMode 1.
				GameConfig.scaleX = (float) (heightPixels / 1280.0);
				GameConfig.scaleY = (float) (widthPixels / 720.0);
				if ((GameConfig.scaleX < 1.0F) && (GameConfig.scaleY < 1.0F)) {
						GameConfig.scaleMode = 1;
				}
				// A long side of 480 or less, or a short side of 320 or less, forces mode 0 even
				// after mode 1 was set. Otherwise the earlier mode stays.
				if ((heightPixels <= 480) || (widthPixels <= 320)) {
        GameConfig.scaleMode = 0;
        }
			}
			// Copied on every onCreate, even when the scale was computed earlier.
			screenScaleX = GameConfig.scaleX;
			screenScaleY = GameConfig.scaleY;
			statusFlag = GameConfig.scaleMode;

			// Loading screen shown until showHall replaces it.
			setContentView(R.layout.loginwait);

			Intent active = getIntent();
			// "tryaccount" defaults to '0' when present without a value; without the extra,
			// tryAccount stays '\0'.
			if (active.hasExtra("try")) {
				this.tryMode = active.getBooleanExtra("try", false);
			}
			if (active.hasExtra("tryaccount")) {
				this.tryAccount = active.getCharExtra("tryaccount", '0');
			}
			this.username = active.getStringExtra("username");
			this.userPwd = active.getStringExtra("userpwd");
			if (active.hasExtra("rember"))
			{
				this.rememberPwd = active.getBooleanExtra("rember", false);
				Logger.log("rember_pwd = " + this.rememberPwd);
			}

			this.deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			this.deviceId = CodeUtil.encode(CodeUtil.encode(this.deviceId));

			StatTracker.getInstance().setUser(this.username);

			ImageView imgWait = (ImageView) findViewById(R.id.imgWait);
			this.waitAnimation = ((AnimationDrawable) imgWait.getBackground());
			imgWait.getViewTreeObserver().addOnPreDrawListener(new WaitAnimationListener(this));

			// The static handler must exist before anything that is given it (MyApp,
			// DayMatchClient, MatchPricePool, ChatPopup, the panels) and before the threads
			// started below.
			handler = new MessageHandler(this);

			// The application receives the same static handler.
			this.app = ((MyApp) getApplication());
			this.app.setHandler(handler);

			// The lists exist before the connect thread starts, so dealRoomInfoMsg never sees them
			// null.
			this.firstRoomData = new RoomDataList();
			this.secondRoomData = new RoomDataList();
			this.thirdRoomData = new RoomDataList();
			this.fourthRoomData = new RoomDataList();

			// Created but not started; a step and interval are set on it before each request.
			this.heartbeat = new HeartbeatTimer();
			this.heartbeat.setListener(this);

			Logger.log("init DayMatchMain");
			this.dayMatch = new DayMatchClient(this, handler);

			Logger.log("init gskhapplyview");
			ApplyNoticeDialog.getOrCreate(this);

			// This must run before the settings popup, which reads the volume from soundPlayer.
			// Music follows Settings.musicEnabled and effects follow Settings.soundEnabled, and
			// the setting toggles below keep the same pairing.
			if (this.soundPlayer == null)
			{
				this.soundPlayer = SoundPlayer.getInstance(getApplicationContext());
				this.soundPlayer.setMusicEnabled(Settings.musicEnabled);
				this.soundPlayer.setSoundEnabled(Settings.soundEnabled);
				this.soundPlayer.playMusic(R.raw.hall, true);
			}
			// Sound loading, server connection and the watchdog each run on their own thread and
			// start only after the handler, timer and room lists exist.
			new SoundLoadThread(this).start();
			Logger.log("init Socket");
			new ServerConnectThread(this).start();

			this.socketThread = new NetworkWatchdogThread(this);
			this.socketThread.start();

			Resources resources = getResources();
			// Shared width for every record column.
			int contentWidth = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.content_width));
			this.zhanjiView = getLayoutInflater().inflate(R.layout.zhanjipop, null);
			// 1064x646 design pixels; at scale 1.5 the popup is 1596x969.
			this.zhanjiPopup = new PopupWindow(this.zhanjiView, (int) (1064.0F * GameConfig.scaleX),
					(int) (646.0F * GameConfig.scaleY));
			this.zhanjiPopup.setFocusable(false);
			this.zhanjiPopup.setOutsideTouchable(true);
			this.zhanjiPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
			this.zhanjiScroll = ((ScrollView) this.zhanjiView.findViewById(R.id.scroll));
			RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) this.zhanjiScroll.getLayoutParams();
			int scrollTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.scroll_top));
			int scrollLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.scroll_left));
			scrollParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.scroll_width));
			scrollParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.scroll_height));
			scrollParams.setMargins(scrollLeft, scrollTop, 0, 0);

			this.zhanjiClose = ((ImageButton) this.zhanjiView.findViewById(R.id.close));
			RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) this.zhanjiClose.getLayoutParams();
			int closeLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.close_left));
			int closeTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.close_top));
			closeParams.width = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.close_width));
			closeParams.height = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.close_height));
			closeParams.setMargins(closeLeft, closeTop, 0, 0);

			// Sixteen texts in four columns: indices 0 to 3 are headers, 4 to 7 content, 8 to 11
			// final and 12 to 15 end. Column i sits at the first, second, third or forth left
			// margin, and initZhanjiData uses i, i + 4, i + 8 and i + 12 for one column.
			this.zhanjiTexts[0] = ((TextView) this.zhanjiView.findViewById(R.id.firstHead));
			RelativeLayout.LayoutParams firstHeadParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[0].getLayoutParams();
			int headTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.head_top));
			int firstHeadLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.first_left));
			firstHeadParams.width = contentWidth;
			firstHeadParams.setMargins(firstHeadLeft, headTop, 0, 0);

			this.zhanjiTexts[1] = ((TextView) this.zhanjiView.findViewById(R.id.secondHead));
			RelativeLayout.LayoutParams secondHeadParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[1].getLayoutParams();
			int secondHeadLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.second_left));
			secondHeadParams.width = contentWidth;
			secondHeadParams.setMargins(secondHeadLeft, headTop, 0, 0);

			this.zhanjiTexts[2] = ((TextView) this.zhanjiView.findViewById(R.id.thirdHead));
			RelativeLayout.LayoutParams thirdHeadParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[2].getLayoutParams();
			int thirdHeadLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.third_left));
			thirdHeadParams.width = contentWidth;
			thirdHeadParams.setMargins(thirdHeadLeft, headTop, 0, 0);

			this.zhanjiTexts[3] = ((TextView) this.zhanjiView.findViewById(R.id.forthHead));
			RelativeLayout.LayoutParams forthHeadParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[3].getLayoutParams();
			int forthHeadLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.forth_left));
			forthHeadParams.width = contentWidth;
			forthHeadParams.setMargins(forthHeadLeft, headTop, 0, 0);

			this.zhanjiTexts[4] = ((TextView) this.zhanjiView.findViewById(R.id.firstContent));
			RelativeLayout.LayoutParams firstContentParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[4].getLayoutParams();
			int firstContentLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.first_left));
			firstContentParams.width = contentWidth;
			firstContentParams.setMargins(firstContentLeft, 0, 0, 0);

			this.zhanjiTexts[5] = ((TextView) this.zhanjiView.findViewById(R.id.secondContent));
			RelativeLayout.LayoutParams secondContentParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[5].getLayoutParams();
			int secondContentLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.second_left));
			secondContentParams.width = contentWidth;
			secondContentParams.setMargins(secondContentLeft, 0, 0, 0);

			this.zhanjiTexts[6] = ((TextView) this.zhanjiView.findViewById(R.id.thirdContent));
			RelativeLayout.LayoutParams thirdContentParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[6].getLayoutParams();
			int thirdContentLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.third_left));
			thirdContentParams.width = contentWidth;
			thirdContentParams.setMargins(thirdContentLeft, 0, 0, 0);

			this.zhanjiTexts[7] = ((TextView) this.zhanjiView.findViewById(R.id.forthContent));
			RelativeLayout.LayoutParams forthContentParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[7].getLayoutParams();
			int forthContentLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.forth_left));
			forthContentParams.width = contentWidth;
			forthContentParams.setMargins(forthContentLeft, 0, 0, 0);

			this.zhanjiTexts[8] = ((TextView) this.zhanjiView.findViewById(R.id.firstFinal));
			RelativeLayout.LayoutParams firstFinalParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[8].getLayoutParams();
			int finalTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.final_top));
			int firstFinalLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.first_left));
			firstFinalParams.width = contentWidth;
			firstFinalParams.setMargins(firstFinalLeft, finalTop, 0, 0);

			this.zhanjiTexts[9] = ((TextView) this.zhanjiView.findViewById(R.id.secondFinal));
			RelativeLayout.LayoutParams secondFinalParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[9].getLayoutParams();
			int secondFinalLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.second_left));
			secondFinalParams.width = contentWidth;
			secondFinalParams.setMargins(secondFinalLeft, finalTop, 0, 0);

			this.zhanjiTexts[10] = ((TextView) this.zhanjiView.findViewById(R.id.thirdFinal));
			RelativeLayout.LayoutParams thirdFinalParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[10].getLayoutParams();
			int thirdFinalLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.third_left));
			thirdFinalParams.width = contentWidth;
			thirdFinalParams.setMargins(thirdFinalLeft, finalTop, 0, 0);

			this.zhanjiTexts[11] = ((TextView) this.zhanjiView.findViewById(R.id.forthFinal));
			RelativeLayout.LayoutParams forthFinalParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[11].getLayoutParams();
			int forthFinalLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.forth_left));
			forthFinalParams.width = contentWidth;
			forthFinalParams.setMargins(forthFinalLeft, finalTop, 0, 0);

			this.zhanjiTexts[12] = ((TextView) this.zhanjiView.findViewById(R.id.firstEnd));
			RelativeLayout.LayoutParams firstEndParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[12].getLayoutParams();
			int endTop = (int) (GameConfig.scaleY * resources.getDimension(R.dimen.end_top));
			int firstEndLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.first_left));
			firstEndParams.width = contentWidth;
			firstEndParams.setMargins(firstEndLeft, endTop, 0, 0);

			this.zhanjiTexts[13] = ((TextView) this.zhanjiView.findViewById(R.id.secondEnd));
			RelativeLayout.LayoutParams secondEndParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[13].getLayoutParams();
			int secondEndLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.second_left));
			secondEndParams.width = contentWidth;
			secondEndParams.setMargins(secondEndLeft, endTop, 0, 0);

			this.zhanjiTexts[14] = ((TextView) this.zhanjiView.findViewById(R.id.thirdEnd));
			RelativeLayout.LayoutParams thirdEndParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[14].getLayoutParams();
			int thirdEndLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.third_left));
			thirdEndParams.width = contentWidth;
			thirdEndParams.setMargins(thirdEndLeft, endTop, 0, 0);

			this.zhanjiTexts[15] = ((TextView) this.zhanjiView.findViewById(R.id.forthEnd));
			RelativeLayout.LayoutParams forthEndParams = (RelativeLayout.LayoutParams) this.zhanjiTexts[15].getLayoutParams();
			int forthEndLeft = (int) (GameConfig.scaleX * resources.getDimension(R.dimen.forth_left));
			forthEndParams.width = contentWidth;
			forthEndParams.setMargins(forthEndLeft, endTop, 0, 0);

			try
			{
				// A failure here is logged and setup goes on to the settings popup.
				this.timeThread = new ClockThread(this);
				this.timeThread.start();
			}
			catch (Exception err)
			{
				Logger.log("Exception err in initTimeThread " + err.toString());
			}

			this.settingView = getLayoutInflater().inflate(
					R.layout.setting_main, null);
			// 720x405 design pixels, not focusable and closed by touching outside.
			this.settingPopup = new PopupWindow(this.settingView,
					(int) (720.0F * GameConfig.scaleX),
					(int) (405.0F * GameConfig.scaleY));

			this.settingPopup.setFocusable(false);
			this.settingPopup.setOutsideTouchable(true);

			this.settingPopup.setBackgroundDrawable(new BitmapDrawable(
					getApplicationContext().getResources()));
			this.volumeSeekBar = ((SeekBar) this.settingView
					.findViewById(R.id.syssetting_seekbar_volume));
			this.bgMusicToggle = ((ImageView) this.settingView
					.findViewById(R.id.syssetting_cb_bgmusic));
			this.bgEffectToggle = ((ImageView) this.settingView
					.findViewById(R.id.syssetting_cb_bgeffect));

			RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) this.volumeSeekBar
					.getLayoutParams();

			// Seek bar 141 design pixels from the top; the two toggles sit at left 57 and 372,
			// both 249 from the top.
			int top = (int) (GameConfig.scaleY * 141.0F);

			params.setMargins(0, top, 0, 0);

			params = (RelativeLayout.LayoutParams) this.bgMusicToggle
					.getLayoutParams();

			int leftmargine = (int) (GameConfig.scaleX * 57.0F);
			top = (int) (GameConfig.scaleY * 249.0F);
			int toggleWidth = (int) (GameConfig.scaleX * 289.0F);
			int toggleHeight = (int) (GameConfig.scaleY * 60.0F);

			// Each toggle is 289x60 design pixels.
			params.width = toggleWidth;
			params.height = toggleHeight;
			params.setMargins(leftmargine, top, 0, 0);

			params = (RelativeLayout.LayoutParams) this.bgEffectToggle
					.getLayoutParams();

			leftmargine = (int) (GameConfig.scaleX * 372.0F);
			top = (int) (GameConfig.scaleY * 249.0F);
			toggleWidth = (int) (GameConfig.scaleX * 289.0F);
			toggleHeight = (int) (GameConfig.scaleY * 60.0F);

			params.width = toggleWidth;
			params.height = toggleHeight;
			params.setMargins(leftmargine, top, 0, 0);

			// Needs soundPlayer from earlier in onCreate.
			this.volumeSeekBar.setProgress(this.soundPlayer.getVolume());
			// Each toggle shows its pressed image while its setting is on.
			if (Settings.musicEnabled) {
        this.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_press);
      }
      else {
				this.bgMusicToggle.setBackgroundResource(R.drawable.setting_bgmusic_normal);
      }
			if (Settings.soundEnabled) {
        this.bgEffectToggle.setBackgroundResource(R.drawable.setting_gmusic_press);
      } else {
    	this.bgEffectToggle.setBackgroundResource(R.drawable.setting_gmusic_normal);
      }
		    this.volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

			this.bgMusicToggle.setOnClickListener(new MusicToggleClickListener(this));

		    this.bgEffectToggle.setOnClickListener(new GmusicToggleClickListener(this));

			// Both receive the static handler, so they must come after it.
			this.matchPricePool = new MatchPricePool(this, handler);
			this.chatPopup = new ChatPopup(this, handler);

			// Shared panels are created with this activity and the handler, and report back
			// through its listener methods.
			PlayerState.getInstance(this, handler).setListener(this);
			StatusPanel.getInstance(this, handler).setListener(this);

			TableController.init(this);
			TableController.setListener(this);

			ChairManager.getInstance(this);
			ChairManager.setListener(this);

			BoardPanel.init(this);
			BoardPanel.setListener(this);

			kefuView = getLayoutInflater().inflate(R.layout.kefu, null);
			// 1.5 times 499x387 design pixels; at scale 1 that is 748x580.
			kefuPopup = new PopupWindow(this.kefuView,	
					(int) (499.0F * GameConfig.scaleX*1.5),
					(int) (387.0F * GameConfig.scaleY*1.5));
			// Unlike the other popups it takes focus and ignores outside touches, so only
			// kefuClose dismisses it.
			kefuPopup.setFocusable(true);
			kefuPopup.setOutsideTouchable(false);
			kefuPopup.setBackgroundDrawable(new BitmapDrawable(getResources()));
			this.kefuClose = ((ImageButton) this.kefuView.findViewById(R.id.kefu_close));
			RelativeLayout.LayoutParams btlp = (RelativeLayout.LayoutParams) this.kefuClose.getLayoutParams();
			btlp.width = (int) (GameConfig.scaleX * getResources().getDimension(R.dimen.btn_close_width));
			btlp.height = (int) (GameConfig.scaleY * getResources().getDimension(R.dimen.btn_close_height));
			this.kefuClose.setOnClickListener(new CloseDialogClickListener(this));
			Logger.log("MatchPricePool Init");
      EffectHelper.getInstance(this);
		}
		catch (Exception err)
		{
			Logger.log("Exception in phonemajiong onCreate " + err.toString());
		}
	}

	/**
	 * super.onDestroy runs first, then the same teardown as releaseResources. ApplyNoticeDialog
	 * has its own try. An exception in the later panel clears skips the remaining steps, including
	 * the exit check.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			super.onDestroy();
			Logger.log("phoneactivity ondestroy");

			if (this.dayMatch != null)
			{
				this.dayMatch.release();
				this.dayMatch = null;
			}
			this.running = false;
			this.timeRunning = false;
			if (this.timeThread != null)
			{
				this.timeRunning = false;
				this.timeThread = null;
			}
			try
			{
				ApplyNoticeDialog.getInstance().release();
			}
			catch (Exception err)
			{
				Logger.log("Exception err in ApplyNoticeDialog.getInstance().release() " + err.toString());
			}
      EffectHelper.getInstance(null).release();
      StatusPanel.getInstance(null, null);
      StatusPanel.clear();
      PlayerState.getInstance(null, null);
      PlayerState.clear();
      TableController.init(null);
      TableController.clear();
      ChairManager.getInstance(null);
      ChairManager.clear();
      BoardPanel.init(null);
      BoardPanel.clear();
			if (this.app != null) {
        this.app = null;
      }
			if (this.game != null)
			{
				this.game.release();
				this.game = null;
			}
			if (this.netConnection != null)
			{
				this.netConnection.close();
				this.netConnection = null;
			}
			if (this.soundPlayer != null)
			{
				this.soundPlayer.release();
				this.soundPlayer = null;
			}
			if (this.receivedMsg != null) {
        this.receivedMsg = null;
      }
			if (this.player != null) {
        this.player = null;
      }
			if (this.socketThread != null) {
        this.socketThread = null;
      }
			if (this.heartbeat != null)
			{
				this.heartbeat.running = false;
				this.heartbeat = null;
			}
			if (this.reconnectHeartbeat != null)
			{
				this.reconnectHeartbeat.running = false;
				this.reconnectHeartbeat = null;
			}
			if (handler != null) {
        handler = null;
      }
			releaseHallControls();
			this.hallLayout = null;
			this.settingView = null;
			this.username = null;
			this.userPwd = null;
			this.deviceId = null;
			System.gc();

			// Set by setExitFlag; it ends the process only after the cleanup above.
			if (this.exitFlag) {
        System.exit(0);
      }
		}
		catch (Exception err)
		{
			Logger.log("Exception in phonemajiongActivity err:" + err.toString());
		}
	}

	/**
	 * Menu toggles settings. Back closes the topmost layer or asks before leaving; the choice
	 * depends on the match state first and then on stateCode. Both keys report the event as
	 * handled, and other keys go to the default handling, as does any key after an exception.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		try
		{
			handled = true;
			if (KeyEvent.KEYCODE_MENU == keyCode)
			{
				if (this.settingPopup != null)
					if (!this.settingPopup.isShowing())
						this.settingPopup.showAtLocation(this.settingView, 
								Gravity.CENTER, 0, 0);
					else
						this.settingPopup.dismiss();
			}
			else if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				// Menu and back are always reported as handled, so the default
				// back action never runs from here.
				if ((this.zhanjiPopup != null) && (this.zhanjiPopup.isShowing()))
				{
					// The record popup closes and the same back press still goes on to the checks
					// below.
					this.zhanjiPopup.dismiss();
				}
				if (this.dayMatch != null)
				{
					DebugLog.log("onkeydown--dmclientState=" + this.dayMatch.state);
				}
				// In the match area, back closes the match, info or rank popup in that order. With
				// none open, it asks about leaving, warning only when the match has started.
				if ((this.dayMatch != null) && (20 == this.dayMatch.state))
				{
					DebugLog.log("onkeydown--11111111");

					if ((this.dayMatch.getMatchPopup() != null) && (this.dayMatch
							.getMatchPopup().isShowing()))
					{
						this.dayMatch.getMatchPopup().dismiss();
					}
					else if ((this.dayMatch.getInfoPopup() != null) 
							&& (this.dayMatch
							.getInfoPopup().isShowing()))
					{
						this.dayMatch.getInfoPopup().dismiss();
					}
					else if ((this.dayMatch.getRankPopup() != null) && (this.dayMatch.getRankPopup().isShowing()))
					{
						this.dayMatch.getRankPopup().dismiss();
					}
					else
					{
						DebugLog.log("doOnKeyDown()");
						if ((this.dayMatch.gameView != null) 
							&& (this.dayMatch.gameView.matchStarted)) {
							new AlertDialog.Builder(this).setTitle("提示").setMessage("您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!")
									.setNegativeButton("取消", new SkipDialogListener(this))
									.setPositiveButton("确认", new MatchForceExitListener(this))
									.show();
						}
						else {
							new AlertDialog.Builder(this).setTitle("提示").setMessage("比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!")
									.setNegativeButton("取消", new DismissClickListener(this))
									.setPositiveButton("确认", new MatchExitConfirmListener(this))
									.show();
						}
					}

				}
				else if (50 == this.stateCode)
				{
					// 0 is View.VISIBLE. In the lobby, back first hides the room list and settings
					// before asking anything.
					if (((this.roomListView != null) && (this.roomListView.getVisibility() == 0)) || ((this.settingPopup != null) && (this.settingPopup.isShowing())))
					{
						if (this.settingPopup != null) {
              this.settingPopup.dismiss();
            }
						if (this.roomListView != null) {
              this.roomListView.setVisibility(4);
            }
					}
					else if ((49 == this.tryAccount) && (this.player != null) && (1 == this.player.loginState))
					{
						// A logged-in trial account is offered an edit of nickname and password
						// instead of a plain exit prompt.
						new AlertDialog.Builder(this).setTitle("退出提示").setMessage("是否修改个性昵称和密码?").setNegativeButton("退出", new LogoutConfirmListenerAlt(this))
								.setPositiveButton("修改", new ModifyAccountListener(this))
								.show();
					}
					else
					{
						new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出游戏？")
								.setNegativeButton("取消", new CancelDialogListener(this))
								.setPositiveButton("确认", new LogoutConfirmListener(this))
								.show();
					}
				}
				else if (60 == this.stateCode)
				{
					// At a table, the dialogs match confirmExitToHall, but with their own listener
					// classes.
					if ((this.settingPopup != null) && (this.settingPopup.isShowing()))
						this.settingPopup.dismiss();
					else if (this.game.board.desk.gameRunning)
						new AlertDialog.Builder(this).setTitle("提示").setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
								.setNegativeButton("取消", new IgnoreDialogListener(this))
								.setPositiveButton("确认", new GameExitConfirmListener(this))
								.show();
					else
						new AlertDialog.Builder(this).setTitle("提示").setMessage("确认退出游戏到大厅？")
								.setNegativeButton("取消", new CloseDialogListener(this))
								.setPositiveButton("确认", new GameExitConfirmListenerAlt(this))
								.show();
				}
			}
			else
			{
				handled = super.onKeyDown(keyCode, event);
			}
			return handled;
		}
		catch (Exception err)
		{
			Logger.log("PhoneMajiongActivity onKeyDown err:" + err.toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// toggleMusic acts only while Settings.musicEnabled is on.
		toggleMusic(true);
		// Music pauses before the activity is paused; onRestart resumes it.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart()
	{
		toggleMusic(false);
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		// The table, if any, is told to resume; the existing note on onStop explains what this
		// clears.
		super.onResume();
		MobclickAgent.onResume(this);
		if (this.game != null) {
      this.game.resume();
    }
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// the table keeps playing in the background and notifies; GameController.resume clears it
		if (this.game != null)
			this.game.board.desk.inBackground = true;
	}

	/**
	 * Touches not taken by a view close the settings popup and hide the room list, and are then
	 * passed on unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (this.settingPopup != null) {
			this.settingPopup.dismiss();
		}
		if ((this.roomListView != null) && (this.roomListView.getVisibility() == 0)) {
			this.roomListView.setVisibility(4);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{}

	/**
	 * The three toggles below act only when the match client has the matching anchor, showing the
	 * popup centred or dismissing it.
	 */
	@Override
	public final void toggleMatchPopup()
	{
		if (this.dayMatch != null)
		{
			Logger.log("竞技场按钮！");
			if (this.dayMatch.getMatchAnchor() != null) {
				if (!this.dayMatch.getMatchPopup().isShowing()) {
					this.dayMatch.getMatchPopup().showAtLocation(this.dayMatch.getMatchAnchor(), 
							Gravity.CENTER, 0, 0);
				} else {
					this.dayMatch.getMatchPopup().dismiss();
				}
			}
		}
	}

	@Override
	public final void toggleDayMatchPopup()
	{
		if ((this.dayMatch != null) 
				&& (this.dayMatch.getDayAnchor() != null)) {
			if (!this.dayMatch.getRankPopup().isShowing()) {
				this.dayMatch.getRankPopup().showAtLocation(this.dayMatch.getDayAnchor(), 
						Gravity.CENTER, 0, 0);
			} else {
				this.dayMatch.getRankPopup().dismiss();
			}
		}
	}

	@Override
	public final void toggleMatchInfoPopup()
	{
		if ((this.dayMatch != null) 
				&& (this.dayMatch.getInfoAnchor() != null)) {
			if (!this.dayMatch.getInfoPopup().isShowing()) {
				this.dayMatch.getInfoPopup().showAtLocation(this.dayMatch.getInfoAnchor(), 
						Gravity.CENTER, 0, 0);
			} else {
				this.dayMatch.getInfoPopup().dismiss();
			}
		}
	}

	/**
	 * Fills the record popup from zhanjiData, which needs all 16 entries and a non-empty first
	 * character in each header. It opens the popup only in the match area (state 20). The close
	 * listener is set on every call.
	 */
	public final void initZhanjiData()
	{
		DebugLog.log("case 410 战绩初始赋值");

		if (this.zhanjiPopup != null)
		{
			// the first character of each header marks the color: '0' blue, '1' red
			for (byte i = 0; i < 4; i = (byte) (i + 1)) {
				// -16776961 is 0xFF0000FF (opaque blue) and -65536 is 0xFFFF0000 (opaque red). A
				// header with another first character keeps its current color.
				if (this.zhanjiData[i].toString().charAt(0) == '0')
				{
					this.zhanjiTexts[i].setTextColor(-16776961);
					this.zhanjiTexts[(i + 4)].setTextColor(-16776961);
					this.zhanjiTexts[(i + 8)].setTextColor(-16776961);
					this.zhanjiTexts[(i + 12)].setTextColor(-16776961);
				}
				else if (this.zhanjiData[i].toString().charAt(0) == '1')
				{
					this.zhanjiTexts[i].setTextColor(-65536);
					this.zhanjiTexts[(i + 4)].setTextColor(-65536);
					this.zhanjiTexts[(i + 8)].setTextColor(-65536);
					this.zhanjiTexts[(i + 12)].setTextColor(-65536);
				}
				// Headers show without the color digit: "1Name" shows "Name" in red.
				this.zhanjiTexts[i].setText(this.zhanjiData[i].toString().substring(1));
			}
			// Rows 4 to 15 are shown as they are.
			for (byte i = 4; i < 16; i = (byte) (i + 1)) {
        zhanjiTexts[i].setText(this.zhanjiData[i].toString());
      }
			DebugLog.log("case 410 即将打开战绩");
			if (this.dayMatch.state == 20)
			{
				DebugLog.log("case 410 打开战绩");

				this.zhanjiPopup.showAtLocation(this.zhanjiView, Gravity.CENTER, 0, 0);
			}
			this.zhanjiClose.setOnClickListener(new DismissPopupClickListener(this));
		}
	}

	/**
	 * Cleared by teardown.
	 */
	boolean timeRunning = true;
	/**
	 * Time text found in showHall.
	 */
	TextView timeText;
	private View zhanjiView = null;
	PopupWindow zhanjiPopup;
	private ScrollView zhanjiScroll;
	private ImageButton zhanjiClose;
	/**
	 * The 16 record texts, indexed as in onCreate.
	 */
	private TextView[] zhanjiTexts = new TextView[16];
	/**
	 * Customer-service popup built in onCreate.
	 */
	PopupWindow kefuPopup;
	private ImageButton kefuClose;
}
