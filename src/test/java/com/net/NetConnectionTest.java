package com.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.game.MsgSender;
import com.game.PacketBuilder;
import com.melvitix.GameMessage;
import com.util.BitmapLoader;
import com.util.GameConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.GameServerStub;

/** The client's connection and packets against the game-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {
	private GameServerStub server;
	private final List<NetConnection> links = new ArrayList<>();

	@Before
	public void startServer() throws Exception {
		server = new GameServerStub(7).start(0);
		GameConfig.serverHost = "127.0.0.1";
		GameConfig.serverPort = server.port();
	}

	@After
	public void stopServer() throws Exception {
		for (NetConnection c : links) {
			c.close();
		}
		server.stop();
	}

	@Test
	public void loginReplyIsReadWhereTheActivityReadsIt() throws Exception {
		NetConnection c = connect(null);
		assertTrue(c.send(PacketBuilder.buildLogin("alice", "secret", "dev-1")));

		GameMessage reply = next(c, 833);
		assertEquals(-1, reply.target);
		assertEquals(1, reply.valueA);
		assertTrue(reply.valueB > 0);
		assertEquals("alice", BitmapLoader.readString(reply.data, 32, 32));
		assertEquals(20000L, BitmapLoader.readLong(reply.data, 64));
		assertTrue(reply.index > 0);
	}

	@Test
	public void aWrongPasswordIsRefusedWithAReason() throws Exception {
		NetConnection first = connect(null);
		first.send(PacketBuilder.buildLogin("bob", "right", ""));
		assertEquals(1, next(first, 833).valueA);

		NetConnection second = connect(null);
		second.send(PacketBuilder.buildLogin("bob", "wrong", ""));
		GameMessage reply = next(second, 833);
		assertNotEquals(1, reply.valueA);
		assertTrue(BitmapLoader.readString(reply.data, 0, BitmapLoader.stringLength(reply.data, 0, 64)).length() > 0);
	}

	@Test
	public void aDiscardReachesTheServerAndComesBackAsTheBroadcast() throws Exception {
		NetConnection c = connect(null);
		c.send(PacketBuilder.buildLogin("carol", "pw", ""));
		next(c, 833);
		c.send(PacketBuilder.buildRoomListRequest((short) 836, 1));
		int roomId = BitmapLoader.readInt(next(c, 836).data, 16);
		c.send(PacketBuilder.buildEnterRoomRequest((short) 838, roomId, 1));
		assertEquals(1, next(c, 838).valueA);
		byte seat = next(c, 3).seat;
		c.send(MsgSender.buildReady(seat));

		// as DeskView: the flag of each prompt goes back; on our turn pass, then discard the drawn tile
		MsgSender sender = new MsgSender();
		short drawn = 0;
		short discarded = 0;
		while (true) {
			GameMessage m = next(c, -1);
			if (m.cmd == 5 && (m.seat & 15) == seat) {
				drawn = (short) m.valueB;
			} else if (m.cmd == 6 && (m.seat & 15) == seat) {
				sender.flag = m.flag;
				c.send(sender.buildPass(seat));
				if (drawn != 0) {
					c.send(sender.buildOutMj(seat, drawn));
					discarded = drawn;
					drawn = 0;
				}
			} else if (m.cmd == 2 && (m.seat & 15) == seat) {
				assertEquals(discarded, m.valueB);
				return;
			}
		}
	}

	/** NetworkWatchdogThread calls reconnect() after 20 s without a frame; the activity then sends 864. */
	@Test
	public void afterASilentServerTheReconnectGetsTheSession() throws Exception {
		final NetConnection[] link = new NetConnection[1];
		final int[] login = new int[2];
		link[0] = connect(new ActivityListener() {
			public void onDisconnected() {
			}

			public void onReconnectResult(boolean isSuccess) {
				GameMessage packet = new GameMessage();
				packet.cmd = 864;
				packet.target = -1;
				packet.valueA = login[0];
				BitmapLoader.putInt(packet.data, 0, login[1]);
				assertTrue(isSuccess && link[0].sendReconnect(BitmapLoader.pack(packet)));
				link[0].reconnecting = false;
			}
		});
		link[0].send(PacketBuilder.buildLogin("dave", "pw", ""));
		GameMessage reply = next(link[0], 833);
		login[0] = reply.valueB;
		login[1] = BitmapLoader.readInt(reply.data, 0);

		server.quiet();
		link[0].reconnect();
		GameMessage back = next(link[0], 837);
		assertEquals(1, back.valueA);
		assertEquals(login[0], back.valueB);
		assertEquals(login[1], BitmapLoader.readInt(back.data, 0));
	}

	@Test
	public void packLaysOutEveryFieldWhereTheActivityReadsIt() {
		GameMessage m = new GameMessage();
		m.target = -1;
		m.cmd = 864;
		m.seat = 8;
		m.flag = -3;
		m.valueA = -2;
		m.valueB = Integer.MIN_VALUE;
		m.data[0] = -1;
		m.data[239] = 7;
		m.num = -5;
		m.index = (short) 40000;
		m.reserveShort = -6;
		m.reserveInt1 = -7;
		m.reserveInt2 = 0x01020304;

		byte[] b = BitmapLoader.pack(m);
		assertEquals(272, b.length);
		assertEquals((byte) 0xff, b[0]);
		assertEquals((byte) 0xff, b[1]);
		GameMessage r = parse(b);
		assertArrayEquals(new int[] {-1, 864, 8, -3, -2, Integer.MIN_VALUE, -1, 7, -5, -25536, -6, -7, 0x01020304},
				new int[] {r.target, r.cmd, r.seat, r.flag, r.valueA, r.valueB, r.data[0], r.data[239], r.num, r.index,
						r.reserveShort, r.reserveInt1, r.reserveInt2});
	}

	private NetConnection connect(ActivityListener listener) {
		NetConnection c = new NetConnection("server.example");
		c.setListener(listener);
		assertTrue(c.connect());
		c.start();
		links.add(c);
		return c;
	}

	/** the next frame with this cmd (any when -1), within 10 s */
	private static GameMessage next(NetConnection c, int cmd) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			byte[] frame = c.available() > 271 ? c.read() : null;
			if (frame == null) {
				Thread.sleep(10);
			} else if (cmd == -1 || parse(frame).cmd == cmd) {
				return parse(frame);
			}
		}
		throw new AssertionError("no frame " + cmd);
	}

	/** at the offsets PhoneMajiongActivity.dealMessage reads */
	private static GameMessage parse(byte[] b) {
		GameMessage m = new GameMessage();
		m.target = BitmapLoader.readShort(b, 0);
		m.cmd = BitmapLoader.readShort(b, 2);
		m.seat = b[4];
		m.flag = b[5];
		m.valueA = BitmapLoader.readInt(b, 8);
		m.valueB = BitmapLoader.readInt(b, 12);
		BitmapLoader.copyBytes(b, 16, m.data, 0, m.data.length);
		m.num = BitmapLoader.readInt(b, 256);
		m.index = BitmapLoader.readShort(b, 260);
		m.reserveShort = BitmapLoader.readShort(b, 262);
		m.reserveInt1 = BitmapLoader.readInt(b, 264);
		m.reserveInt2 = BitmapLoader.readInt(b, 268);
		return m;
	}
}
