/*
 * Runs the three table buttons (ids 9, 14, 25), their labels, an online clock and a chat bubble,
 * all drawn on the table's canvas. Touch down marks a button pressed and records selectId; touch
 * up releases every button and passes the id to the listener. draw raises needStatusRequest
 * whenever more than a minute has passed since the last raise. The code that answers the request
 * sets loggedIn and matchEnabled, and those enable the buttons. The buttons are built once, on the
 * first getInstance call that has a context.
 */
package com.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.melvitix.Layout;
import com.norvelix.Desk;
import com.norvelix.GameLogic;
import com.norvelix.NetworkCallback;
import com.norvelix.R;
import com.util.BitmapLoader;
import com.util.EffectManager;
import com.widget.Button2;

/**
 * 牌桌右上角 (天窗左边) 的椅子: 香烟 (9), 比赛 (14), 大奖列表 (25) 三个按钮, 在线时钟, 聊天气泡. 画着的时候每分钟
 * 举一次 needStatusRequest, 牌桌据此向服务器要道具状态 (72), 回复 (SoundEffects) 填 loggedIn 和 matchEnabled.
 * 单件: 第一次带着参数建立, 之后传 null 取同一个.
 */
public final class ChairManager {
	/**
	 * Interval between status requests: one minute in milliseconds.
	 */
	private static final long STATUS_MS = 60000;
	private static final String[] NAMES = { "香烟", "比赛", "大奖" };
	private static ChairManager instance;
	/** 宿主活动, 在 onCreate 里登记 */
	private static NetworkCallback host;
	private ChairButtonListener listener;
	public Button2 smokeButton, matchButton, rewardButton;
	private Button2[] buttons;
	/**
	 * Id of the button held down, or -1 when none is.
	 */
	public short selectId = -1;
	public boolean needStatusRequest, loggedIn, matchEnabled;
	/**
	 * Time needStatusRequest was last raised. After reset it is 0, so the next draw raises the
	 * request at once.
	 */
	private long statusTime;
	/** 聊天气泡: 内容, 出现的时间, 位置 */
	public boolean showChat;
	public long chatTime;
	public String chatText = "";
	public Point bubblePosition = new Point();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static synchronized ChairManager getInstance(Context context) {
		return getInstance(context, null, null, null);
	}

	/**
	 * Layout, logic and desk are unused here. The first call with a non-null context loads the
	 * buttons, and a call with a null context only returns the instance.
	 */
	public static synchronized ChairManager getInstance(Context context, Layout layout, GameLogic logic, Desk desk) {
		if (instance == null) {
			instance = new ChairManager();
		}
		if (context != null && instance.buttons == null) {
			instance.loadButtons(context.getResources());
		}
		return instance;
	}

	private ChairManager() {
		paint.setColor(Color.WHITE);
		paint.setTextSize(22);
	}

	/**
	 * The three buttons sit 65 pixels apart along y 5, at x 985, 1050 and 1115.
	 */
	private void loadButtons(Resources res) {
		// 在天窗下面, 手牌那一行之上 (那里的按下都归手牌); 天窗打开时盖住它们, 点不到
		smokeButton = new Button2(985, 5, (short) 9, BitmapLoader.load(res, R.drawable.chair_smoke, 60, 45));
		matchButton = new Button2(1050, 5, (short) 14, BitmapLoader.load(res, R.drawable.chair_match, 60, 45));
		rewardButton = new Button2(1115, 5, (short) 25, BitmapLoader.load(res, R.drawable.chair_reward, 60, 45));
		buttons = new Button2[] { smokeButton, matchButton, rewardButton };
	}

	public static void setListener(NetworkCallback callback) {
		host = callback;
	}

	public void setListener(ChairButtonListener listener) {
		this.listener = listener;
	}

	/** 退出或一局的清理 (宿主的 800/9 也走这里): 选中、气泡和计时都从头来, 道具状态重新要 */
	public static synchronized void clear() {
		// Does nothing before the first getInstance.
		if (instance != null) {
			instance.reset();
		}
	}

	/**
	 * Clears the pressed state and bubble through stop, then zeroes statusTime so the next draw
	 * requests status immediately. Both flags go false, so the buttons stay disabled until a reply
	 * sets the flags again.
	 */
	public void reset() {
		stop();
		chatText = "";
		statusTime = 0;
		needStatusRequest = false;
		loggedIn = false;
		matchEnabled = false;
	}

	/** 收起按下的按钮和气泡 */
	public void stop() {
		showChat = false;
		selectId = -1;
		// buttons is null until a getInstance call with a context, so stop can be called before
		// loading.
		if (buttons != null) {
			for (Button2 button : buttons) {
				button.setState((byte) 0);
			}
		}
	}

	public void drawClock(Canvas canvas, short minutes) {
		canvas.drawText("在线" + minutes + "分钟", 985, 75, paint);
	}

	public void draw(Canvas canvas) {
		long now = System.currentTimeMillis();
		// Runs before the null-buttons return, so requests are raised even without buttons. For
		// example, with statusTime 0 the first draw raises a request, and the next one comes only
		// after another 60 seconds.
		if (now - statusTime > STATUS_MS) {
			statusTime = now;
			needStatusRequest = true;
		}
		if (buttons == null) {
			return;
		}
		// Smoke and reward follow loggedIn, and match follows matchEnabled; the flags are
		// re-applied on every draw.
		smokeButton.setEnabled(loggedIn);
		matchButton.setEnabled(matchEnabled);
		rewardButton.setEnabled(loggedIn);
		for (Button2 button : buttons) {
			canvas.drawBitmap(button.getBitmap(), button.getX(), button.getY(), null);
		}
	}

	/** 按住的按钮下方写出它的名字 */
	public void drawTop(Canvas canvas) {
		// buttons and NAMES share the same order, so index i gives the label: 0 smoke, 1 match, 2
		// reward.
		for (int i = 0; buttons != null && i < buttons.length; i++) {
			if (buttons[i].getId() == selectId) {
				// The label is drawn 8 pixels right of and 100 pixels below the button's top-left
				// corner.
				canvas.drawText(NAMES[i], buttons[i].getX() + 8, buttons[i].getY() + 100, paint);
			}
		}
	}

	public void drawChatBubble(Canvas canvas, String text) {
		// Draws the bubble image at bubblePosition, with the text offset 16 right and 46 down
		// inside it.
		EffectManager.getInstance().drawImage(R.drawable.chatkuang, bubblePosition.x, bubblePosition.y, (short) 0,
				(short) 0, canvas);
		canvas.drawText(text, bubblePosition.x + 16, bubblePosition.y + 46, paint);
	}

	public void onTouchDown(float x, float y) {
		for (int i = 0; buttons != null && i < buttons.length; i++) {
			Button2 button = buttons[i];
			// Only a button in state 0 whose rectangle contains the touch is pressed. If
			// rectangles overlapped, the last match would set selectId.
			if (button.getState() == 0
					&& GameLogic.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
				selectId = button.getId();
				button.setState((byte) 1);
			}
		}
	}

	/** 松开: 按钮弹起, 选中的交给 listener; 道具状态 (72) 还没到时香烟和大奖请玩家稍候 (宿主的 900/1) */
	public void onTouchUp() {
		// Reads selectId and clears it first, so an up with no preceding down reports -1 to the
		// listener.
		short id = selectId;
		selectId = -1;
		// Requires the buttons to be loaded, since buttons is used here without a null check.
		for (Button2 button : buttons) {
			button.setState((byte) 0);
		}
		// Before the status reply arrives, smoke and reward presses also post 900/1 to the host.
		// The listener still receives the id either way.
		if (!loggedIn && (id == 9 || id == 25) && host != null) {
			host.sendHandlerMessage(900, 1, null);
		}
		if (listener != null) {
			listener.onChairButtonClick(id);
		}
	}
}
