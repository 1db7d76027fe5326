package stubs;

import com.game.PacketBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server that the client reaches at "server.example" (the hall socket):
 * login and registration, room lists, a table with three bots (and another on a change of desk), the game messages of a round,
 * the table's props (72 status, 73 prize list, 74 cigarettes, 75/76 a match room to sign up for) and chat, heartbeat,
 * reconnect (what the client missed is sent again), the recharge poll, bank and notices, all in the client's 272-byte
 * little-endian frames, with its own codec.
 * Test hooks stack a round, shorten the turn, hold the props status, and send what other players or the server cause: a
 * bot's chat, leaving, lacking coins, trustee status, the wealth multiple, table messages (77-79) and a closed safebox.
 * <p>
 * Its rules: a shuffled 136-tile wall (seeded), 13 tiles each, the banker draws first, bots
 * discard what they draw and win only on their own draw, the player is offered chi (from the
 * player before), peng, gang and hu when the hand allows it; a hu is a standard hand (four sets
 * and a pair, no wild tiles) and counts fan: 1, +1 self-drawn, +1 no melds, +2 one suit, +2 all
 * pungs; below MIN_FAN the prompt carries the "fan not enough" bit and the hu is refused. Each
 * loser pays the room's stake doubled per fan above 1. An empty wall is a drawn game.
 * <p>
 * Start: {@code mvn -B test-compile}, then {@code java -cp target/test-classes stubs.GameServerStub [port]}
 * (port 8600, the client's default, when none is given; 0 picks a free one).
 */
public final class GameServerStub {
	static final int FRAME = 272;
	static final int MIN_FAN = 2;
	/** coins a cigarette costs */
	static final int SMOKE = 100;
	/** tile codes are suit << 4 | rank; the client tags them with 0x2000 / 0x4000 */
	static final int TILE = 0x7f;
	static final Charset TEXT = Charset.forName("GBK");
	/** game id → rooms {id, lower coin limit, stake} */
	static final int[][] ROOMS = {{1, 0, 5}, {2, 5000, 20}, {3, 50000, 100}};
	static final String[] ROOM_NAMES = {"新手房", "中级房", "高级房"};

	private final Random random;
	private final Map<String, User> users = new HashMap<>();
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private int nextUid = 10001;
	/** what the login reply says of the exchange (byte 100) */
	public volatile boolean exchange = true;
	/** tables seated so far: table n has the bots 3n+1 .. 3n+3 (a bot who takes a free seat counts a table) */
	private int tables;
	/** the next round as stack() set it: banker, the shown tile, the player's 13 tiles, the first draws */
	private int[] stack;
	private int stackBanker, stackShown;
	private int[] stackDraws;
	/** a stacked wall ends with its draws: the round is a drawn game once they are drawn */
	public volatile boolean shortWall;
	/** the seconds a prompt (6) gives the player; the client takes 2 at the least */
	public volatile int seconds = 15;
	/** while set, the props status (72) goes unanswered (a slow server) */
	public volatile boolean holdProps;
	/** the prize list (73) as won, the oldest first; a prize's id is its place from 1 */
	private final List<String> prizes = new ArrayList<>(List.of("电脑7 胡牌赢得 6400 金币", "电脑2 胡牌赢得 800 金币"));
	/** the match room open for sign-up (75/76) and who signed up */
	static final int MATCH_ROOM = 7001;
	private final Set<String> entrants = new HashSet<>();

	public GameServerStub(long seed) {
		random = new Random(seed);
	}

	public static void main(String[] args) throws Exception {
		GameServerStub stub = new GameServerStub(System.nanoTime()).start(args.length > 0 ? Integer.parseInt(args[0]) : 8600);
		System.out.println("game server stand-in on 127.0.0.1:" + stub.port());
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1; port 0 picks a free port. */
	public GameServerStub start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Session s = new Session(server.accept());
					sessions.add(s);
					if (server.isClosed()) {
						// accepted while stop() closed the socket
						s.socket.close();
						return;
					}
					s.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "game-server-stub");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
		drop();
	}

	/** Closes the connections open now (a lost link); new connections are served. */
	public void drop() throws IOException {
		for (Session s : sessions) {
			s.socket.close();
		}
	}

	/* ---- test hooks ---- */

	/** test hook: the next reconnect's link is cut right after its 837, before what it sends again */
	public volatile boolean dropAfterReconnect;

	/** A payment of coins for user; the next recharge poll (854) delivers it. */
	public synchronized void markPaid(String name, long coins) {
		users.get(name).paid += coins;
	}

	/** System notice (840) to every logged-in connection. */
	public synchronized void notice(String text) {
		for (Session s : sessions) {
			if (s.user != null) {
				Frame f = frame(840, 0, 0, 0);
				put(f.d, 0, text, 100);
				s.send(f);
			}
		}
	}

	/** Coins given to user (849 valueA 1); kind is the client's notice code (1 = relief). */
	public synchronized void giveCoins(String name, long coins, int kind) {
		User u = users.get(name);
		u.coins += coins;
		Frame f = frame(849, 0, 1, kind);
		putLong(f.d, 0, u.coins);
		u.session.send(f);
	}

	/** Bank balance of user (849 valueA 5). */
	public synchronized void bank(String name, long coins) {
		users.get(name).bank = coins;
		Frame f = frame(849, 0, 5, 0);
		putLong(f.d, 0, coins);
		f.d[8] = 1;
		users.get(name).session.send(f);
	}

	/**
	 * The next round that starts: banker (0 the player, 1..3 the bots after it), the tile shown for the laizi (the
	 * laizi is the one after it), the player's 13 tiles, then the tiles the wall gives out in turn; the rest of the
	 * wall is shuffled.
	 */
	public synchronized void stack(int banker, int shown, int[] own, int... draws) {
		stackBanker = banker;
		stackShown = shown;
		stack = own;
		stackDraws = draws;
	}

	/** A bot at user's table (1..3) says preset phrase n (19, valueA type 1). */
	public synchronized void chat(String name, int bot, int n) {
		users.get(name).session.send(frame(19, 1 << bot, 1 << 16, n));
	}

	/**
	 * Bot 1..3 at user's table leaves and a new bot takes the seat: 21 with its name; in a round, 16 valueB 1 (seat: 15
	 * less its bit) when the round ends.
	 */
	public synchronized void leave(String name, int bot) {
		Table t = users.get(name).table;
		if (t.state != 0) {
			t.left |= 1 << bot;
			return;
		}
		Frame f = frame(21, 1 << bot, 0, 0);
		put(f.d, 0, t.name(bot), 16);
		t.send(f);
		t.ids[bot] = 3 * tables++ + bot;
		t.join(bot);
	}

	/**
	 * Bot 1..3 at user's table lacks the room's lower limit at the round's end: it leaves (21), 16 valueB 3 names it
	 * (seat: 15 less its bit) with the round's other end frames and a new bot takes the seat; the player stays.
	 */
	public synchronized void broke(String name, int bot) {
		users.get(name).table.broke |= 1 << bot;
	}

	/** Bot 1..3 at user's table is played by the computer (851 valueA 1) or is back (valueA 2). */
	public synchronized void trustee(String name, int bot, boolean on) {
		Table t = users.get(name).table;
		Frame f = frame(851, 1 << bot, on ? 1 : 2, 0);
		put(f.d, 0, t.name(bot), 16);
		t.send(f);
	}

	/** Every seat at user's table gets wealth multiple n (20 again, n at d[218]; 16 after a round). */
	public synchronized void multiple(String name, int n) {
		Table t = users.get(name).table;
		t.multiple = n;
		t.seatAll();
	}

	/** Text to user's table: 77 a system message, 78 the scrolling notice, 79 a prize. */
	public synchronized void tableText(String name, int cmd, String text) {
		Frame f = frame(cmd, 0, 0, 0);
		put(f.d, 0, text, 100);
		users.get(name).session.send(f);
	}

	/** The safebox is not available to user (849 valueA 5, d[8] 0). */
	public synchronized void bankClosed(String name) {
		users.get(name).session.send(frame(849, 0, 5, 0));
	}

	/** The connections open now stop answering (a dead link: what they send is lost); new connections are served. */
	public synchronized void quiet() {
		for (Session s : sessions) {
			s.quiet = true;
		}
	}

	/* ---- frames ---- */

	static final class Frame {
		short cmd;
		byte seat;
		byte flag;
		int a;
		int b;
		byte[] d = new byte[240];
		int num;
		short index;
	}

	static Frame frame(int cmd, int seat, int a, int b) {
		Frame f = new Frame();
		f.cmd = (short) cmd;
		f.seat = (byte) seat;
		f.a = a;
		f.b = b;
		return f;
	}

	static byte[] encode(Frame f) {
		return ByteBuffer.allocate(FRAME).order(ByteOrder.LITTLE_ENDIAN).putShort((short) -1).putShort(f.cmd)
				.put(f.seat).put(f.flag).putShort((short) 0).putInt(f.a).putInt(f.b).put(f.d).putInt(f.num)
				.putShort(f.index).array();
	}

	/** null when the separator is not 0xFFFF */
	static Frame decode(byte[] bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (in.getShort() != -1) {
			return null;
		}
		Frame f = frame(in.getShort(), in.get(), 0, 0);
		f.flag = in.get();
		in.getShort();
		f.a = in.getInt();
		f.b = in.getInt();
		in.get(f.d);
		f.num = in.getInt();
		f.index = in.getShort();
		return f;
	}

	static void put(byte[] d, int off, String text, int max) {
		byte[] b = text.getBytes(TEXT);
		System.arraycopy(b, 0, d, off, Math.min(b.length, max));
	}

	static String text(byte[] d, int off, int max) {
		int n = 0;
		while (n < max && d[off + n] != 0) {
			n++;
		}
		return new String(d, off, n, TEXT);
	}

	static void putLong(byte[] d, int off, long v) {
		ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN).putLong(off, v);
	}

	/* ---- connections and users ---- */

	static final class User {
		String name;
		String password;
		int uid;
		int token;
		long coins = 20000;
		long paid;
		long bank;
		long smokes;
		Session session;
		Table table;
	}

	final class Session extends Thread {
		final Socket socket;
		User user;
		volatile boolean quiet;
		short index;
		/** the frames sent so far, as sent: a quiet or cut link loses them, a reconnect sends them again */
		final List<byte[]> sent = new ArrayList<>();

		Session(Socket socket) {
			this.socket = socket;
			setDaemon(true);
		}

		public void run() {
			try (Socket s = socket) {
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] bytes = new byte[FRAME];
				while (true) {
					in.readFully(bytes);
					Frame f = decode(bytes);
					if (f != null) {
						handle(this, f);
					}
				}
			} catch (IOException e) {
				sessions.remove(this);
			}
		}

		/** frames carry the running index 1, 2, 3 ... */
		synchronized void send(Frame f) {
			f.index = ++index;
			write(encode(f));
		}

		synchronized void write(byte[] frame) {
			sent.add(frame);
			if (quiet) {
				return;
			}
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				quiet = true;
			}
		}
	}

	synchronized void handle(Session s, Frame m) throws IOException {
		User u = s.user;
		switch (m.cmd) {
		case PacketBuilder.LOGIN:
			login(s, text(m.d, 0, 32), text(m.d, 32, 32));
			return;
		case 864: {
			ByteBuffer in = ByteBuffer.wrap(m.d).order(ByteOrder.LITTLE_ENDIAN);
			reconnect(s, m.a, in.getInt(0), in.getShort(4));
			return;
		}
		default:
			break;
		}
		if (u == null) {
			return;
		}
		switch (m.cmd) {
		case 836:
		case 856:
			roomList(s, m.a);
			break;
		case 838:
		case 857:
			sit(u, m.a, m.b);
			break;
		case 839:
			s.send(frame(839, 0, 0, 0));
			break;
		case PacketBuilder.TOKEN:
			u.token = random.nextInt(Integer.MAX_VALUE);
			s.send(frame(849, 0, 4, u.token));
			break;
		case 854: {
			Frame f = frame(854, 0, u.paid > 0 ? 1 : 0, 0);
			putLong(f.d, 0, u.paid);
			u.coins += u.paid;
			u.paid = 0;
			s.send(f);
			break;
		}
		case PacketBuilder.LEAVE:
			u.table = null;
			break;
		case PacketBuilder.CHANGE_DESK:
			if (u.table != null) {
				u.table = new Table(u, u.table.gameId, u.table.room);
				u.table.seatAll();
			}
			break;
		case PacketBuilder.BANK:
			bankMove(u, m.a == 1, ByteBuffer.wrap(m.d).order(ByteOrder.LITTLE_ENDIAN).getLong(0));
			break;
		case PacketBuilder.LOGOUT:
			// the client closes the connection after it
			u.table = null;
			s.user = null;
			break;
		case PacketBuilder.STATUS:
			props(s);
			break;
		case PacketBuilder.REWARD_LIST:
			prizes(s, m.a);
			break;
		case PacketBuilder.ROOM:
		case PacketBuilder.ROOM_INFO:
			matchRoom(s, m.cmd == PacketBuilder.ROOM, m.a);
			break;
		case PacketBuilder.COIN:
			if (m.a == 3 && m.b > 0 && u.coins >= SMOKE * m.b) {
				// cigarettes: valueB of them at SMOKE coins each; 74 with the price, the count so far and the coins
				u.coins -= SMOKE * m.b;
				u.smokes += m.b;
				Frame f = frame(PacketBuilder.COIN, 0, SMOKE, 0);
				putLong(f.d, 0, u.smokes);
				putLong(f.d, 8, u.coins);
				s.send(f);
			}
			break;
		case PacketBuilder.CHAT: {
			Frame f = frame(19, 1, m.a, m.b);
			f.d = m.d;
			s.send(f);
			break;
		}
		default:
			if (u.table != null) {
				u.table.receive(m);
			}
			break;
		}
	}

	/** 75 with the match room (id, entrants), then 72: props usable (valueA bit 0), a match open (bit 1, valueB 1 sign-up) */
	void props(Session s) {
		if (!holdProps) {
			s.send(frame(PacketBuilder.ROOM, 0, MATCH_ROOM, entrants.size()));
			s.send(frame(PacketBuilder.STATUS, 0, 3, 1));
		}
	}

	/** 73: the prizes after id from, the newest first, six at most, each {id 8, text 32} */
	void prizes(Session s, int from) {
		Frame f = frame(PacketBuilder.REWARD_LIST, 0, 0, 0);
		for (int id = prizes.size(); id > from && f.a < 6; id--, f.a++) {
			putLong(f.d, f.a * 40, id);
			put(f.d, f.a * 40 + 8, prizes.get(id - 1), 32);
		}
		s.send(f);
	}

	/** 75 signs the user up for the match room, 76 asks after it: 76 answers with the entrants (valueB) */
	void matchRoom(Session s, boolean signUp, int room) {
		if (room == MATCH_ROOM) {
			if (signUp) {
				entrants.add(s.user.name);
			}
			s.send(frame(PacketBuilder.ROOM_INFO, 0, room, entrants.size()));
		}
	}

	/** A new name registers with its password; a known name needs the same password. */
	void login(Session s, String name, String password) {
		User u = users.get(name);
		if (u == null) {
			u = new User();
			u.name = name;
			u.password = password;
			u.uid = nextUid++;
			users.put(name, u);
		} else if (!u.password.equals(password)) {
			Frame f = frame(833, 0, 0, 0);
			put(f.d, 0, "密码错误,请重新输入", 64);
			s.send(f);
			return;
		}
		u.token = random.nextInt(Integer.MAX_VALUE);
		u.session = s;
		s.user = u;
		Frame f = frame(833, 0, 1, u.uid);
		ByteBuffer.wrap(f.d).order(ByteOrder.LITTLE_ENDIAN).putInt(0, u.token);
		put(f.d, 32, name, 32);
		putLong(f.d, 64, u.coins);
		f.d[100] = (byte) (exchange ? 1 : 0);
		s.send(f);
		// the safebox balance: the client asks for none
		bank(name, u.bank);
	}

	/** Safebox (850): deposit moves coins into the bank, withdraw back; 849 valueA 1 and 5 report both sums. */
	void bankMove(User u, boolean deposit, long coins) {
		if (coins <= 0 || coins > (deposit ? u.coins : u.bank)) {
			Frame f = frame(850, 0, 0, 2);
			put(f.d, 0, deposit ? "金币不足" : "保险箱存款不足", 99);
			u.session.send(f);
			return;
		}
		u.coins += deposit ? -coins : coins;
		u.bank += deposit ? coins : -coins;
		Frame f = frame(849, 0, 1, 0);
		putLong(f.d, 0, u.coins);
		u.session.send(f);
		bank(u.name, u.bank);
		u.session.send(frame(850, 0, (int) coins, 1));
	}

	/**
	 * 864 → 837: the new connection takes over the user and its table, and sends again what the old one sent after the
	 * last index the client handled (last).
	 */
	void reconnect(Session s, int uid, int token, short last) {
		for (User u : users.values()) {
			if (u.uid == uid && u.token == token) {
				Session old = u.session;
				if (old != null) {
					s.index = old.index;
				}
				u.session = s;
				s.user = u;
				Frame f = frame(837, 0, 1, uid);
				ByteBuffer.wrap(f.d).order(ByteOrder.LITTLE_ENDIAN).putInt(0, token).putShort(4, s.index);
				// numbered as the client's last: its index stays before the frames sent again
				f.index = last;
				s.write(encode(f));
				if (dropAfterReconnect) {
					// what follows is lost with the link, cut once the client has read the 837
					dropAfterReconnect = false;
					s.quiet = true;
					new Thread(() -> {
						try {
							Thread.sleep(1000);
							s.socket.shutdownOutput();
						} catch (Exception e) {
							// the link is gone already
						}
					}).start();
				}
				// a frame's index follows its 240-byte body and num (encode)
				for (byte[] missed : old != null ? old.sent : List.<byte[]>of()) {
					if (ByteBuffer.wrap(missed).order(ByteOrder.LITTLE_ENDIAN).getShort(260) > last) {
						s.write(missed);
					}
				}
				return;
			}
		}
		Frame f = frame(837, 0, 2, 0);
		put(f.d, 0, "登录信息无效", 64);
		s.send(f);
	}

	/** 28-byte records {name 16, room id, lower coin limit, stake} */
	void roomList(Session s, int gameId) {
		boolean known = gameId == 1 || gameId == 2 || gameId == 3 || gameId == 30;
		Frame f = frame(836, 0, known ? ROOMS.length : 0, gameId);
		for (int i = 0; known && i < ROOMS.length; i++) {
			put(f.d, i * 28, ROOM_NAMES[i], 16);
			ByteBuffer.wrap(f.d).order(ByteOrder.LITTLE_ENDIAN).putInt(i * 28 + 16, gameId * 100 + ROOMS[i][0])
					.putInt(i * 28 + 20, ROOMS[i][1]).putInt(i * 28 + 24, ROOMS[i][2]);
		}
		s.send(f);
	}

	void sit(User u, int roomId, int gameId) {
		int[] room = null;
		for (int[] r : ROOMS) {
			if (gameId * 100 + r[0] == roomId) {
				room = r;
			}
		}
		String refused = room == null ? "没有这个房间" : u.coins < room[1] ? "金币不够房间下限" : null;
		if (refused != null) {
			Frame f = frame(838, 0, 0, 0);
			put(f.d, 0, refused, 64);
			u.session.send(f);
			return;
		}
		u.session.send(frame(838, 0, 1, gameId));
		u.table = new Table(u, gameId, room);
		u.table.seatAll();
	}

	/* ---- a table: the player at index 0 (seat bit 1), bots at 1..3 ---- */

	final class Table {
		static final int DISCARD = 1;
		static final int CLAIM = 2;

		final User user;
		final int gameId;
		final int[] room;
		final int[][] hands = new int[4][TILE + 1];
		final List<int[]> melds = new ArrayList<>();
		List<Integer> wall;
		int banker = random.nextInt(4);
		int state;
		int flag;
		int options;
		int tile;
		int from;
		final int bots = 3 * tables++;
		/**
		 * the bots' numbers at 1..3 (bot n, 电脑n); the bits of those who left in the round and of those who lack coins at
		 * its end; the seats' wealth multiple
		 */
		final int[] ids = {0, bots + 1, bots + 2, bots + 3};
		int left, broke;
		int multiple = 1;

		Table(User user, int gameId, int[] room) {
			this.user = user;
			this.gameId = gameId;
			this.room = room;
		}

		String name(int i) {
			return i == 0 ? user.name : "bot" + ids[i];
		}

		void send(Frame f) {
			user.session.send(f);
		}

		/**
		 * 20 for the player (seat 15) and 3 with its seat; then a join (20, seat 0: ready at d[192], VIP 1..3 at d[193])
		 * for each bot, the one before the player first, as the client fills its free places 1..3
		 */
		void seatAll() {
			for (int i : new int[] {0, 3, 2, 1}) {
				join(i);
				if (i == 0) {
					seatName(0);
				}
			}
		}

		void join(int i) {
			Frame f = frame(20, i == 0 ? 15 : 0, 0, 0);
			put(f.d, 0, i == 0 ? user.name : "电脑" + ids[i], 32);
			putLong(f.d, 80, i == 0 ? user.coins : 20000);
			put(f.d, 152, name(i), 16);
			f.d[192] = (byte) (i == 0 ? 0 : 1);
			f.d[193] = (byte) i;
			ByteBuffer.wrap(f.d).order(ByteOrder.LITTLE_ENDIAN).putInt(218, gameId == 2 ? 10 * multiple : multiple);
			send(f);
		}

		void seatName(int i) {
			Frame f = frame(3, 1 << i, 0, 0);
			put(f.d, 0, name(i), 16);
			send(f);
		}

		void startRound() {
			if (user.coins < room[1]) {
				send(frame(16, 15 - 1, 0, 3));
				user.table = null;
				return;
			}
			wall = new ArrayList<>();
			for (int suit = 1; suit <= 4; suit++) {
				for (int rank = 1; rank <= (suit == 1 ? 7 : 9); rank++) {
					for (int k = 0; k < 4; k++) {
						wall.add(suit << 4 | rank);
					}
				}
			}
			Collections.shuffle(wall, random);
			for (int[] h : hands) {
				Arrays.fill(h, 0);
			}
			melds.clear();
			if (stack != null) {
				banker = stackBanker;
				List<Integer> front = new ArrayList<>();
				for (int t : stack) {
					front.add(t);
				}
				for (int t : stackDraws) {
					front.add(t);
				}
				front.add(stackShown);
				for (Integer t : front) {
					wall.remove(t);
				}
				// the player's 13, the bots' 39 from the rest, the stacked draws, the rest (or none), the shown tile
				List<Integer> rest = wall;
				wall = new ArrayList<>(front.subList(0, 13));
				wall.addAll(rest.subList(0, 39));
				wall.addAll(front.subList(13, front.size() - 1));
				wall.addAll(shortWall ? List.of() : rest.subList(39, rest.size()));
				wall.add(stackShown);
				stack = null;
			}
			for (int i = 0; i < 4; i++) {
				for (int k = 0; k < 13; k++) {
					hands[i][wall.remove(0)]++;
				}
			}
			int shown = wall.remove(wall.size() - 1);
			int laizi = (shown & 15) == ((shown >> 4) == 1 ? 7 : 9) ? (shown & 0xf0) | 1 : shown + 1;
			send(frame(16, 0, 0, 2));
			send(frame(13, 0, 2 << 16, 0));
			for (int i = 0; i < 4; i++) {
				seatName(i);
			}
			send(frame(4, 1 << banker, dice() | dice() << 16, dice() | dice() << 16));
			Frame deal = frame(1, 1, 13, 0);
			List<Integer> own = tiles(0);
			for (int k = 0; k < own.size(); k++) {
				ByteBuffer.wrap(deal.d).order(ByteOrder.LITTLE_ENDIAN).putShort(2 * k, (short) (int) own.get(k));
			}
			send(deal);
			Frame lai = frame(14, 0, 0, laizi << 16 | shown);
			ByteBuffer.wrap(lai.d).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) laizi).putShort(4, (short) shown)
					.putShort(6, (short) 22);
			send(lai);
			play(banker, false);
		}

		int dice() {
			return 1 + random.nextInt(6);
		}

		List<Integer> tiles(int i) {
			List<Integer> list = new ArrayList<>();
			for (int t = 0; t <= TILE; t++) {
				for (int k = 0; k < hands[i][t]; k++) {
					list.add(t);
				}
			}
			return list;
		}

		/** s draws and plays; bots go on until the player must act or the round ends */
		void play(int s, boolean fromBack) {
			while (true) {
				if (wall.isEmpty()) {
					endRound(-1, new long[4], 0);
					return;
				}
				int t = fromBack ? wall.remove(wall.size() - 1) : wall.remove(0);
				hands[s][t]++;
				tile = t;
				from = s;
				send(frame(5, 1 << s, 0, s == 0 ? t : 0));
				if (s == 0) {
					int opts = complete(hands[0]) ? 128 : 0;
					for (int x = 0; x <= TILE; x++) {
						opts |= hands[0][x] == 4 ? 32 : hands[0][x] > 0 && meld(8, x) != null ? 64 : 0;
					}
					prompt(0, opts, DISCARD, opts >= 128 && fan(0, true) < MIN_FAN);
					return;
				}
				prompt(s, 0, 0, false);
				if (complete(hands[s])) {
					win(s, true, t);
					return;
				}
				if (discard(s, t)) {
					return;
				}
				s = (s + 1) % 4;
				fromBack = false;
			}
		}

		/** 6: options in valueA bits 16..23, bit 0 = fan not enough, d[100] seconds */
		void prompt(int s, int opts, int next, boolean fanShort) {
			flag = flag % 100 + 1;
			if (opts != 0) {
				opts |= 1;
			}
			Frame f = frame(6, 1 << s, opts << 16 | (fanShort ? 1 : 0), 0);
			f.flag = (byte) flag;
			f.d[100] = (byte) seconds;
			send(f);
			if (s == 0) {
				options = opts;
				state = next;
			}
		}

		/** true when the player is offered a claim on it */
		boolean discard(int s, int t) {
			hands[s][t]--;
			tile = t;
			from = s;
			send(frame(2, 1 << s, 0, t));
			if (s == 0) {
				return false;
			}
			int[] h = hands[0];
			int opts = (h[t] >= 2 ? 8 : 0) | (h[t] == 3 ? 16 : 0);
			// chi only from the player before (index 3); codes next to a suit hold no tiles
			if (s == 3 && t >> 4 > 1
					&& (h[t - 2] > 0 && h[t - 1] > 0 || h[t - 1] > 0 && h[t + 1] > 0 || h[t + 1] > 0 && h[t + 2] > 0)) {
				opts |= 4;
			}
			h[t]++;
			boolean hu = complete(h);
			boolean fanShort = hu && fan(0, false) < MIN_FAN;
			h[t]--;
			if (hu) {
				opts |= 128;
			}
			if (opts == 0) {
				return false;
			}
			prompt(0, opts, CLAIM, fanShort);
			return true;
		}

		/** the player's answer: 7 (op in valueA bits 16..23) or 2 (discard) */
		void receive(Frame m) {
			if (m.cmd == 16 && m.b == 1 && state == 0) {
				startRound();
				return;
			}
			if (state == 0 || m.flag != flag || m.cmd != 2 && m.cmd != 7) {
				return;
			}
			int op = m.a >> 16 & 0xff;
			int x = m.a & TILE;
			int[] h = hands[0];
			if (state == DISCARD) {
				if (m.cmd == 2 && h[m.b & TILE] > 0) {
					state = -1;
					discard(0, m.b & TILE);
					play(1, false);
				} else if (op == 128 && (options & 128) != 0 && fan(0, true) >= MIN_FAN) {
					win(0, true, tile);
				} else if (op >= 16 && op <= 64 && (options & 96) != 0 && (h[x] == 4 || h[x] > 0 && meld(8, x) != null)) {
					int kind = h[x] == 4 ? 32 : 64;
					h[x] -= kind == 32 ? 4 : 1;
					if (kind == 32) {
						melds.add(new int[] {32, x});
					} else {
						meld(8, x)[0] = 64;
					}
					send(frame(7, 1, kind << 16 | x, x << 16 | x));
					play(0, true);
				}
				return;
			}
			int next = (from + 1) % 4;
			if (op == 1 || (options & op) == 0) {
				if (op == 1) {
					state = -1;
					play(next, false);
				}
				return;
			}
			int t = tile;
			if (op == 128) {
				h[t]++;
				boolean ok = fan(0, false) >= MIN_FAN;
				h[t]--;
				if (ok) {
					win(0, false, t);
				}
			} else if (op == 8 || op == 16) {
				h[t] -= op == 8 ? 2 : 3;
				melds.add(new int[] {op, t});
				send(frame(7, 1, op << 16 | t, t << 16 | t));
				if (op == 8) {
					prompt(0, 0, DISCARD, false);
				} else {
					play(0, true);
				}
			} else if (op == 4) {
				int y = m.b >> 16 & TILE;
				int[] seq = {x, y, t};
				Arrays.sort(seq);
				if (x != y && h[x] > 0 && h[y] > 0 && seq[1] == seq[0] + 1 && seq[2] == seq[1] + 1) {
					h[x]--;
					h[y]--;
					melds.add(new int[] {4, seq[0]});
					// the two tiles from the hand, then the claimed one, as the client takes them out
					send(frame(7, 1, 4 << 16 | x, y << 16 | t));
					prompt(0, 0, DISCARD, false);
				}
			}
		}

		int[] meld(int op, int t) {
			for (int[] md : melds) {
				if (md[0] == op && md[1] == t) {
					return md;
				}
			}
			return null;
		}

		/** fan of seat w's hand as it stands (the winning tile already in it) */
		int fan(int w, boolean selfDrawn) {
			int[] h = hands[w];
			int fan = 1 + (selfDrawn ? 1 : 0);
			List<int[]> own = w == 0 ? melds : new ArrayList<>();
			if (own.isEmpty()) {
				fan++;
			}
			int suits = 0;
			int pairs = 0;
			boolean pungs = true;
			for (int t = 0; t <= TILE; t++) {
				suits |= h[t] > 0 ? 1 << (t >> 4) : 0;
				pairs += h[t] == 2 ? 1 : 0;
				pungs &= h[t] == 0 || h[t] == 2 || h[t] == 3;
			}
			for (int[] md : own) {
				suits |= 1 << (md[1] >> 4);
				pungs &= md[0] != 4;
			}
			if (Integer.bitCount(suits) == 1) {
				fan += 2;
			}
			if (pungs && pairs == 1) {
				fan += 2;
			}
			return fan;
		}

		/** w wins on tile t (drawn, or the last discard) */
		void win(int w, boolean selfDrawn, int t) {
			hands[w][t] += selfDrawn ? 0 : 1;
			int fan = fan(w, selfDrawn);
			hands[w][t] -= selfDrawn ? 0 : 1;
			long pay = (long) room[2] << (fan - 1);
			long[] amounts = new long[4];
			for (int i = 0; i < 4; i++) {
				amounts[i] = i == w ? 3 * pay : -pay;
			}
			user.coins += amounts[0];
			prizes.add((w == 0 ? user.name : "电脑" + ids[w]) + " 胡牌赢得 " + amounts[w] + " 金币");
			send(frame(7, 1 << w, 128 << 16 | t, t << 16 | t));
			banker = w;
			endRound(w, amounts, fan);
		}

		/** 15 hands, 9 amounts, 17 details (after a win), 16 those who left or lack coins, 16 continue, 23 the bots ready */
		void endRound(int winner, long[] amounts, int fan) {
			state = 0;
			for (int i = 0; i < 4; i++) {
				List<Integer> hand = tiles(i);
				for (int k = 0; k < hand.size(); k += 4) {
					int[] c = new int[4];
					for (int j = 0; j < 4 && k + j < hand.size(); j++) {
						c[j] = hand.get(k + j);
					}
					send(frame(15, 1 << i, c[2] | c[3] << 16, c[0] | c[1] << 16));
				}
			}
			for (int i = 0; i < 4; i++) {
				Frame f = frame(9, 1 << i, amounts[i] > 0 ? 1 : 0, room[2]);
				putLong(f.d, 0, Math.abs(amounts[i]));
				send(f);
			}
			for (int i = 0; winner >= 0 && i < 4; i++) {
				for (Frame f : details(i == winner ? fan : 0, amounts[i])) {
					f.seat = (byte) (1 << i);
					send(f);
				}
			}
			if (left != 0) {
				// who left in the round; the others and the new bots sit again
				send(frame(16, 15 - left, 0, 1));
				for (int i = 1; i < 4; i++) {
					ids[i] = (left >> i & 1) == 0 ? ids[i] : 3 * tables++ + i;
				}
				left = 0;
				seatAll();
			}
			if (broke != 0) {
				// those short of coins leave and are named; new bots sit, as the client fills its free places
				for (int i : new int[] {3, 2, 1}) {
					if ((broke >> i & 1) != 0) {
						Frame f = frame(21, 1 << i, 0, 0);
						put(f.d, 0, name(i), 16);
						send(f);
					}
				}
				send(frame(16, 15 - broke, 0, 3));
				for (int i : new int[] {3, 2, 1}) {
					if ((broke >> i & 1) != 0) {
						ids[i] = 3 * tables++ + i;
						join(i);
					}
				}
				broke = 0;
			}
			Frame next = frame(16, 0, 0, 0);
			ByteBuffer.wrap(next.d).order(ByteOrder.LITTLE_ENDIAN).putInt(0, gameId == 2 ? 10 * multiple : multiple);
			send(next);
			// the bots press ready for the next round (23)
			for (int i = 1; i < 4; i++) {
				Frame ready = frame(23, 1 << i, 0, 1);
				put(ready.d, 0, name(i), 16);
				send(ready);
			}
		}

		/** 17 in the layout of the game: 4 parts for game 2, dealCards for 30, dealScore else */
		List<Frame> details(int fan, long amount) {
			List<Frame> list = new ArrayList<>();
			long abs = Math.abs(amount);
			if (gameId == 2) {
				list.add(frame(17, 0, fan << 16, 0));
				list.add(frame(17, 0, 0, 0));
				list.add(frame(17, 0, 0, room[2] & 0xff));
				Frame last = frame(17, 0, 0, (amount > 0 ? 1 : 0) << 16);
				putLong(last.d, 0, abs);
				putLong(last.d, 62, abs);
				list.add(last);
			} else if (gameId == 30) {
				Frame f = frame(17, 0, room[2], 1);
				f.d[1] = (byte) fan;
				putLong(f.d, 17, abs);
				putLong(f.d, 41, abs);
				f.d[12] = (byte) (amount < 0 ? 1 : 0);
				list.add(f);
			} else {
				Frame f = frame(17, 0, room[2], 0);
				f.d[0] = (byte) fan;
				putLong(f.d, 11, abs);
				f.d[19] = (byte) (amount < 0 ? 2 : 0);
				f.d[38] = 1;
				list.add(f);
			}
			return list;
		}
	}

	/** four sets and a pair; h is restored */
	static boolean complete(int[] h) {
		int n = 0;
		for (int c : h) {
			n += c;
		}
		return n % 3 == 2 && sets(h, false);
	}

	static boolean sets(int[] h, boolean pair) {
		int t = 0;
		while (t < h.length && h[t] == 0) {
			t++;
		}
		if (t == h.length) {
			return pair;
		}
		boolean ok = false;
		if (h[t] >= 3) {
			h[t] -= 3;
			ok = sets(h, pair);
			h[t] += 3;
		}
		if (!ok && !pair && h[t] >= 2) {
			h[t] -= 2;
			ok = sets(h, true);
			h[t] += 2;
		}
		if (!ok && t >> 4 > 1 && h[t + 1] > 0 && h[t + 2] > 0) {
			h[t]--;
			h[t + 1]--;
			h[t + 2]--;
			ok = sets(h, pair);
			h[t]++;
			h[t + 1]++;
			h[t + 2]++;
		}
		return ok;
	}
}
