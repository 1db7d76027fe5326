package com.norvelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.util.GameConfig;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.GameServerStub;
import stubs.HttpStandIn;
import stubs.MatchServerStub;

/**
 * Starts the program as its host would (not a test; surefire runs it only when named):
 * {@code mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.user=NAME -Dstart.password=PWD}.
 * The stand-ins from stubs/ listen on 127.0.0.1, LoginActivity signs in with the name and password given, and each
 * screen reached is saved as target/start-N-SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class Start {
	private int screens;

	@Test
	public void start() throws Exception {
		GameServerStub game = new GameServerStub(System.nanoTime()).start(0);
		MatchServerStub match = new MatchServerStub(System.nanoTime()).start(0);
		HttpStandIn http = new HttpStandIn(0).start();
		GameConfig.serverHost = "127.0.0.1";
		GameConfig.serverPort = game.port();
		GameConfig.matchPort = match.port();
		GameConfig.httpBase = http.base();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name)).setText(System.getProperty("start.user", "player"));
		((EditText) login.findViewById(R.id.login_pwd)).setText(System.getProperty("start.password", ""));
		save(login, "login");
		login.findViewById(R.id.login_ok).performClick();

		PhoneMajiongActivity hall = Robolectric
				.buildActivity(PhoneMajiongActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		save(hall, "wait");
		// the hall, or the login error dialog, within 20 s; a moment more for the clock and the sign-in
		for (long end = System.nanoTime() + 20_000_000_000L; !hall.hallShown && !hall.isFinishing()
				&& System.nanoTime() < end;) {
			idle(50);
		}
		idle(2500);
		save(hall, hall.hallShown ? "hall" : "login-failed");
		hall.releaseResources();
		game.stop();
		match.stop();
		http.stop();
	}

	private static void idle(long ms) throws InterruptedException {
		for (long end = System.nanoTime() + ms * 1_000_000; System.nanoTime() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void save(Activity activity, String screen) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(png));
		String path = "target/start-" + ++screens + "-" + screen + ".png";
		try (FileOutputStream out = new FileOutputStream(path)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + screens + ": " + screen + " -> " + path);
	}
}
