/*
 * Routes prop and popup replies that arrive on the receive thread. Each command either updates a
 * shared singleton (chair flags, reward list, session room) or passes work to the UI through the
 * callback or the toast, notice or popup manager. setDesk and setCallback must both be called
 * first, because handle ignores every message while either is null. A sign-up count reply sets a
 * pending flag, and play turns that flag into the notice sound.
 */
package com.popup;

import com.melvitix.GameMessage;
import com.norvelix.Desk;
import com.norvelix.NetworkCallback;
import com.util.BitmapLoader;
import com.util.Logger;
import com.widget.NoticeLayer;

/**
 * 道具与弹窗的服务器回复 (72..98), 牌桌收到后交给 handle: 72 道具状态, 73 大奖列表, 74 香烟信息, 75 比赛房间,
 * 76 报名人数, 77 系统消息, 78 滚动公告, 79 中奖. 报名人数变了时记一声提示音, 比赛弹窗打开时 play 放出来.
 */
public final class SoundEffects {
	/** 提示音 (宿主 SoundPlayer 的编号) */
	static final short NOTICE_SOUND = 290;
	private static SoundEffects instance;
	private Desk desk;
	private NetworkCallback callback;
	/**
	 * Only a count reply sets this. play does not clear it, so each later play sounds again until
	 * stop or release resets it.
	 */
	private boolean pending;

	public static synchronized SoundEffects getInstance() {
		if (instance == null) {
			instance = new SoundEffects();
		}
		return instance;
	}

	public void setDesk(Desk desk) {
		this.desk = desk;
	}

	public void setCallback(NetworkCallback callback) {
		this.callback = callback;
	}

	/** 收信线程; 界面上的事经 callback 交给宿主的 handler */
	public void handle(short cmd, GameMessage m) {
		if (desk == null || callback == null) {
			return;
		}
		// Decoded for every command, including those that never use it: at most the first 100
		// bytes of data, cut at the first zero byte.
		String text = BitmapLoader.readString(m.data, 0, 100);
		switch (cmd) {
		case 72:
			ChairManager chair = ChairManager.getInstance(null);
			// Bit 0 of valueA is the logged-in flag and bit 1 the match flag. For example, valueA
			// 3 sets both, and 2 sets only matchEnabled.
			chair.loggedIn = (m.valueA & 1) != 0;
			chair.matchEnabled = (m.valueA & 2) != 0;
			callback.sendHandlerMessage(800, 4, Byte.valueOf((byte) m.valueB));
			break;
		case 73:
			RewardList.getInstance().fill(m);
			RewardPopup.getInstance(null).refresh();
			break;
		case 74:
			callback.postSmokeInfo((short) m.valueA, BitmapLoader.readLong(m.data, 0), BitmapLoader.readLong(m.data, 8));
			break;
		case 75:
			RoomData room = new RoomData();
			room.roomId = m.valueA;
			room.count = m.valueB;
			SessionHolder.getInstance().room = room;
			break;
		case 76:
			// A count reply that comes before any room reply is dropped without a sound, since
			// there is no room to update.
			if (SessionHolder.getInstance().room != null) {
				SessionHolder.getInstance().room.count = m.valueB;
				pending = true;
				callback.sendHandlerMessage(800, 6, null);
			}
			break;
		case 77:
			ToastManager.getInstance().show(text);
			break;
		case 78:
			NoticeLayer.getInstance().show(text);
			break;
		case 79:
			PopupManager.getInstance().show(text);
			break;
		default:
			Logger.log("SoundEffects: cmd " + cmd + " not handled");
			break;
		}
	}

	/** 放出记下的提示音 */
	public void play() {
		if (pending && callback != null) {
			callback.playSound(NOTICE_SOUND);
		}
	}

	public void stop() {
		pending = false;
	}

	public void release() {
		desk = null;
		callback = null;
		pending = false;
	}
}
