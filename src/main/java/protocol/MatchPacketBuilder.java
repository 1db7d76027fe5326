package protocol;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;

/**
 * Requests to the match server, in the game server's 272-byte frame (GameMessage). The codes that the
 * client code does not fix itself are the constants below; the match-server stand-in uses the same ones.
 * Hall frames: cmd HALL, valueA what, valueB HALL_TYPE (replies: valueB the result). Table frames: cmd GAME,
 * valueA the message type ("8-1", "8-2" ... in GameResumeHandler's logs), data the body it parses.
 */
public final class MatchPacketBuilder {
	public static final short HALL = 1;
	/** valueB of every hall request (MatchExitConfirmListener sends it too) */
	public static final int HALL_TYPE = 16;
	public static final short GAME = 8;

	/* hall, valueA; requests and their replies */
	/** d@0 user, d@32 password (32 bytes each), d@64 device id (64), d@128 nickname (32); reply valueB 1 ok, else d@0 the reason */
	public static final int LOGIN = 1;
	/** d@0 matchId, d@4 the fee (0 coins, 1 ticket); reply valueB 1 ok with d@0 matchId, else d@0 the reason */
	public static final int APPLY = 2;
	/** d@0 matchId: leave before the start, the fee is refunded (MatchExitConfirmListener sends it) */
	public static final int UNAPPLY = 3;
	/** reply valueB = count, records of 8 bytes {matchId int, state byte (1 open, 2 applied), players, seats, 0} */
	public static final int LIST = 4;
	/** d@0 matchId, roomId, tableId, seatId (ints): give up a running match */
	public static final int QUIT = 5;
	/* hall, valueA; from the server */
	/** d@0 matchId, roomId, tableId, seatId, gameId (ints), d@20 round, d@21 rounds */
	public static final int START = 10;
	/** valueB the place (0 = the match ended abnormally, d@0 the text) */
	public static final int RESULT = 11;
	/** valueB the own place now */
	public static final int RANK = 12;
	/** valueB the round now playing */
	public static final int LEVEL = 13;
	/** valueB = count, records of 20 bytes {name 16, score int} by place */
	public static final int HINTS = 14;
	/** d@0 the reason: the match is cancelled and the fee refunded */
	public static final int CANCEL = 15;
	/** d@0 a prompt */
	public static final int NOTICE = 16;
	/** d@0 a chat line */
	public static final int CHAT = 17;

	/* table, valueA; from the server (bodies as GameResumeHandler and draw.DeskView read them) */
	public static final int DEAL = 1;
	public static final int SEATS = 2;
	/** short@0 laizi, @2 its indicator, [4] waitFlag, @6/@8 the pizi */
	public static final int LAIZI = 3;
	/** [0] wire seat, short@1 the tile; also the own request: valueB the tile */
	public static final int DISCARD = 4;
	/** [0] wire seat, short@1 the tile (0 for others), [3] 1 = from the back of the wall */
	public static final int DRAW = 5;
	public static final int OPTIONS = 6;
	/** [0] wire seat, short@1 the type (4 chi, 8 peng, 16/32/64 gang, 128 hu), shorts @3 @5 @7; the own claim: valueB the type (1 pass), shorts @0 @2 @4 */
	public static final int ACTION = 7;
	/** [0] wire seat, [1] n, n shorts from 2: a hand shown at the end */
	public static final int HAND = 8;
	/** the score sheet body of draw.ScoreBoard; [0] 1 = drawn hand (黄庄) */
	public static final int SCORE = 9;
	/** [0] wire seat, 14 shorts from 1 (RoomState.counts), int@29 the hand's score, [33] the cap label */
	public static final int SEAT_SCORE = 10;
	/** by wire seat, 20 bytes each: name 16, score int */
	public static final int PLAYERS = 11;
	public static final int RESUME_DESK = 81;
	public static final int RESUME_CARDS = 82;
	/** the own command: ready for the next hand (the agree button's id) */
	public static final int READY = 32;

	public static byte[] buildLogin(String user, String pwd, String deviceId, String nickname) {
		GameMessage msg = hall(LOGIN);
		put(msg.data, 0, user, 32);
		put(msg.data, 32, pwd, 32);
		put(msg.data, 64, deviceId, 64);
		put(msg.data, 128, nickname, 32);
		return BitmapLoader.pack(msg);
	}

	public static byte[] buildList() {
		return BitmapLoader.pack(hall(LIST));
	}

	public static byte[] buildApply(int matchId, int fee) {
		GameMessage msg = hall(APPLY);
		BitmapLoader.putInt(msg.data, 0, matchId);
		msg.data[4] = (byte) fee;
		return BitmapLoader.pack(msg);
	}

	public static byte[] buildQuit(int matchId, int roomId, int tableId, int seatId) {
		GameMessage msg = hall(QUIT);
		BitmapLoader.putInt(msg.data, 0, matchId);
		BitmapLoader.putInt(msg.data, 4, roomId);
		BitmapLoader.putInt(msg.data, 8, tableId);
		BitmapLoader.putInt(msg.data, 12, seatId);
		return BitmapLoader.pack(msg);
	}

	/** a table request: type, value and up to three tile codes */
	public static byte[] buildGame(int type, int value, short... codes) {
		GameMessage msg = new GameMessage();
		msg.target = -1;
		msg.cmd = GAME;
		msg.valueA = type;
		msg.valueB = value;
		for (int i = 0; i < codes.length; i++) {
			msg.data[2 * i] = (byte) codes[i];
			msg.data[2 * i + 1] = (byte) (codes[i] >> 8);
		}
		return BitmapLoader.pack(msg);
	}

	private static GameMessage hall(int what) {
		GameMessage msg = new GameMessage();
		msg.target = -1;
		msg.cmd = HALL;
		msg.valueA = what;
		msg.valueB = HALL_TYPE;
		return msg;
	}

	private static void put(byte[] data, int off, String text, int max) {
		byte[] b = text == null ? new byte[0] : text.getBytes(BitmapLoader.TEXT);
		System.arraycopy(b, 0, data, off, Math.min(b.length, max));
	}
}
