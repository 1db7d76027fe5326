package match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.widget.TextView;

import app.core.BitmapUtil;
import app.core.GameConfig;
import app.matches.MatchInfo;
import com.melvitix.GameMessage;
import gskh.apply.WeltaNoView;
import protocol.MatchPacketBuilder;
import stubs.MatchServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The match client against the match-server stand-in: login, list, sign-up, leaving, cancel, prompts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchClientTest {
	private MatchServerStub stub;
	private MatchHost host;
	private DayMatchClient client;

	@Before
	public void setUp() throws Exception {
		stub = new MatchServerStub(5).start(0);
		com.util.GameConfig.serverHost = "127.0.0.1";
		com.util.GameConfig.matchPort = stub.port();
		GameConfig.screenScaleX = 1f;
		GameConfig.screenScaleY = 1f;
		host = Robolectric.buildActivity(MatchHost.class).setup().get();
		WeltaNoView.getOrCreate(host);
		client = host.client();
		client.setLoginInfo("alice", "阿丽", "pw", "dev1");
	}

	@After
	public void tearDown() throws Exception {
		client.release();
		WeltaNoView.getInstance().release();
		stub.stop();
		com.util.GameConfig.serverHost = null;
		GameConfig.cachedList = null;
	}

	/** As after a tap on the arena icon: login, the list, and the match list popup opens. */
	@Test
	public void arenaLoginOpensTheMatchList() {
		client.loggingIn = true;
		client.connect();
		Message rows = host.await(413, -1, 5000);
		assertNotNull(rows);
		assertTrue(client.loggedIn);
		assertEquals(3, ((List) rows.obj).size());
		assertEquals("登陆竞技场成功", host.await(410, 5, 1000).obj);
		assertTrue(MatchHost.awaitTrue(() -> client.getMatchPopup().isShowing(), 1000));
		assertEquals(1, client.matchInfo.status);
	}

	@Test
	public void signUpWaitsForTheStartAndTheTableStarts() {
		signUp();
		assertTrue(client.joined);
		assertEquals(20, client.state);
		assertEquals(1, client.matchInfo.matchId);
		assertEquals("报名成功,请等待开赛", host.await(410, 5, 2000).obj);
		assertNotNull(host.await(421, -1, 3000));
		assertEquals(1041, client.gameId);
		assertEquals(100, client.roomId);
	}

	/** What MatchExitConfirmListener sends: un-apply, then it closes the connection; the fee comes back. */
	@Test
	public void leavingBeforeTheStartRefundsTheFee() {
		stub.log.clear();
		client.connect();
		host.await(413, -1, 5000);
		// the second fee: a ticket
		client.onItemClick(0);
		android.widget.ListView fees = (android.widget.ListView) ((android.view.ViewGroup) client.getInfoPopup().getContentView()).getChildAt(1);
		fees.performItemClick(null, 1, 1);
		stub.holdStart = true;
		host.clickApply();
		MatchHost.awaitTrue(() -> client.joined, 3000);
		GameMessage message = new GameMessage();
		message.target = -1;
		message.cmd = 1;
		message.valueA = 3;
		message.valueB = 16;
		message.data = BitmapUtil.putInt(message.data, 0, client.matchInfo.matchId);
		client.send(BitmapUtil.encode(message));
		assertTrue(MatchHost.awaitTrue(() -> stub.log.contains("refund alice 门票"), 3000));
		client.connection.close();
		client.connection = null;
		assertTrue(MatchHost.awaitTrue(() -> !client.connected, 3000));
		assertEquals(0, client.matchInfo.status);
	}

	/** What MatchForceExitListener sends once the match runs: the player gives up, nothing is refunded. */
	@Test
	public void forfeitGivesUpTheRunningMatch() {
		signUp();
		host.await(421, -1, 3000);
		assertTrue(MatchHost.awaitTrue(() -> client.gameView != null && client.gameView.matchStarted, 20000));
		stub.log.clear();
		client.send(MatchPacketBuilder.buildQuit(client.matchInfo.matchId, client.roomId, client.tableId, client.seatId));
		assertTrue(MatchHost.awaitTrue(() -> stub.log.contains("quit alice"), 3000));
	}

	@Test
	public void cancelledMatchIsReportedAndRefunded() {
		client.connect();
		host.await(413, -1, 5000);
		client.onItemClick(0);
		stub.holdStart = true;
		host.clickApply();
		MatchHost.awaitTrue(() -> client.joined, 3000);
		stub.cancel(1, "人数不足");
		assertEquals("人数不足", host.await(416, -1, 3000).obj);
		assertNotNull(host.await(411, -1, 1000));
		assertFalse(client.joined);
		assertTrue(stub.log.contains("refund alice 金币"));
	}

	@Test
	public void chatAndPromptsReachTheHandler() {
		client.connect();
		host.await(413, -1, 5000);
		stub.chat("大家好");
		Message chat = host.await(410, 1, 3000);
		assertEquals(1, chat.arg2);
		assertEquals("大家好", chat.obj);
		stub.notice("比赛即将开始");
		assertTrue(MatchHost.awaitTrue(() -> "比赛即将开始".equals(lastPrompt()), 3000));
	}

	/** Match 425: signed up to one match, the player opens another. */
	@Test
	public void openingAnotherMatchWhileSignedUpAsksFirst() {
		signUp();
		client.onItemClick(1);
		assertEquals(1, host.await(425, -1, 1000).arg1);
		client.showMatchInfo();
		TextView info = (TextView) ((android.view.ViewGroup) client.getInfoPopup().getContentView()).getChildAt(0);
		assertTrue(info.getText().toString().startsWith("口口番日赛"));
		assertTrue(client.getInfoPopup().isShowing());
	}

	private void signUp() {
		client.connect();
		host.await(413, -1, 5000);
		client.onItemClick(0);
		assertTrue(client.getInfoPopup().isShowing());
		host.clickApply();
		MatchHost.awaitTrue(() -> client.joined, 3000);
	}

	private String lastPrompt() {
		String text = null;
		for (Message m : host.messages) {
			if (m.what == 410 && m.arg1 == 5) {
				text = (String) m.obj;
			}
		}
		return text;
	}
}
