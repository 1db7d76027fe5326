package com.norvelix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.game.PacketBuilder;
import com.melvitix.GameMessage;
import com.net.NetConnection;
import com.player.CardView;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;
import com.widget.Button2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.GameServerStub;

/**
 * A round played through the game view against the game-server stand-in: the host callback sends on a
 * NetConnection, a receive thread hands every frame to dealMessage as the activity does, and the test touches
 * the table like a player (Begin, the tile to discard, pass on a claim).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameControllerTest {
	private GameServerStub server;
	private NetConnection link;
	private GameController view;
	private volatile boolean receiving = true;
	private final List<Short> sent = new CopyOnWriteArrayList<>();

	@After
	public void stop() throws Exception {
		receiving = false;
		if (view != null) {
			view.release();
		}
		link.close();
		server.stop();
	}

	@Test
	public void aRoundIsPlayedOnTheDrawnTable() throws Exception {
		server = new GameServerStub(3).start(0);
		GameConfig.serverHost = "127.0.0.1";
		GameConfig.serverPort = server.port();
		GameConfig.gameType = GameType.GAMEKOUKOUFAN;
		GameConfig.scaleMode = 0;
		GameConfig.scaleX = 1f;
		GameConfig.scaleY = 1f;
		link = new NetConnection("server.example");
		assertTrue(link.connect());
		link.start();
		link.send(PacketBuilder.buildLogin("ann", "pw", ""));
		next(833);
		link.send(PacketBuilder.buildRoomListRequest((short) 836, 1));
		int roomId = BitmapLoader.readInt(next(836).data, 16);

		view = new GameController(RuntimeEnvironment.getApplication());
		view.attach(new Host());
		Desk desk = view.board.desk;
		link.send(PacketBuilder.buildEnterRoomRequest((short) 838, roomId, 1));
		next(838);
		Thread receiver = new Thread(() -> {
			while (receiving) {
				byte[] frame = link.read();
				if (frame == null) {
					pause(5);
				} else {
					view.dealMessage(parse(frame));
				}
			}
		});
		receiver.setDaemon(true);
		receiver.start();

		// four seats, then Begin
		waitFor(() -> desk.players[0].seat == 1 && desk.players[1].name != null);
		tap(desk.startButton.getX() + 20, desk.startButton.getY() + 20);
		waitFor(() -> sent.contains((short) 16));

		// the deal ends with our 13 faces and the wall; then play: discard what we draw, win when we can, pass
		// on the other offers; the first offer is saved as a picture
		Bitmap claim = null;
		for (int n = 0; !desk.showContinueButton; n++) {
			assertTrue("round did not end", n < 3000);
			step(50);
			if (desk.showOperate) {
				if (claim == null && !desk.canOutCard) {
					step(300);
					claim = shot("target/normal-table-claim.png");
					assertTrue(visibleButtons(desk) >= 2);
				}
				Button2 b = desk.huButton.getState() == 0 ? desk.huButton : desk.guoButton;
				tap(b.getX() + 10, b.getY() + 10);
			} else if (desk.canOutCard && (desk.players[0].handCount - 2) % 3 == 0) {
				CardView last = desk.players[0].handTiles.get(desk.players[0].handCount - 1);
				tap(last.x + 20, last.y + 30);
			}
		}
		assertTrue("no claim was offered", claim != null);
		int ground = claim.getPixel(5, 300);
		CardView own = desk.players[0].handTiles.get(0);
		assertNotEquals(ground, claim.getPixel(own.x + 30, own.y + 40));
		assertTrue(sent.contains((short) 2));
		assertTrue(sent.contains((short) 7));

		// the round's end: scores from cmd 9 and 17, then continue
		assertFalse(desk.gameRunning);
		step(2100);
		shot("target/normal-table-end.png");
	}

	static int visibleButtons(Desk desk) {
		int n = 0;
		for (Button2 b : new Button2[] { desk.chiButton, desk.pengButton, desk.gangButton, desk.huButton, desk.guoButton }) {
			n += b.getState() == 0 ? 1 : 0;
		}
		return n;
	}

	/** down and up at a design-space point, as the activity forwards them */
	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private Bitmap shot(String path) throws Exception {
		step(3 * GameController.FRAME_MS);
		Bitmap png = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream(path)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}

	/**
	 * Robolectric's clock (System.currentTimeMillis in the app's code too) moves only when the main looper is
	 * idled for a time: this lets real time and that clock pass together.
	 */
	private static void step(long ms) throws InterruptedException {
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** within 20 s */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int n = 0; !done.getAsBoolean(); n++) {
			assertTrue("timed out", n < 1000);
			step(20);
		}
	}

	/** the next frame with this cmd, within 10 s */
	private GameMessage next(int cmd) {
		for (int n = 0; n < 1000; n++) {
			byte[] frame = link.read();
			if (frame == null) {
				pause(10);
			} else if (parse(frame).cmd == cmd) {
				return parse(frame);
			}
		}
		throw new AssertionError("no frame " + cmd);
	}

	/** at the offsets the activity's dealMessage reads */
	static GameMessage parse(byte[] b) {
		GameMessage m = new GameMessage();
		m.target = BitmapLoader.readShort(b, 0);
		m.cmd = BitmapLoader.readShort(b, 2);
		m.seat = b[4];
		m.flag = b[5];
		m.valueA = BitmapLoader.readInt(b, 8);
		m.valueB = BitmapLoader.readInt(b, 12);
		BitmapLoader.copyBytes(b, 16, m.data, 0, m.data.length);
		m.index = BitmapLoader.readShort(b, 260);
		return m;
	}

	/** the activity's part: frames go out on the connection; the rest is not needed at the table here */
	private final class Host implements NetworkCallback {
		public void send(byte[] data) {
			sent.add(BitmapLoader.readShort(data, 2));
			link.send(data);
		}

		public void sendHandlerMessage(int what, int arg1, Object obj) {
		}

		public void addChat(String message) {
		}

		public void playSound(short soundId) {
		}

		public void postSmokeInfo(short unitPrice, long quantity, long money) {
		}

		public void showChat(byte seat) {
		}

		public void quitRoom() {
		}

		public void showNotification(String message) {
		}

		public void showSettings() {
		}

		public void showSmoke() {
		}

		public void confirmExitToHall() {
		}

		public void postPanelAction() {
		}

		public void stopMusic() {
		}

		public void changeDesk() {
		}

		public void onBankerSet() {
		}
	}
}
