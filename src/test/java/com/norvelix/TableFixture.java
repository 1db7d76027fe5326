package com.norvelix;

import android.content.Context;

import com.game.GameMsgHandler;
import com.game.MsgCallback;
import com.melvitix.GameMessage;
import com.melvitix.Layout;
import com.player.CardView;
import com.player.PlayerArea;
import com.util.BitmapLoader;
import com.util.GameConfig;
import com.util.GameType;

import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A normal table as DeskView puts it together (layout, desk, message handler, logic), and server
 * frames laid out as the game-server stand-in sends them. We sit at server seat bit 1; bit 8 is
 * local seat 1, bit 4 seat 2, bit 2 seat 3.
 */
final class TableFixture implements MsgCallback {
	final Context ctx = RuntimeEnvironment.getApplication();
	final Layout layout;
	final Desk desk;
	final GameMsgHandler handler = new GameMsgHandler(ctx);
	final GameLogic logic = new GameLogic(ctx);

	TableFixture(int gameType) {
		GameConfig.gameType = gameType;
		GameConfig.scaleMode = 0;
		GameConfig.scaleX = 1f;
		GameConfig.scaleY = 1f;
		layout = new Layout(ctx);
		desk = new Desk(ctx, layout);
		desk.inBackground = true;
		handler.setCallback(this);
	}

	TableFixture() {
		this(GameType.GAMEKOUKOUFAN);
	}

	/** seated, dealt and with the laizi shown */
	static TableFixture dealt() {
		TableFixture t = new TableFixture();
		t.seat();
		t.deal(0x23, 0x11, 0x35, 0x27, 0x27, 0x41, 0x15, 0x22, 0x38, 0x27, 0x49, 0x13, 0x31);
		t.laizi(0x27, 0x26);
		return t;
	}

	public void onSeatAction(byte code, byte seat) {
	}

	public void onGameBegin(int dice) {
	}

	public void onDealStart() {
	}

	static GameMessage frame(int cmd, int seat, int a, int b) {
		GameMessage m = new GameMessage();
		m.target = -1;
		m.cmd = (short) cmd;
		m.seat = (byte) seat;
		m.valueA = a;
		m.valueB = b;
		return m;
	}

	/**
	 * 20 for us (seat 15) and the three others, 3 with our seat bit, as the stand-in seats a table;
	 * DeskView makes the seat multiples before the first 20
	 */
	void seat() {
		desk.seatMultiples = new int[4];
		for (int i = 0; i < 4; i++) {
			GameMessage f = frame(20, i == 0 ? 15 : 1 << i, 0, 0);
			put(f.data, 0, i == 0 ? "me" : "bot" + i);
			put(f.data, 152, i == 0 ? "me" : "bot" + i);
			ByteBuffer.wrap(f.data).order(ByteOrder.LITTLE_ENDIAN).putLong(80, 20000).putInt(218, 1);
			GameMsgHandler.onPlayerJoin(f, desk.seats, desk);
			if (i == 0) {
				GameMessage three = frame(3, 1, 0, 0);
				put(three.data, 0, "me");
				handler.onSeatInfo(three, desk);
			}
		}
	}

	/** 1 with our tiles */
	void deal(int... own) {
		GameMessage f = frame(1, 1, own.length, 0);
		for (int k = 0; k < own.length; k++) {
			ByteBuffer.wrap(f.data).order(ByteOrder.LITTLE_ENDIAN).putShort(2 * k, (short) own[k]);
		}
		handler.onCardsMsg(f, desk.seats);
	}

	/** 14 (laizi in valueB's high half, the shown tile in the low half), then the sort as DeskView does */
	void laizi(int laizi, int shown) {
		handler.handleLaiziOpenFixedPi(frame(14, 0, 0, laizi << 16 | shown), desk);
		GameLogic.sortTiles(desk.seats[0], desk.laiziMj.getValue(), desk.piMj1.getValue(), desk.piMj2.getValue());
	}

	/** 7: op (8 peng, 16 gang, 32 concealed gang ...) on three tile fields, as the server echoes it */
	void operate(int seat, int op, int mj1, int mj2, int mj3) {
		GameMessage f = frame(7, seat, op << 16 | mj1, mj2 << 16 | mj3);
		logic.handleOperation(BitmapLoader.toRelativeSeat((byte) seat, desk.seats[0].seat), f.valueA, f.valueB, desk,
				layout, (byte) seat);
	}

	/** the values of the first handCount tiles of a seat */
	int[] hand(int seat) {
		PlayerArea p = desk.seats[seat];
		int[] v = new int[p.handCount];
		for (int k = 0; k < v.length; k++) {
			v[k] = p.cards.get(k).getValue();
		}
		return v;
	}

	CardView tile(int seat, int k) {
		return desk.seats[seat].cards.get(k);
	}

	static void put(byte[] d, int off, String text) {
		byte[] b = text.getBytes(BitmapLoader.TEXT);
		System.arraycopy(b, 0, d, off, b.length);
	}
}
