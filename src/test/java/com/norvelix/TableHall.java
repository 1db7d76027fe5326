package com.norvelix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.data.WindowPanel;
import com.player.CardView;
import com.widget.Button2;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.GameServerStub;

/**
 * LoginHallTest's stand-ins and player, signed in once for a test class and seated at a new table of the first room
 * for each test (the game view inside PhoneMajiongActivity), touching it as a finger does at the places
 * com.melvitix.Layout gives. The game-server stand-in stacks the rounds a job needs.
 */
final class TableHall {
	final LoginHallTest hall = new LoginHallTest();
	GameServerStub server;
	PhoneMajiongActivity pma;
	Desk desk;

	void stop() throws Exception {
		if (pma != null) {
			hall.stop();
		}
	}

	Desk seat() throws Exception {
		return seat(0);
	}

	/**
	 * At a new table of this row of the first room list; the first time signed in ("dan"), later back to the hall
	 * from the table (the back key and its dialog). The three bots are seated.
	 */
	Desk seat(int room) throws Exception {
		if (pma == null) {
			hall.start();
			server = hall.game;
			pma = hall.hall("dan");
		}
		if (pma.game != null && shadowOf(pma).getContentView() == pma.game) {
			pma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			LoginHallTest.press(LoginHallTest.dialog(), DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> shadowOf(pma).getContentView() == pma.hallLayout);
		}
		pma.roomImage.performClick();
		waitFor(() -> pma.roomListView.getVisibility() == View.VISIBLE);
		pma.roomListView.performItemClick(null, room, room);
		waitFor(() -> pma.game != null && shadowOf(pma).getContentView() == pma.game);
		server.seconds = 15;
		server.shortWall = false;
		desk = pma.game.board.desk;
		waitFor(() -> desk.players[1].name != null && desk.players[2].name != null && desk.players[3].name != null
				&& desk.startButton != null);
		return desk;
	}

	/** seated, Begin, and the stacked round dealt on the view up to the player's first prompt */
	Desk play(int banker, int shown, int[] own, int... draws) throws Exception {
		seat();
		return begin(banker, shown, own, draws);
	}

	/** Begin, and the round the stand-in stacks (GameServerStub.stack) dealt up to the player's first prompt */
	Desk begin(int banker, int shown, int[] own, int... draws) throws Exception {
		deal(banker, shown, own, draws);
		waitFor(() -> desk.timerRunning && (desk.showOperate || desk.canOutCard));
		return desk;
	}

	/** Begin, and the round the stand-in stacks dealt on the view */
	void deal(int banker, int shown, int[] own, int... draws) throws Exception {
		server.stack(banker, shown, own, draws);
		tap(desk.startButton);
		waitFor(() -> desk.gameRunning && !desk.dealing && desk.players[1].handTiles.get(12).visible);
	}

	/** within 15 s, the main looper's clock moving with real time (the client's System.currentTimeMillis is real) */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 15_000_000_000L; !done.getAsBoolean();) {
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		pma.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void tap(Button2 b) {
		tap(b.getX() + b.getWidth() / 2f, b.getY() + b.getHeight() / 2f);
	}

	/** a tap on the own tile of this value: it rises, and the release on it plays it when a discard is due */
	void tapTile(int value) {
		for (int k = desk.players[0].handCount - 1; k >= 0; k--) {
			if (tile(k).getValue() == value) {
				tap(tile(k).x + 20, tile(k).y + 30);
				return;
			}
		}
		throw new AssertionError("no tile " + value);
	}

	/** the window panel's button in this slot (rules, chat, trustee, settings, record, backpack), the panel opened first */
	void panel(int slot) {
		tap(1230, 30);
		assertTrue(field(pma.game.board, "windowPanel", WindowPanel.class).opened);
		tap(680 + 10 + slot * 84 + 40, 10 + 40);
	}

	/** a private part of the program (what the test cannot see on the screen's pixels) */
	static <T> T field(Object owner, String name, Class<T> type) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return type.cast(f.get(owner));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** the own hand's tile k */
	CardView tile(int k) {
		return desk.players[0].handTiles.get(k);
	}

	int[] hand() {
		int[] v = new int[desk.players[0].handCount];
		for (int k = 0; k < v.length; k++) {
			v[k] = tile(k).getValue();
		}
		return v;
	}

	static int count(int[] values, int v) {
		int n = 0;
		for (int x : values) {
			n += x == v ? 1 : 0;
		}
		return n;
	}

	static void save(Bitmap b, String path) throws Exception {
		File out = new File(path);
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}

	/** the game view as the render thread draws it next */
	Bitmap frame() throws InterruptedException {
		Thread.sleep(3 * GameController.FRAME_MS);
		Bitmap png = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		pma.game.draw(new Canvas(png));
		return png;
	}
}
