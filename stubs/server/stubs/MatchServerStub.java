package stubs;

import static protocol.MatchPacketBuilder.*;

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
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the day-match server that match.DayMatchClient reaches on its own socket (the game server's
 * host, port com.util.GameConfig.matchPort), in the same 272-byte little-endian frames as the game server,
 * with the codes of protocol.MatchPacketBuilder: login, the match list (the matches of
 * res/raw/datax_whmj.xml), sign-up with coins or a ticket, leaving before the start with a refund, giving
 * up a running match, chat, notices, cancelling, a refused login, an abnormal end and a cut link (test hooks).
 * A player who logs in again while the match runs goes back to the table: the start, the players, the hand
 * as it stands (81, 82) and the options that are due.
 * <p>
 * A sign-up fills the table with three bots and starts the match; the client's ready command (the game
 * view's agree button, also sent when the view opens) deals a hand. A hand: a shuffled 136-tile wall
 * (seeded), 13 tiles each, an indicator flipped from the end whose next tile is the wild tile (laizi), the
 * dealer draws first; bots discard what they draw and win only on their own draw; the player is offered
 * chi (from the player before), peng, gang and hu when the real hand allows it. A hu is four sets and a pair
 * with laizi standing in for any tile; fan 1, +1 self-drawn, +1 no melds; the loser (each other seat on a
 * self-draw) pays 10 per fan. After `rounds` hands the result is the place by score.
 * <p>
 * Start: {@code mvn -B test-compile}, then {@code java -cp target/test-classes stubs.MatchServerStub [port]}
 * (8601, the client's default, when none is given; 0 picks a free one).
 */
public final class MatchServerStub {
	static final int FRAME = 272;
	static final Charset TEXT = Charset.forName("GBK");
	/** matchId, gameId: the matches of res/raw/datax_whmj.xml */
	static final int[][] MATCHES = {{1, 1041}, {2, 1042}, {3, 1041}};
	static final String[] FEES = {"金币", "门票"};
	static final int BASE = 10;

	/** hands per match */
	public volatile int rounds = 1;
	/** test hook: logins go unanswered (the client's login timeout) */
	public volatile boolean silent;
	/** test hook: logins are refused for this reason (null: accepted) */
	public volatile String refusal;
	/** test hook: sign-ups wait for the bots until fill() (a table that has not started yet) */
	public volatile boolean holdStart;
	/** test hook: the player's next hand, 13 tiles and the first tile drawn (taken out of the shuffled wall) */
	public volatile int[] ownTiles;
	/** milliseconds before each bot move */
	public volatile int pace;
	/** logins and what happened to sign-ups: "login NAME", "refund NAME FEE", "quit NAME", "result NAME PLACE" */
	public final List<String> log = new CopyOnWriteArrayList<>();

	private final Random random;
	private final List<Session> sessions = new CopyOnWriteArrayList<>();
	private final List<Table> tables = new CopyOnWriteArrayList<>();
	private ServerSocket server;
	private Thread accept;
	private int nextTable = 1;

	public MatchServerStub(long seed) {
		random = new Random(seed);
	}

	public static void main(String[] args) throws Exception {
		MatchServerStub stub = new MatchServerStub(System.nanoTime());
		stub.pace = 400;
		stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8601);
		System.out.println("match server stand-in on 127.0.0.1:" + stub.port());
		Thread.currentThread().join();
	}

	/** Listens on 127.0.0.1; port 0 picks a free port. */
	public MatchServerStub start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Session s = new Session(server.accept());
					sessions.add(s);
					s.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "match-server-stub");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException, InterruptedException {
		server.close();
		accept.join(); // until accept() returns, the closed socket may still take a connection
		for (Session s : sessions) {
			s.socket.close();
		}
	}

	/* ---- test hooks ---- */

	/** Cancels a match: every player signed up to it is told why and refunded. */
	public synchronized void cancel(int matchId, String reason) {
		for (Session s : sessions) {
			if (s.applied == matchId) {
				refund(s);
				Frame f = hall(CANCEL, 0);
				put(f.d, 0, reason, 100);
				s.send(f);
			}
		}
	}

	/** Ends every running match abnormally: its players get a result without a place, only the reason. */
	public synchronized void abort(String reason) {
		for (Session s : sessions) {
			if (s.table != null) {
				s.applied = 0;
				s.table = null;
				Frame f = hall(RESULT, 0);
				put(f.d, 0, reason, 100);
				s.send(f);
			}
		}
	}

	/** Cuts every player's link, as a relay dropping it would; the tables play on without the player. */
	public void cut() throws IOException {
		for (Session s : sessions) {
			s.socket.close();
		}
	}

	/** The bots come to every waiting table and its match starts. */
	public synchronized void fill() {
		for (Session s : sessions) {
			if (s.applied != 0 && s.table == null) {
				s.table = new Table(s, s.applied, gameOf(s.applied), nextTable++);
				tables.add(s.table);
				s.table.announce();
			}
		}
	}

	/** A chat line to every logged-in player. */
	public synchronized void chat(String text) {
		for (Session s : sessions) {
			if (s.name != null) {
				Frame f = hall(CHAT, 0);
				put(f.d, 0, text, 200);
				s.send(f);
			}
		}
	}

	/** A prompt to every logged-in player. */
	public synchronized void notice(String text) {
		for (Session s : sessions) {
			if (s.name != null) {
				Frame f = hall(NOTICE, 0);
				put(f.d, 0, text, 100);
				s.send(f);
			}
		}
	}

	/* ---- frames ---- */

	static final class Frame {
		short cmd;
		int a;
		int b;
		byte[] d = new byte[240];
	}

	static Frame frame(int cmd, int a, int b) {
		Frame f = new Frame();
		f.cmd = (short) cmd;
		f.a = a;
		f.b = b;
		return f;
	}

	static Frame hall(int what, int value) {
		return frame(HALL, what, value);
	}

	static byte[] encode(Frame f, short index) {
		return ByteBuffer.allocate(FRAME).order(ByteOrder.LITTLE_ENDIAN).putShort((short) -1).putShort(f.cmd)
				.putInt(0).putInt(f.a).putInt(f.b).put(f.d).putInt(0).putShort(index).array();
	}

	static Frame decode(byte[] bytes) {
		ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		if (in.getShort() != -1) {
			return null;
		}
		Frame f = frame(in.getShort(), 0, 0);
		in.getInt();
		f.a = in.getInt();
		f.b = in.getInt();
		in.get(f.d);
		return f;
	}

	static ByteBuffer le(byte[] d) {
		return ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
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

	/* ---- players ---- */

	final class Session extends Thread {
		final Socket socket;
		String name;
		/** the match signed up to, 0 none */
		int applied;
		int fee;
		Table table;
		short index;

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

		synchronized void send(Frame f) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(encode(f, ++index));
				out.flush();
			} catch (IOException e) {
				// the client has gone; its reader ends the session
			}
		}

		void sendGame(int type, byte[] body) {
			Frame f = frame(GAME, type, 0);
			System.arraycopy(body, 0, f.d, 0, Math.min(body.length, 240));
			send(f);
		}
	}

	synchronized void handle(Session s, Frame m) {
		if (m.cmd == HALL && m.a == LOGIN) {
			if (refusal != null) {
				Frame f = hall(LOGIN, 0);
				put(f.d, 0, refusal, 64);
				s.send(f);
			} else if (!silent) {
				s.name = text(m.d, 0, 32);
				log.add("login " + s.name);
				s.send(hall(LOGIN, 1));
				for (Table t : tables) {
					if (t.session.table == t && t.session != s && s.name.equals(t.session.name)) {
						// the player's match runs on: back to its table on this link
						s.applied = t.matchId;
						s.fee = t.session.fee;
						t.session.table = null;
						s.table = t;
						t.session = s;
						t.resume();
					}
				}
			}
			return;
		}
		if (s.name == null) {
			return;
		}
		if (m.cmd == GAME) {
			if (s.table != null) {
				s.table.receive(m);
			}
			return;
		}
		switch (m.a) {
		case LIST: {
			Frame f = hall(LIST, MATCHES.length);
			for (int i = 0; i < MATCHES.length; i++) {
				int id = MATCHES[i][0];
				le(f.d).putInt(i * 8, id);
				f.d[i * 8 + 4] = (byte) (s.applied == id ? 2 : 1);
				f.d[i * 8 + 5] = (byte) (s.applied != id ? 0 : s.table == null ? 1 : 4);
				f.d[i * 8 + 6] = 4;
			}
			s.send(f);
			break;
		}
		case APPLY: {
			int id = le(m.d).getInt(0);
			int game = gameOf(id);
			if (game == 0 || (s.table != null && s.table.playing)) {
				Frame f = hall(APPLY, 0);
				put(f.d, 0, game == 0 ? "没有这场比赛" : "比赛中不能报名", 64);
				s.send(f);
				break;
			}
			if (s.applied != 0) {
				refund(s);
			}
			s.applied = id;
			s.fee = m.d[4] == 1 ? 1 : 0;
			Frame f = hall(APPLY, 1);
			le(f.d).putInt(0, id);
			s.send(f);
			// three bots sign up at once: the table is full and the match starts
			s.table = null;
			if (!holdStart) {
				fill();
			}
			break;
		}
		case UNAPPLY:
			if (s.applied == le(m.d).getInt(0) && (s.table == null || !s.table.playing)) {
				refund(s);
			}
			break;
		case QUIT:
			if (s.applied == le(m.d).getInt(0)) {
				log.add("quit " + s.name);
				s.applied = 0;
				s.table = null;
			}
			break;
		default:
			break;
		}
	}

	void refund(Session s) {
		log.add("refund " + s.name + " " + FEES[s.fee]);
		s.applied = 0;
		s.table = null;
	}

	static int gameOf(int matchId) {
		for (int[] m : MATCHES) {
			if (m[0] == matchId) {
				return m[1];
			}
		}
		return 0;
	}

	/* ---- a match table: the player at 0, bots at 1..3 in turn order (so the wire seat is the index) ---- */

	static final int WAIT_READY = 0, OWN_TURN = 1, CLAIM = 2, OVER = 3;
	static final int RED = 0x15, GREEN = 0x16;

	final class Table {
		Session session;
		final int matchId;
		final int gameId;
		final int tableId;
		final long[] scores = {1000, 1000, 1000, 1000};
		int round = 1;
		int dealer;
		boolean playing;
		int state = WAIT_READY;
		List<Integer> wall;
		final int[][] hands = new int[4][0x50];
		/** per seat: exposed melds, exposed gangs, concealed gangs, laizi / red / green discarded */
		final int[][] counts = new int[4][6];
		int laizi;
		int indicator;
		int last;
		int from;
		final byte[] dice = new byte[4];
		/** per seat, the discards left on the table (a claimed one goes into the meld) */
		final List<List<Integer>> discards = new ArrayList<>();
		/** the player's melds: type and tile (a run's lowest) */
		final List<int[]> melds = new ArrayList<>();
		/** the options last offered */
		int offered;

		Table(Session session, int matchId, int gameId, int tableId) {
			this.session = session;
			this.matchId = matchId;
			this.gameId = gameId;
			this.tableId = tableId;
			dealer = random.nextInt(4);
		}

		String name(int i) {
			return i == 0 ? session.name : "电脑" + i;
		}

		void announce() {
			Frame f = hall(START, 0);
			le(f.d).putInt(0, matchId).putInt(4, matchId * 100).putInt(8, tableId).putInt(12, 0).putInt(16, gameId);
			f.d[20] = (byte) round;
			f.d[21] = (byte) rounds;
			session.send(f);
		}

		void receive(Frame m) {
			switch (m.a) {
			case READY:
				if (state == WAIT_READY) {
					startHand();
				}
				break;
			case DISCARD:
				if (state == OWN_TURN && hands[0][m.b] > 0) {
					discard(0, m.b);
					play(1, false);
				}
				break;
			case ACTION:
				claim(m.b, le(m.d).getShort(0), le(m.d).getShort(2));
				break;
			default:
				break;
			}
		}

		void startHand() {
			playing = true;
			wall = new ArrayList<>();
			for (int suit = 1; suit <= 4; suit++) {
				for (int rank = 1; rank <= (suit == 1 ? 7 : 9); rank++) {
					for (int k = 0; k < 4; k++) {
						wall.add(suit << 4 | rank);
					}
				}
			}
			Collections.shuffle(wall, random);
			for (int i = 0; i < 4; i++) {
				java.util.Arrays.fill(hands[i], 0);
				java.util.Arrays.fill(counts[i], 0);
			}
			int[] own = ownTiles;
			ownTiles = null;
			for (int i = 0; own != null && i < 14; i++) {
				wall.remove(Integer.valueOf(own[i]));
				hands[0][own[i]] += i < 13 ? 1 : 0;
			}
			discards.clear();
			for (int i = 0; i < 4; i++) {
				discards.add(new ArrayList<>());
			}
			melds.clear();
			players();
			// the dealer's local seat, and the player's wind in the client's order 东北西南 (the dealer's wire seat)
			byte local = (byte) ((4 - dealer) % 4);
			for (int i = 0; i < 4; i++) {
				dice[i] = (byte) (1 + random.nextInt(6));
			}
			session.sendGame(SEATS, new byte[] {dice[0], dice[1], dice[2], dice[3], local, (byte) dealer, 0});
			for (int n = 0; n < 13; n++) {
				for (int i = own == null ? 0 : 1; i < 4; i++) {
					hands[i][wall.remove(0)]++;
				}
			}
			if (own != null) {
				// the player draws after the seats from the dealer on
				wall.add((4 - dealer) % 4, own[13]);
			}
			byte[] deal = new byte[2 + 26];
			deal[1] = 13;
			int k = 0;
			for (int t = 0; t < 0x50; t++) {
				for (int c = 0; c < hands[0][t]; c++) {
					le(deal).putShort(2 + 2 * k++, (short) t);
				}
			}
			session.sendGame(DEAL, deal);
			indicator = wall.remove(wall.size() - 1);
			laizi = next(indicator);
			byte[] wild = new byte[10];
			le(wild).putShort(0, (short) laizi).putShort(2, (short) indicator);
			session.sendGame(LAIZI, wild);
			play(dealer, false);
		}

		void players() {
			byte[] players = new byte[80];
			for (int i = 0; i < 4; i++) {
				put(players, i * 20, name(i), 16);
				le(players).putInt(i * 20 + 16, (int) scores[i]);
			}
			session.sendGame(PLAYERS, players);
		}

		/** the player back on a new link: the start, the players, the running hand as it stands, the options due */
		void resume() {
			announce();
			players();
			if (state == WAIT_READY) {
				return;
			}
			// a discard waiting for the player's claim: the 1042 client shows it apart from the discards
			boolean pending = state == CLAIM && gameId == 1042;
			byte[] desk = new byte[24];
			desk[0] = (byte) dealer;
			desk[1] = (byte) ((4 - dealer) % 4);
			System.arraycopy(dice, 0, desk, 2, 4);
			desk[6] = (byte) (wall.size() + (pending ? 1 : 0)); // the client takes a wall tile for the one in play
			desk[7] = (byte) (counts[0][1] + counts[0][2]);
			le(desk).putShort(8, (short) laizi).putShort(10, (short) indicator);
			desk[18] = (byte) (pending ? 1 : 0);
			desk[19] = (byte) from;
			le(desk).putShort(20, (short) last);
			session.sendGame(RESUME_DESK, desk);
			ByteBuffer cards = le(new byte[240]);
			for (int i = 0; i < 4; i++) {
				if (i == 1) {
					cards.put((byte) 3); // the other players
				}
				int n = 0;
				for (int c : hands[i]) {
					n += c;
				}
				cards.put((byte) n);
				for (int t = 0; i == 0 && t < 0x50; t++) {
					for (int c = 0; c < hands[0][t]; c++) {
						cards.putShort((short) t);
					}
				}
				List<Integer> out = discards.get(i);
				int shown = out.size() - (pending && i == from ? 1 : 0);
				cards.put((byte) shown);
				for (int k = 0; k < shown; k++) {
					cards.putShort(out.get(k).shortValue());
				}
				List<int[]> own = i == 0 ? melds : Collections.emptyList();
				cards.put((byte) own.size());
				for (int[] m : own) {
					cards.put((byte) m[0]).put((byte) 0).putShort((short) m[1]);
				}
			}
			session.sendGame(RESUME_CARDS, cards.array());
			if (state == OWN_TURN || state == CLAIM) {
				options(offered);
			}
		}

		/** the tile after the indicator in its suit (honours skip red and green) */
		int next(int t) {
			int suit = t >> 4;
			int top = suit == 1 ? 7 : 9;
			int r = t & 15;
			do {
				r = r % top + 1;
			} while (suit == 1 && (r == 5 || r == 6));
			return suit << 4 | r;
		}

		/** seat draws (from the back after a gang); bots play on until the player must act */
		void play(int seat, boolean back) {
			while (true) {
				if (wall.isEmpty()) {
					drawnHand();
					return;
				}
				pause();
				int t = back ? wall.remove(wall.size() - 1) : wall.remove(0);
				hands[seat][t]++;
				byte[] draw = new byte[4];
				draw[0] = (byte) seat;
				le(draw).putShort(1, (short) (seat == 0 ? t : 0));
				draw[3] = (byte) (back ? 1 : 0);
				session.sendGame(DRAW, draw);
				if (seat == 0) {
					last = t;
					ownOptions();
					return;
				}
				if (isHu(hands[seat], counts[seat][0])) {
					hu(seat, -1, t);
					return;
				}
				pause();
				discard(seat, t);
				int offer = claimOptions(t, seat);
				if (offer != 0) {
					state = CLAIM;
					options(offer | 1);
					return;
				}
				seat = (seat + 1) % 4;
				back = false;
			}
		}

		void pause() {
			if (pace > 0) {
				try {
					Thread.sleep(pace);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		void discard(int seat, int t) {
			hands[seat][t]--;
			last = t;
			from = seat;
			counts[seat][3] += t == laizi ? 1 : 0;
			counts[seat][4] += t == RED ? 1 : 0;
			counts[seat][5] += t == GREEN && gameId == 1041 ? 1 : 0;
			discards.get(seat).add(t);
			byte[] d = new byte[3];
			d[0] = (byte) seat;
			le(d).putShort(1, (short) t);
			session.sendGame(DISCARD, d);
		}

		void options(int bits) {
			offered = bits;
			byte[] d = new byte[8];
			le(d).putShort(1, (short) bits);
			d[4] = 1;
			session.sendGame(OPTIONS, d);
		}

		/** after the player's draw (or claim): hu, a concealed gang, and the discard that is due */
		void ownOptions() {
			state = OWN_TURN;
			int bits = isHu(hands[0], counts[0][0] + counts[0][2]) ? 2 : 0;
			for (int t = 0; t < 0x50; t++) {
				bits |= hands[0][t] == 4 ? 16 : 0;
			}
			options(bits == 0 ? 0 : bits | 1);
		}

		boolean special(int t) {
			return t == laizi || t == RED || (t == GREEN && gameId == 1041);
		}

		/** what the player may do with t discarded by seat */
		int claimOptions(int t, int seat) {
			if (special(t)) {
				return 0;
			}
			int[] h = hands[0];
			int bits = 0;
			h[t]++;
			bits |= isHu(h, counts[0][0] + counts[0][2]) ? 2 : 0;
			h[t]--;
			bits |= h[t] >= 2 ? 8 : 0;
			bits |= h[t] == 3 ? 16 : 0;
			int r = t & 15;
			if (seat == 3 && t >> 4 != 1) {
				boolean chi = (r >= 3 && h[t - 2] > 0 && h[t - 1] > 0) || (r >= 2 && r <= 8 && h[t - 1] > 0 && h[t + 1] > 0)
						|| (r <= 7 && h[t + 1] > 0 && h[t + 2] > 0);
				bits |= chi ? 4 : 0;
			}
			return bits;
		}

		void claim(int type, int a, int b) {
			int[] h = hands[0];
			if (state == CLAIM) {
				if (type == 8 && h[last] >= 2) {
					h[last] -= 2;
					meld(8, last, last, last);
					counts[0][0]++;
					ownOptions();
				} else if (type == 16 && h[last] >= 3) {
					h[last] -= 3;
					meld(16, last, 0, 0);
					counts[0][0]++;
					counts[0][1]++;
					play(0, true);
				} else if (type == 4 && from == 3 && h[a] > 0 && h[b] > 0 && a != b && sequence(a, b, last)) {
					h[a]--;
					h[b]--;
					meld(4, a, b, last);
					counts[0][0]++;
					ownOptions();
				} else if (type == 128) {
					h[last]++;
					if (isHu(h, counts[0][0] + counts[0][2])) {
						hu(0, from, last);
					} else {
						h[last]--;
					}
				} else if (type == 1) {
					state = OVER;
					play((from + 1) % 4, false);
				}
			} else if (state == OWN_TURN) {
				if (type == 128 && isHu(h, counts[0][0] + counts[0][2])) {
					hu(0, -1, last);
				} else if ((type == 32 || type == 16) && h[a] == 4) {
					h[a] = 0;
					meld(32, a, 0, 0);
					counts[0][2]++;
					play(0, true);
				}
			}
		}

		boolean sequence(int a, int b, int c) {
			int[] t = {a, b, c};
			java.util.Arrays.sort(t);
			return t[0] >> 4 == t[2] >> 4 && t[0] >> 4 != 1 && t[1] == t[0] + 1 && t[2] == t[1] + 1;
		}

		void meld(int type, int a, int b, int c) {
			state = OVER;
			if (type != 32) {
				discards.get(from).remove(discards.get(from).size() - 1);
			}
			melds.add(new int[] {type, type == 4 ? Math.min(a, Math.min(b, c)) : a});
			byte[] d = new byte[9];
			le(d).putShort(1, (short) type).putShort(3, (short) a).putShort(5, (short) b).putShort(7, (short) c);
			session.sendGame(ACTION, d);
		}

		/** four sets and a pair (less one set per meld, a concealed gang too), laizi standing in for any tile */
		boolean isHu(int[] hand, int melds) {
			int[] h = hand.clone();
			int wild = h[laizi];
			h[laizi] = 0;
			int n = wild;
			for (int c : h) {
				n += c;
			}
			return n == 14 - 3 * melds && sets(h, wild, true);
		}

		boolean sets(int[] h, int wild, boolean pair) {
			int t = 0;
			while (t < h.length && h[t] == 0) {
				t++;
			}
			if (t == h.length) {
				return pair ? wild >= 2 && (wild - 2) % 3 == 0 : wild % 3 == 0;
			}
			for (int use = 0; pair && use <= 1; use++) {
				if (h[t] >= 2 - use && wild >= use) {
					h[t] -= 2 - use;
					boolean ok = sets(h, wild - use, false);
					h[t] += 2 - use;
					if (ok) {
						return true;
					}
				}
			}
			for (int use = 0; use <= 2; use++) {
				if (h[t] >= 3 - use && wild >= use) {
					h[t] -= 3 - use;
					boolean ok = sets(h, wild - use, pair);
					h[t] += 3 - use;
					if (ok) {
						return true;
					}
				}
			}
			// a run with t at its place k (0 first): the tiles below t are wild, the ones above from the hand or wild
			for (int k = 0; t >> 4 != 1 && k <= 2; k++) {
				int first = (t & 15) - k;
				if (first < 1 || first + 2 > 9) {
					continue;
				}
				int need = k;
				boolean[] took = new boolean[3];
				h[t]--;
				for (int j = 1; j <= 2 - k; j++) {
					took[j] = h[t + j] > 0;
					if (took[j]) {
						h[t + j]--;
					} else {
						need++;
					}
				}
				boolean ok = wild >= need && sets(h, wild - need, pair);
				h[t]++;
				for (int j = 1; j <= 2 - k; j++) {
					h[t + j] += took[j] ? 1 : 0;
				}
				if (ok) {
					return true;
				}
			}
			return false;
		}

		void hu(int winner, int loser, int tile) {
			state = OVER;
			byte[] d = new byte[9];
			d[0] = (byte) winner;
			le(d).putShort(1, (short) 128).putShort(3, (short) tile);
			session.sendGame(ACTION, d);
			boolean self = loser < 0;
			showHands();
			int fan = 1 + (self ? 1 : 0) + (counts[winner][0] == 0 ? 1 : 0);
			long[] points = new long[4];
			for (int i = 0; i < 4; i++) {
				if (i != winner && (self || i == loser)) {
					points[i] = -BASE * fan;
					points[winner] += BASE * fan;
				}
			}
			for (int i = 0; i < 4; i++) {
				short[] c = new short[14];
				c[0] = (short) counts[i][0];
				c[1] = (short) counts[i][3];
				c[2] = (short) counts[i][4];
				c[3] = (short) counts[i][5];
				c[4] = (short) counts[i][1];
				c[5] = (short) counts[i][2];
				c[6] = (short) (i == winner && self ? 2 : i == loser ? 1 : 0);
				c[9] = (short) (i == winner ? fan : 0);
				seatScore(i, c, points[i]);
			}
			String type = self ? "自摸" : "屁胡";
			byte[] text = type.getBytes(TEXT);
			int l = text.length + 2;
			byte[] score = new byte[l + 10];
			le(score).putInt(1, BASE).putShort(5, (short) l);
			System.arraycopy(text, 0, score, 7, text.length);
			score[l + 7] = (byte) winner;
			score[l + 8] = (byte) dealer;
			session.sendGame(SCORE, score);
			endHand();
		}

		/** the other seats' hands, face up */
		void showHands() {
			for (int i = 1; i < 4; i++) {
				byte[] d = new byte[2 + 28];
				d[0] = (byte) i;
				int k = 0;
				for (int t = 0; t < 0x50 && k < 14; t++) {
					for (int c = 0; c < hands[i][t] && k < 14; c++) {
						le(d).putShort(2 + 2 * k++, (short) t);
					}
				}
				d[1] = (byte) k;
				session.sendGame(HAND, d);
			}
		}

		void seatScore(int seat, short[] c, long points) {
			byte[] d = new byte[34];
			d[0] = (byte) seat;
			for (int k = 0; k < 14; k++) {
				le(d).putShort(1 + 2 * k, c[k]);
			}
			le(d).putInt(29, (int) points);
			session.sendGame(SEAT_SCORE, d);
			scores[seat] += points;
		}

		void drawnHand() {
			state = OVER;
			showHands();
			for (int i = 0; i < 4; i++) {
				seatScore(i, new short[14], 0);
			}
			session.sendGame(SCORE, new byte[] {1});
			endHand();
		}

		/** standings, then the next hand (on ready) or the result */
		void endHand() {
			Integer[] order = {0, 1, 2, 3};
			java.util.Arrays.sort(order, (x, y) -> Long.compare(scores[y], scores[x]));
			Frame hints = hall(HINTS, 4);
			int place = 0;
			for (int i = 0; i < 4; i++) {
				put(hints.d, i * 20, name(order[i]), 16);
				le(hints.d).putInt(i * 20 + 16, (int) scores[order[i]]);
				place = order[i] == 0 ? i + 1 : place;
			}
			session.send(hints);
			session.send(hall(RANK, place));
			session.send(hall(LEVEL, round));
			if (round < rounds) {
				round++;
				dealer = (dealer + 1) % 4;
				state = WAIT_READY;
				return;
			}
			playing = false;
			log.add("result " + session.name + " " + place);
			session.applied = 0;
			session.table = null;
			session.send(hall(RESULT, place));
		}
	}
}
