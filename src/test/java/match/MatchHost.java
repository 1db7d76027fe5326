package match;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import app.mahjong.hint.HintItem;
import app.mahjong.table.GameView;
import arena.MatchCallback;
import com.net.NetConnection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The activity's side of the match, as PhoneMajiongActivity does it: the callbacks post the handler
 * messages, the handler keeps a copy of each and does what the activity's handler does for the list
 * (413) and the match start (421).
 */
public class MatchHost extends Activity implements MatchCallback {
	public final List<Message> messages = new CopyOnWriteArrayList<>();
	public DayMatchClient client;
	/** the game server (safebox requests) */
	public NetConnection game;
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
			if (msg.what == 411) {
				DayMatchClient.reset();
			} else if (msg.what == 413) {
				client.updateList((List) msg.obj);
			} else if (msg.what == 421 && client.gameView == null) {
				client.gameView = new GameView(MatchHost.this, client.matchInfo, true);
				client.gameView.attach(MatchHost.this);
			}
		}
	};

	public DayMatchClient client() {
		client = new DayMatchClient(this, handler);
		return client;
	}

	/** presses the sign-up button of the match info popup */
	public void clickApply() {
		android.view.ViewGroup box = (android.view.ViewGroup) client.getInfoPopup().getContentView();
		box.getChildAt(box.getChildCount() - 1).performClick();
	}

	/** the first message posted with this what (and arg1 when given), waiting up to ms */
	public Message await(int what, int arg1, long ms) {
		Message[] found = new Message[1];
		awaitTrue(() -> {
			for (Message m : messages) {
				if (m.what == what && (arg1 < 0 || m.arg1 == arg1)) {
					found[0] = m;
					return true;
				}
			}
			return false;
		}, ms);
		return found[0];
	}

	/** waits, idling the main looper, until cond holds or ms pass */
	public static boolean awaitTrue(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return cond.getAsBoolean();
	}

	public void postIntMessage(int rank) {
		handler.obtainMessage(414, rank).sendToTarget();
	}

	public void postCoinsMessage(int level) {
		handler.obtainMessage(415, level).sendToTarget();
	}

	public void postRoomList(List list) {
		handler.obtainMessage(413, list).sendToTarget();
	}

	public void updateDmSort(HintItem[] items) {
		handler.obtainMessage(412, items).sendToTarget();
	}

	public void postMatchResult(int type, String text) {
		handler.obtainMessage(417, type, 0, text).sendToTarget();
	}

	public void showZhanjiToHall(StringBuffer[] sb, int num) {
		handler.obtainMessage(418 + num, sb).sendToTarget();
	}

	public void sendHandlerMessage(int what, int arg1, Object obj) {
		handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
	}

	public void handleMatchCommand(int id) {
		client.sendCommand(id);
	}

	public void sendMatchBytes(byte[] buffer) {
		client.send(buffer);
	}

	public void send(byte[] msg) {
		game.send(msg);
	}

	public void toggleMatchPopup() {
		if (!client.getMatchPopup().isShowing()) {
			client.getMatchPopup().showAtLocation(client.getMatchAnchor(), Gravity.CENTER, 0, 0);
		} else {
			client.getMatchPopup().dismiss();
		}
	}

	public void toggleDayMatchPopup() {
		if (!client.getSettingDialog().isShowing()) {
			client.getSettingDialog().showAtLocation(client.getDayAnchor(), Gravity.CENTER, 0, 0);
		} else {
			client.getSettingDialog().dismiss();
		}
	}

	public void toggleMatchInfoPopup() {
		if (!client.getInfoPopup().isShowing()) {
			client.getInfoPopup().showAtLocation(client.getInfoAnchor(), Gravity.CENTER, 0, 0);
		} else {
			client.getInfoPopup().dismiss();
		}
	}
}
