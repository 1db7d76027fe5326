package draw;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.core.GameConfig;
import app.core.GameTable;
import app.mahjong.table.GameBoard;
import protocol.GameCallback;
import protocol.GameResumeHandler;

import java.io.ByteArrayOutputStream;

/** A match table as the game view puts it together, and match messages laid out as the code reads them. */
final class MatchFixture implements GameCallback, TableCallback {
	final Context ctx = RuntimeEnvironment.getApplication();
	final GameTable table;
	final GameBoard board;
	final GameResumeHandler handler = new GameResumeHandler(ctx);
	final DeskView desk = new DeskView(ctx);
	final WallDealer dealer = new WallDealer(ctx);
	byte[] dice;
	boolean dealt, stackDone, rollDone, giveDone;

	MatchFixture(int game) {
		GameConfig.minId = game;
		GameConfig.statusFlag = 0;
		GameConfig.screenScaleX = 1f;
		GameConfig.screenScaleY = 1f;
		table = new GameTable();
		board = new GameBoard(ctx, table);
		board.resetRound(table);
		handler.setCallback(this);
		dealer.setCallback(this);
	}

	public void onTilesDealt() { dealt = true; }
	public void onDiceRolled(byte[] d) { dice = d; }
	public void onGiveDone() { giveDone = true; }
	public void onRollDone() { rollDone = true; }
	public void onStackDone() { stackDone = true; }

	/** Seat and dice (msg 2), the wall built and the dice rolled, then the deal (msg 1) handed out. */
	void deal(byte dealerSeat, int... ownTiles) {
		handler.setSeatPositions(bytes(1, 2, 3, 0, dealerSeat, 0, 0), board.playerAreas, board);
		while (!stackDone) {
			dealer.updateStack(board.wallTiles);
		}
		board.loadbitmap_sezi();
		android.graphics.Canvas scratch = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
		while (!rollDone) {
			dealer.drawRoll(scratch, dice, board.diceAnimFrames, board.diceFaces);
		}
		board.dice = dice;
		DeskView.setDicePosition(board.bankerSeat, dice, board);
		handler.dealInitialTiles(dealMessage(ownTiles), board.playerAreas);
		while (!giveDone) {
			dealer.updateStackGive(board.pendingCount, dealerSeat, board.wallTiles, board.playerAreas);
		}
	}

	/** The laizi message (wild, indicator, waitFlag, two pizi), then the flip on the wall and the sort. */
	void laizi(int wild, int indicator) {
		handler.applyLaiziInfo(bytes(le(wild), le(indicator), 0, 0, le(0), le(0)), board);
		desk.setWildTile(board);
		DeskView.sortHandByWild(board.playerAreas[0], board.wildTile.getValue(), board.skinTile1.getValue(), board.skinTile2.getValue());
	}

	/** A draw from the front of the wall for seat (code only known for seat 0). */
	void draw(int seat, int code) {
		DeskView.drawFrontTile(board);
		desk.placeDrawnCard((byte) seat, board, (short) code, table);
	}

	/** A discard shown in the middle; the next draw files it into the seat's pile. */
	void discard(int seat, int code) {
		board.screenPos.setId((short) code);
		desk.discardCard((byte) seat, (short) code, board, table);
		board.gangSeat = (byte) seat;
	}

	static byte[] dealMessage(int... tiles) {
		Object[] parts = new Object[tiles.length + 2];
		parts[0] = 0;
		parts[1] = tiles.length;
		for (int i = 0; i < tiles.length; i++) {
			parts[i + 2] = le(tiles[i]);
		}
		return bytes(parts);
	}

	/** Hu / left tiles: wire seat, count, the tiles. */
	static byte[] handMessage(int wireSeat, int... tiles) {
		byte[] deal = dealMessage(tiles);
		deal[0] = (byte) wireSeat;
		return deal;
	}

	/** A little-endian short. */
	static byte[] le(int v) {
		return new byte[] {(byte) v, (byte) (v >> 8)};
	}

	/** Bytes from numbers (one byte each), byte arrays and strings (GBK). */
	static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object p : parts) {
			if (p instanceof byte[]) {
				out.write((byte[]) p, 0, ((byte[]) p).length);
			} else if (p instanceof String) {
				byte[] s = ((String) p).getBytes(java.nio.charset.Charset.forName("GBK"));
				out.write(s, 0, s.length);
			} else {
				out.write(((Number) p).intValue());
			}
		}
		return out.toByteArray();
	}
}
