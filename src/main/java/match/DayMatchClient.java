/*
 * Runs the daily match client. connect opens a separate connection on a daemon reader thread, logs
 * in, and feeds each decoded frame to dispatch. Hall replies update the fields here and reach the
 * screen through handler messages and MatchCallback calls, while game frames go to GameView. A
 * TickTimer re-requests the list every countdownSeconds, and a Countdown counts waiting time after
 * applying. The reader, timer and UI threads all touch these fields. The UI-thread methods fill
 * three popups built in the constructor.
 */
package match;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Countdown;
import app.core.CountdownTimer;
import app.core.DebugLog;
import app.core.GameConfig;
import app.core.TickListener;
import app.core.TickTimer;
import app.core.TimeListener;
import app.daymatch.ApplyListAdapter;
import app.daymatch.Effect;
import app.daymatch.HallListAdapter;
import app.mahjong.hint.HintItem;
import app.mahjong.table.GameView;
import app.matches.MatchInfo;
import app.matches.MatchListLoader;
import arena.MatchCallback;
import com.melvitix.GameMessage;
import com.net.ActivityListener;
import com.net.NetConnection;
import com.util.BitmapLoader;
import draw.PrizeFinder;
import protocol.MatchPacketBuilder;

/**
 * 日赛客户端: 自己的比赛服务器连接 (主机同游戏服务器, 端口 com.util.GameConfig.matchPort), 用大厅登录
 * 交来的帐号登录, 取比赛列表, 在竞技场的三个弹出框 (比赛列表, 比赛信息与报名, 排名) 里显示, 报名, 等开赛,
 * 把牌局消息交给 GameView; 开赛, 结果, 取消, 提示等通过界面的 handler 消息 (2, 410-426) 交给界面.
 * 状态 state: 10 大厅, 20 在竞技场 (已报名或比赛中).
 */
public final class DayMatchClient implements Effect, TickListener, TimeListener, ActivityListener {
	/** 报名费: 金币或门票 */
	static final String[] FEES = {"金币报名", "门票报名"};

	/**
	 * Set by each constructor call, used by the static reset, and cleared by release.
	 */
	private static DayMatchClient instance;

	public int state = 10;
	public volatile boolean connected;
	public volatile boolean loggedIn;
	/** 点了竞技场按钮, 登录并取到列表后打开比赛列表 */
	public volatile boolean loggingIn;
	/** 已报名 matchInfo */
	public volatile boolean joined;
	/** 下次 updateState 重新取列表 */
	public boolean needsRefresh;
	public boolean rematchPending;
	/** 424 时打开一次比赛信息框 */
	public boolean showPending;
	/** 报名后到比赛结果为止 */
	public boolean waitingResult;
	/** 比赛列表每隔这么多秒刷新一次 */
	public int countdownSeconds = 10;
	/**
	 * The pending values take what START carries; START copies them into gameId, matchIndex and
	 * subMatchIndex only when no GameView exists yet.
	 */
	public int gameId, pendingGameId;
	public int matchIndex, pendingMatchIndex;
	/** 比赛的第几轮 */
	public int subMatchIndex, pendingSubMatchIndex;
	public int roomId, tableId, seatId;
	/** 报名了的 (或默认的) 比赛 */
	public MatchInfo matchInfo;
	public GameView gameView;
	public NetConnection connection;
	/** 出牌倒计时, 显示在 GameView 的计时框里 */
	public CountdownTimer timer = new CountdownTimer();
	/** 报名后已等待的秒数 */
	public Countdown waitTask;
	/** 比赛列表的刷新倒计时 */
	public TickTimer updateTask;

	private final Activity activity;
	private final MatchCallback callback;
	private final Handler handler;
	private String user, nickname, password, deviceId;
	/** 比赛服务器列出的比赛, 与列表行同序 */
	private final List<MatchInfo> listed = new ArrayList<MatchInfo>();
	/** 比赛信息框里的比赛 */
	private MatchInfo selected;
	private int fee;
	private int rank, level;
	/** 最后一句聊天的时间 (SystemClock.uptimeMillis) */
	private volatile long chatTime;
	private HintItem[] hints;

	private final PopupWindow matchPopup, infoPopup, rankPopup;
	private final HallListAdapter hallAdapter;
	private final ApplyListAdapter applyAdapter;
	private final TextView infoText, infoStatus, rankText;
	private final Button applyButton;

	/** activity 是界面, 也是比赛的回调; handler 收 2, 410-426 */
	public <A extends Activity & MatchCallback> DayMatchClient(A activity, Handler handler) {
		this.activity = activity;
		this.callback = activity;
		this.handler = handler;
		// A newer client replaces the older one here, so the static reset then acts on the newest.
		instance = this;

		ListView list = new ListView(activity);
		hallAdapter = new HallListAdapter(activity, new ArrayList());
		// The adapter calls onItemClick with a row position that indexes listed, so the rows and
		// listed must stay in the same order.
		hallAdapter.setListener(this);
		list.setAdapter(hallAdapter);
		matchPopup = popup(column(title("竞技场"), list));

		infoText = text("");
		infoStatus = text("");
		ListView fees = new ListView(activity);
		applyAdapter = new ApplyListAdapter(activity, Arrays.asList(FEES));
		fees.setAdapter(applyAdapter);
		fees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// fee is the FEES index, 0 for coins and 1 for a ticket, and is sent unchanged in
				// buildApply.
				fee = position;
				applyAdapter.setSelectedIndex(position);
				applyAdapter.notifyDataSetChanged();
			}
		});
		applyButton = new Button(activity);
		applyButton.setText("报名");
		applyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				apply();
			}
		});
		infoPopup = popup(column(infoText, fees, infoStatus, applyButton));

		rankText = text("");
		rankPopup = popup(column(title("排行榜"), rankText));
	}

	public void setLoginInfo(String user, String nickname, String password, String deviceId) {
		this.user = user;
		this.nickname = nickname;
		this.password = password;
		this.deviceId = deviceId;
	}

	/* ---- 连接 ---- */

	/** 在后台线程连上比赛服务器, 登录, 然后收信直到连接关掉 */
	public void connect() {
		// Only one connection runs at a time; the reader thread clears the field when it ends, so
		// a later call connects again.
		if (connection != null) {
			return;
		}
		final NetConnection c = new NetConnection("server.example", com.util.GameConfig.matchPort);
		connection = c;
		c.setListener(this);
		Thread reader = new Thread("match-client") {
			public void run() {
				// connect runs on the reader thread, so the caller's thread is not held while the
				// connection is set up.
				if (!c.connect()) {
					DebugLog.log("连接竞技场失败");
					connection = null;
					return;
				}
				connected = true;
				c.start();
				// The login goes first; its reply arrives as LOGIN in dispatch, which then asks
				// for the list.
				c.send(MatchPacketBuilder.buildLogin(user, password, deviceId, nickname));
				try {
					// The loop ends when release or a newer connect replaces connection, or when
					// the connection closes; a null frame means nothing is waiting yet, so the
					// thread sleeps 20 ms and polls again.
					while (c == connection && !c.closed) {
						byte[] frame = c.read();
						if (frame == null) {
							Thread.sleep(20);
						} else {
							dispatch(decode(frame));
						}
					}
				} catch (InterruptedException e) {
					DebugLog.log("match reader " + e);
				}
				// 连接被关掉 (退赛, 弃权, 退出, 登录被拒, 重连失败): 下次点竞技场重新登录
				connected = false;
				// The field is cleared only if it still holds this connection, so a newer one set
				// meanwhile is kept.
				if (connection == c) {
					connection = null;
				}
				loggedIn = false;
				// Status 0 marks the match as not listed; list sets it back to 1 when the server
				// lists it again.
				if (matchInfo != null) {
					matchInfo.status = 0;
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void onDisconnected() {
	}

	/** 比赛连接断了又连上: 重新登录 (比赛中的玩家回到牌桌) 后才能再发; 连不上: 比赛中的玩家看到 426 */
	public void onReconnectResult(boolean isSuccess) {
		NetConnection c = connection;
		if (isSuccess && c != null) {
			c.sendReconnect(MatchPacketBuilder.buildLogin(user, password, deviceId, nickname));
			c.reconnecting = false;
		} else if (!isSuccess && state == 20) {
			// Only a player in the arena (state 20) is told the reconnect failed.
			handler.sendEmptyMessage(426);
		}
	}

	public void send(byte[] bytes) {
		NetConnection c = connection;
		if (c != null) {
			c.send(bytes);
		}
	}

	/** 一个命令 (GameView 的按钮 id, 如 READY) 给比赛服务器 */
	public void sendCommand(int id) {
		send(MatchPacketBuilder.buildGame(id, 0));
	}

	static GameMessage decode(byte[] b) {
		// Little-endian frame: 2-byte target and cmd, four single bytes, two 4-byte ints, then
		// exactly data.length payload bytes, a 4-byte num and a 2-byte index; a shorter frame
		// makes ByteBuffer throw BufferUnderflowException.
		ByteBuffer in = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		GameMessage m = new GameMessage();
		m.target = in.getShort();
		m.cmd = in.getShort();
		m.seat = in.get();
		m.flag = in.get();
		m.headerFlag3 = in.get();
		m.headerFlag4 = in.get();
		m.valueA = in.getInt();
		m.valueB = in.getInt();
		in.get(m.data);
		m.num = in.getInt();
		m.index = in.getShort();
		return m;
	}

	/** 收信线程上处理一帧 */
	void dispatch(GameMessage m) throws InterruptedException {
		if (m.cmd == MatchPacketBuilder.GAME) {
			// 牌局消息等 GameView 建好 (421 在界面线程上建)
			while (gameView == null && connection != null) {
				Thread.sleep(20);
			}
			// If connection was cleared while waiting, no view exists and the frame is dropped.
			GameView view = gameView;
			if (view == null) {
				return;
			}
			// Each OPTIONS frame restarts the turn countdown from GameConfig.timeoutSeconds, shows
			// the starting value at once, and sends later ticks to the view.
			if (m.valueA == MatchPacketBuilder.OPTIONS && timer != null) {
				timer.seconds = GameConfig.timeoutSeconds;
				timer.setListener(view);
				view.onTick(timer.seconds);
				timer.start();
			}
			view.dealMessage(m);
			return;
		}
		if (m.cmd != MatchPacketBuilder.HALL) {
			return;
		}
		byte[] d = m.data;
		switch (m.valueA) {
		case MatchPacketBuilder.LOGIN:
			if (m.valueB == 1) {
				// A successful login requests the list at once and starts the refresh countdown,
				// whose expiry is handled in onRemainingChanged.
				loggedIn = true;
				send(MatchPacketBuilder.buildList());
				updateTask = new TickTimer();
				updateTask.seconds = countdownSeconds;
				updateTask.setListener(this);
				updateTask.start();
			} else {
				// A refused login ends the arena attempt and closes the connection, which ends the
				// reader loop, and shows the server's reason from the first 64 bytes.
				loggingIn = false;
				connection.close();
				post(410, 5, 0, text(d, 0, 64));
			}
			break;
		case MatchPacketBuilder.LIST:
			list(m.valueB, d);
			break;
		case MatchPacketBuilder.APPLY:
			if (m.valueB == 1) {
				joined = true;
				state = 20;
				// The accepted match id is the int at the start of the payload.
				matchInfo = find(BitmapLoader.readInt(d, 0));
				waitingResult = true;
				waitTask = new Countdown();
				waitTask.setListener(this);
				waitTask.start();
				post(410, 5, 0, "报名成功,请等待开赛");
				// The list is requested again so its rows show the new application.
				send(MatchPacketBuilder.buildList());
			} else {
				post(410, 5, 0, text(d, 0, 64));
			}
			break;
		case MatchPacketBuilder.START: {
			// START payload: ints at 0, 4, 8, 12 and 16 hold the match id, room, table, seat and
			// game id, and byte 20 holds the round.
			ByteBuffer in = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
			MatchInfo info = find(in.getInt(0));
			roomId = in.getInt(4);
			tableId = in.getInt(8);
			seatId = in.getInt(12);
			pendingGameId = in.getInt(16);
			// indexOf gives -1 when the match is not in the current list.
			pendingMatchIndex = listed.indexOf(info);
			pendingSubMatchIndex = d[20];
			if (waitTask != null) {
				waitTask.stop();
			}
			if (gameView == null) {
				// 重新登录时比赛还在进行: 回到这场比赛的牌桌 (81/82 跟着来), 比赛信息框显示已报名
				joined = true;
				matchInfo = info;
				state = 20;
				gameId = pendingGameId;
				matchIndex = pendingMatchIndex;
				subMatchIndex = pendingSubMatchIndex;
				GameConfig.minId = gameId;
				handler.sendEmptyMessage(424);
				handler.sendEmptyMessage(421);
			} else if (!gameView.matchStarted) {
				// With a table open but its match not started, the player is asked whether to
				// enter this round.
				post(410, 2, 0, "您报名的[" + getMatchName() + "]第" + d[20] + "轮比赛开始了,是否进入?");
			}
			break;
		}
		case MatchPacketBuilder.RESULT:
			// 回到大厅状态 (411) 排在这一局的战绩 (418) 之后: 战绩框只在状态 20 时打开
			handler.sendEmptyMessage(411);
			// needsRefresh makes the next updateState re-request the list, and showPending lets
			// 424 open the info popup once.
			needsRefresh = true;
			showPending = true;
			if (gameView != null) {
				gameView.matchStarted = false;
			}
			// A positive valueB is the final place: 3 gives "3名,奖励:" followed by what PrizeFinder
			// finds for place 3 in matchInfo.prizes; otherwise the server's text (up to 100 bytes)
			// goes out with code 2.
			if (m.valueB > 0) {
				callback.postMatchResult(0, m.valueB + "名,奖励:" + PrizeFinder.findPrize(m.valueB, matchInfo.prizes));
			} else {
				callback.postMatchResult(2, text(d, 0, 100));
			}
			break;
		case MatchPacketBuilder.RANK:
			callback.postRank(m.valueB);
			break;
		case MatchPacketBuilder.LEVEL:
			callback.postLevel(m.valueB);
			break;
		case MatchPacketBuilder.HINTS: {
			// The payload holds valueB entries of 20 bytes, a name of up to 16 bytes then a 4-byte
			// score; entry 2 (place 3) reads its name at 40 and its score at 56.
			HintItem[] items = new HintItem[m.valueB];
			for (int i = 0; i < items.length; i++) {
				items[i] = new HintItem();
				items[i].place = i + 1;
				items[i].name = text(d, i * 20, 16);
				items[i].score = BitmapLoader.readInt(d, i * 20 + 16);
			}
			callback.updateDmSort(items);
			break;
		}
		case MatchPacketBuilder.CANCEL:
			// 411 is queued before 416, so the hall state is restored before the cancel text is
			// handled.
			handler.sendEmptyMessage(411);
			post(416, 0, 0, text(d, 0, 100));
			break;
		case MatchPacketBuilder.NOTICE:
			post(410, 5, 0, text(d, 0, 100));
			break;
		case MatchPacketBuilder.CHAT:
			if (gameView != null) {
				gameView.board.chatText = text(d, 0, 200);
			}
			// 像普通牌桌的聊天泡泡, 最后一句 3 秒后收起
			chatTime = SystemClock.uptimeMillis();
			// chatTime lets hideChatPanel ignore the delayed hide of an earlier line: a second
			// line at 2 s keeps the bubble until 5 s.
			handler.sendMessageDelayed(handler.obtainMessage(410, 1, 2), 3000);
			post(410, 1, 1, text(d, 0, 200));
			break;
		default:
			break;
		}
	}

	/** 列表: 与比赛列表 XML 里的比赛对上, 行交给界面 (413), 点过竞技场按钮就打开比赛列表 */
	private void list(int count, byte[] d) {
		List rows = new ArrayList();
		listed.clear();
		for (int i = 0; i < count; i++) {
			// Each entry takes 8 bytes: the match id int at 0, a state byte at 4, and bytes 5 and
			// 6 shown as "x/y人". Ids missing from the cached list are skipped, so rows and listed
			// stay aligned.
			MatchInfo info = find(BitmapLoader.readInt(d, i * 8));
			if (info == null) {
				continue;
			}
			info.status = 1;
			listed.add(info);
			Map row = new HashMap();
			row.put("title", info.mainTitle);
			row.put("text", info.title + "  " + d[i * 8 + 5] + "/" + d[i * 8 + 6] + "人");
			row.put("state", String.valueOf(d[i * 8 + 4]));
			rows.add(row);
		}
		// With nothing joined or chosen yet, the first listed match becomes the default.
		if (matchInfo == null && !listed.isEmpty()) {
			matchInfo = listed.get(0);
		}
		callback.postMatchList(rows);
		// loggingIn 在界面线程上看: 竞技场按钮也在那里先看 status 再设 loggingIn
		handler.post(new Runnable() {
			public void run() {
				if (loggingIn) {
					loggingIn = false;
					post(410, 5, 0, "登陆竞技场成功");
					if (!matchPopup.isShowing()) {
						callback.toggleMatchPopup();
					}
				}
			}
		});
	}

	private MatchInfo find(int matchId) {
		// The match list is loaded from raw on first use; an unknown id, or a list that is still
		// missing, gives null.
		if (GameConfig.cachedList == null) {
			MatchListLoader.loadMatchListFromRaw(activity);
		}
		List list = GameConfig.cachedList;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (((MatchInfo) list.get(i)).matchId == matchId) {
				return (MatchInfo) list.get(i);
			}
		}
		return null;
	}

	private void post(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	private static String text(byte[] d, int off, int max) {
		return BitmapLoader.readString(d, off, max);
	}

	/* ---- 计时 (计时线程) ---- */

	/** 列表刷新倒计时 */
	public void onRemainingChanged(int remainingSeconds) {
		// While connected, the list is re-requested and the same TickTimer restarted every
		// countdownSeconds; once connection is null the countdown is not restarted and refreshing
		// stops.
		if (remainingSeconds <= 0 && connection != null) {
			send(MatchPacketBuilder.buildList());
			updateTask.seconds = countdownSeconds;
			updateTask.start();
		}
	}

	/** 报名后等待的秒数: 刷新比赛信息框 */
	public void onTimeChanged(int seconds) {
		// Each waiting second asks the UI thread (424) to redraw the info popup with the new
		// count.
		handler.sendEmptyMessage(424);
	}

	/* ---- 界面线程: handler 的 410-426 调这些 ---- */

	/** 点了比赛列表的一行: 已报名别的比赛时先问 (425), 否则打开比赛信息 */
	public void onItemClick(int position) {
		// position indexes listed, which list fills in the same order as the rows it hands to the
		// adapter.
		selected = listed.get(position);
		if (joined && selected != matchInfo) {
			post(425, 1, 0, null);
		} else {
			showMatchInfo();
		}
	}

	void apply() {
		// Nothing is sent without a selection or when the selection is the match already joined;
		// the reply arrives as APPLY in dispatch.
		if (selected != null && !(joined && selected == matchInfo)) {
			send(MatchPacketBuilder.buildApply(selected.matchId, fee));
		}
	}

	public void updateList(List rows) {
		hallAdapter.refreshItems(rows);
		hallAdapter.notifyDataSetChanged();
	}

	public void setRank(int rank) {
		this.rank = rank;
		updateRanking();
	}

	public void setLevel(int level) {
		this.level = level;
		updateRanking();
	}

	public void updateHints(HintItem[] items) {
		hints = items;
		if (gameView != null) {
			gameView.board.hintItems = items;
		}
		updateRanking();
	}

	private void updateRanking() {
		// Round 2, rank 5 and one hint give "第2轮  我的排名: 5" and then a line like "1. name  score".
		StringBuilder s = new StringBuilder("第" + level + "轮  我的排名: " + rank);
		for (int i = 0; hints != null && i < hints.length; i++) {
			s.append('\n').append(hints[i].place).append(". ").append(hints[i].name).append("  ").append(hints[i].score);
		}
		rankText.setText(s);
	}

	/** 刷新比赛信息框的状态; needsRefresh 时重新取列表 */
	public void updateState() {
		// A row picked in the list wins over the joined or default match.
		MatchInfo info = selected != null ? selected : matchInfo;
		if (info != null) {
			infoText.setText(info.mainTitle + "\n" + info.title + "\n" + info.description + "\n奖励: " + info.remark);
		}
		boolean mine = joined && info == matchInfo;
		applyButton.setText(mine ? "已报名" : "报名");
		infoStatus.setText(mine ? "已报名,等待开赛 " + (waitTask != null ? waitTask.seconds : 0) + "秒" : "");
		// needsRefresh is set by RESULT and cleared here, so one result causes a single extra list
		// request.
		if (needsRefresh && connection != null) {
			needsRefresh = false;
			send(MatchPacketBuilder.buildList());
		}
	}

	/** 比赛列表 */
	public void showDayMatch() {
		if (!matchPopup.isShowing()) {
			matchPopup.showAtLocation(getMatchAnchor(), Gravity.CENTER, 0, 0);
		}
	}

	/** 选中的比赛的信息和报名 */
	public void showMatchInfo() {
		// Without a picked row the info popup shows the joined or default match.
		if (selected == null) {
			selected = matchInfo;
		}
		updateState();
		if (!infoPopup.isShowing()) {
			infoPopup.showAtLocation(getInfoAnchor(), Gravity.CENTER, 0, 0);
		}
	}

	/** 410/7: 重新取列表 */
	public void refreshMatch() {
		send(MatchPacketBuilder.buildList());
	}

	/** 新一轮: 上一轮的排名和倒计时清掉 */
	public void resetMatch() {
		// Clearing hints and rank and then rebuilding the text leaves only the round line in the
		// rank popup.
		timer.stop();
		rank = 0;
		hints = null;
		updateRanking();
	}

	/** 换下一轮的牌桌前: 关掉战绩, 停倒计时 */
	public void clearGameView() {
		timer.stop();
		callback.showZhanjiToHall(null, 2);
	}

	/** 断线重连前: 忘掉牌桌和报名 */
	public void clearRoom() {
		roomId = 0;
		tableId = 0;
		seatId = 0;
		joined = false;
		state = 10;
	}

	public void showChatPanel() {
		if (gameView != null) {
			gameView.chatShown = true;
		}
	}

	public void hideChatPanel() {
		// The chat bubble stays while the last line is under 3000 ms old, so only the delayed hide
		// of the newest line closes it.
		if (gameView != null && SystemClock.uptimeMillis() - chatTime >= 3000) {
			gameView.chatShown = false;
		}
	}

	public String getMatchName() {
		return matchInfo != null ? matchInfo.mainTitle : "";
	}

	/** 411: 比赛作废 (取消或放弃提醒): 不再报名, 回到大厅状态 */
	public static void reset() {
		// Acts on the newest client and does nothing when none exists.
		DayMatchClient c = instance;
		if (c != null) {
			if (c.waitTask != null) {
				c.waitTask.stop();
			}
			if (c.timer != null) {
				c.timer.stop();
			}
			c.joined = false;
			c.waitingResult = false;
			c.rematchPending = false;
			c.state = 10;
		}
	}

	public void release() {
		NetConnection c = connection;
		// The field is cleared before close so the reader loop's identity check fails and that
		// thread does not touch a later connection.
		connection = null;
		if (c != null) {
			c.close();
		}
		if (updateTask != null) {
			updateTask.stop();
		}
		reset();
		matchPopup.dismiss();
		infoPopup.dismiss();
		rankPopup.dismiss();
		if (gameView != null) {
			gameView.release();
			gameView = null;
		}
		instance = null;
	}

	/* ---- 弹出框: 比赛列表, 比赛信息, 排名 ---- */

	public PopupWindow getMatchPopup() {
		return matchPopup;
	}

	public View getMatchAnchor() {
		return activity.getWindow().getDecorView();
	}

	public PopupWindow getInfoPopup() {
		return infoPopup;
	}

	public View getInfoAnchor() {
		return activity.getWindow().getDecorView();
	}

	public PopupWindow getRankPopup() {
		return rankPopup;
	}

	public View getDayAnchor() {
		return activity.getWindow().getDecorView();
	}

	/** 开赛时关掉的第一个框: 比赛列表 */
	public PopupWindow getFirstDialog() {
		return matchPopup;
	}

	public PopupWindow getFirstPopup() {
		return matchPopup;
	}

	/** 第二个框: 比赛信息 */
	public View getAnchorView() {
		return activity.getWindow().getDecorView();
	}

	public PopupWindow getSecondPopup() {
		return infoPopup;
	}

	private PopupWindow popup(View content) {
		// The popup is 760 by 520 design pixels times the screen scale; at scaleX 1.5 it is 1140
		// wide, and a scale not yet set (0) counts as 1.
		PopupWindow p = new PopupWindow(content, (int) (760 * scale(com.util.GameConfig.scaleX)),
				(int) (520 * scale(com.util.GameConfig.scaleY)));
		p.setBackgroundDrawable(new ColorDrawable(Color.argb(230, 40, 30, 20)));
		p.setOutsideTouchable(true);
		// With a background drawable set, outside-touchable plus focusable lets a tap outside or
		// the back key close the popup.
		p.setFocusable(true);
		return p;
	}

	private static float scale(float s) {
		return s > 0 ? s : 1;
	}

	private LinearLayout column(View... views) {
		LinearLayout l = new LinearLayout(activity);
		l.setOrientation(LinearLayout.VERTICAL);
		l.setPadding(24, 16, 24, 16);
		for (View v : views) {
			l.addView(v);
		}
		return l;
	}

	private TextView title(String s) {
		TextView t = text(s);
		t.setTextSize(22);
		t.setTextColor(Color.YELLOW);
		return t;
	}

	private TextView text(String s) {
		TextView t = new TextView(activity);
		t.setText(s);
		t.setTextColor(Color.WHITE);
		return t;
	}
}
