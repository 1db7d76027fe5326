package app.mahjong.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;

import app.core.GameConfig;
import app.mahjong.tile.HandTiles;
import app.mahjong.tile.Tile;
import app.mahjong.ui.ActionButton;
import gskh.apply.WeltaNoView;
import match.DayMatchClient;
import match.MatchHost;
import stubs.MatchServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The match game screen against the match-server stand-in: a hand played by taps to its result, and a rematch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchGameTest {
	private MatchServerStub stub;
	private MatchHost host;
	private DayMatchClient client;

	@Before
	public void setUp() throws Exception {
		stub = new MatchServerStub(11).start(0);
		com.util.GameConfig.serverHost = "127.0.0.1";
		com.util.GameConfig.matchPort = stub.port();
		GameConfig.screenScaleX = 1f;
		GameConfig.screenScaleY = 1f;
		GameConfig.statusFlag = 0;
		host = Robolectric.buildActivity(MatchHost.class).setup().get();
		WeltaNoView.getOrCreate(host);
		client = host.client();
		client.setLoginInfo("alice", "阿丽", "pw", "dev1");
		client.connect();
		host.await(413, -1, 5000);
	}

	@After
	public void tearDown() throws Exception {
		client.release();
		WeltaNoView.getInstance().release();
		stub.stop();
		com.util.GameConfig.serverHost = null;
		GameConfig.cachedList = null;
	}

	@Test
	public void aHandIsPlayedByTapsToTheMatchResult() throws Exception {
		// four pungs and a pair: hu on the first own draw
		stub.ownTiles = new int[] {0x21, 0x21, 0x21, 0x32, 0x32, 0x32, 0x43, 0x43, 0x43, 0x27, 0x27, 0x27, 0x39, 0x39};
		client.onItemClick(0);
		host.clickApply();
		assertNotNull(host.await(421, -1, 5000));
		GameView view = client.gameView;
		view.tap(640, 360);
		boolean[] shot = {false};
		assertTrue(MatchHost.awaitTrue(() -> {
			if (!shot[0] && view.board.huButton.isVisible() && view.board.huButton.state() == 0) {
				// mid-hand, the hu offered: the picture a person sees
				shot[0] = true;
				save(view);
			}
			play(view);
			return view.zhanjiView;
		}, 90000));
		Message sheets = host.await(418, -1, 1000);
		StringBuffer[] lines = (StringBuffer[]) sheets.obj;
		assertEquals("0alice", lines[0].toString());
		String own = lines[4].toString();
		assertTrue(own, own.startsWith("初始:1000\n本局底分:10") && own.contains("自摸: 3") && own.contains("自摸： 1 番"));
		assertEquals("最终分：90积分", lines[8].toString());
		assertEquals("最终分：-30积分", lines[9].toString());
		assertEquals("1名,奖励:5000金币", host.await(417, 0, 5000).obj);
		assertTrue(stub.log.contains("result alice 1"));
		assertTrue(host.await(414, -1, 1000).obj instanceof Integer);
		assertEquals(4, ((app.mahjong.hint.HintItem[]) host.await(412, -1, 1000).obj).length);
		assertTrue(shot[0]);
	}

	/** A new sign-up after a match: the reminder (410/2), then what RematchConfirmListener does. */
	@Test
	public void aNewMatchAfterOneIsRemindedAndOpensANewTable() {
		client.gameView = new GameView(host, client.matchInfo, true);
		client.onItemClick(1);
		host.clickApply();
		Message reminder = host.await(410, 2, 5000);
		assertTrue(String.valueOf(reminder.obj).contains("口口番日赛"));
		client.gameId = client.pendingGameId;
		client.matchIndex = client.pendingMatchIndex;
		client.subMatchIndex = client.pendingSubMatchIndex;
		GameConfig.minId = client.gameId;
		client.clearGameView();
		client.resetMatch();
		client.gameView.release();
		client.gameView = new GameView(host, client.matchInfo, false);
		client.gameView.attach(host);
		assertEquals(1042, GameConfig.minId);
		GameView view = client.gameView;
		assertTrue(MatchHost.awaitTrue(() -> view.matchStarted && view.board.playerAreas[0].count >= 13, 15000));
	}

	/** The player's move: hu when offered, else pass an offer, else discard the last tile on the own turn. */
	private static void play(GameView view) {
		synchronized (view.board) {
			GameBoard b = view.board;
			if (view.phase != 0) {
				return;
			}
			if (b.huButton.isVisible() && b.huButton.state() == 0) {
				press(view, b.huButton);
			} else if (b.guoButton.isVisible() && b.guoButton.state() == 0) {
				press(view, b.guoButton);
			} else if (b.isOwnTurn) {
				HandTiles own = b.playerAreas[0];
				Tile t = own.tiles.get(own.count - 1);
				view.tap(t.x + 5, t.y + 30);
				view.tap(t.x + 5, t.y + 30);
			}
		}
	}

	private static void press(GameView view, ActionButton b) {
		view.tap(b.x() + 5, b.y() + 5);
	}

	private static void save(GameView view) {
		try (FileOutputStream os = new FileOutputStream(new File("target/match-view.png"))) {
			Bitmap copy = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
			synchronized (view.board) {
				view.render(new android.graphics.Canvas(copy));
			}
			copy.compress(Bitmap.CompressFormat.PNG, 100, os);
			assertNotEquals(Color.rgb(20, 90, 50), copy.getPixel(640, 700));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
