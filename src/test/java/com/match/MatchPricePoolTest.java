package com.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.PacketBuilder;
import com.net.NetConnection;
import com.util.BitmapLoader;
import com.util.GameConfig;
import match.MatchHost;
import stubs.GameServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The safebox against the game-server stand-in: deposit, then a refused withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class MatchPricePoolTest {
	private GameServerStub stub;
	private NetConnection game;

	@After
	public void tearDown() throws Exception {
		game.close();
		stub.stop();
		GameConfig.serverHost = null;
		GameConfig.serverPort = 8600;
	}

	@Test
	public void depositShowsTheNewBalanceAndAnOverdrawnWithdrawalIsRefused() throws Exception {
		stub = new GameServerStub(3).start(0);
		GameConfig.serverHost = "127.0.0.1";
		GameConfig.serverPort = stub.port();
		game = new NetConnection("server.example");
		assertTrue(game.connect());
		game.start();
		game.send(PacketBuilder.buildLogin("bob", "pw", "dev"));
		assertEquals(833, next(833)[1]);
		next(849, 5); // the balance sent after the login
		MatchHost host = Robolectric.buildActivity(MatchHost.class).setup().get();
		host.game = game;
		MatchPricePool pool = new MatchPricePool(host, host.handler);
		pool.refresh();
		pool.show();
		pool.amount.setText("500");
		pool.deposit.performClick();
		// what the activity does with 849 valueA 5 and 850
		byte[] bank = next(849, 5);
		pool.updateBank(bank[16 + 8], BitmapLoader.readLong(bank, 16));
		int[] answer = next(850);
		pool.dispatch(answer[3], answer[2], null);
		MatchHost.awaitTrue(() -> pool.balance.getText().toString().contains("500"), 2000);
		assertEquals("保险箱: 500 金币", pool.balance.getText().toString());
		assertEquals("操作成功: 500 金币", ShadowToast.getTextOfLatestToast());

		pool.amount.setText("9999");
		pool.withdraw.performClick();
		answer = next(850);
		byte[] refused = last;
		pool.dispatch(answer[3], answer[2], BitmapLoader.readString(refused, 16, 99));
		MatchHost.awaitTrue(() -> "保险箱存款不足".equals(ShadowToast.getTextOfLatestToast()), 2000);
		assertEquals("保险箱存款不足", ShadowToast.getTextOfLatestToast());
	}

	private byte[] last;

	/** the next frame with cmd (and valueA when given): {0, cmd, valueA, valueB} */
	private int[] next(int cmd) throws InterruptedException {
		return next(cmd, -1) == null ? null : head(last);
	}

	private byte[] next(int cmd, int valueA) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			byte[] f = game.read();
			if (f == null) {
				Thread.sleep(20);
				continue;
			}
			int[] h = head(f);
			if (h[1] == cmd && (valueA < 0 || h[2] == valueA)) {
				last = f;
				return f;
			}
		}
		throw new AssertionError("no frame " + cmd);
	}

	private static int[] head(byte[] f) {
		return new int[] {0, BitmapLoader.readShort(f, 2), BitmapLoader.readInt(f, 8), BitmapLoader.readInt(f, 12)};
	}
}
