/*
 * Packs a GameMessage with BitmapLoader.pack, checks the frame is 272 bytes, then reads every
 * field back at fixed offsets and compares it. Values are chosen at edges (negatives,
 * Integer.MIN_VALUE, a short that wraps, the last data byte), so a wrong width, offset or sign
 * extension shows up as a mismatch.
 */
package com.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game-server frame that BitmapLoader.pack lays out, read back at the offsets the activity reads. */
@RunWith(RobolectricTestRunner.class)
public class NetConnectionTest {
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
		// 40000 does not fit in a short and wraps to 40000 - 65536 = -25536, the value expected
		// back.
		m.index = (short) 40000;
		m.reserveShort = -6;
		m.reserveInt1 = -7;
		m.reserveInt2 = 0x01020304;

		byte[] b = BitmapLoader.pack(m);
		assertEquals(272, b.length);
		// A target of -1 must fill both of its bytes with 0xff.
		assertEquals((byte) 0xff, b[0]);
		assertEquals((byte) 0xff, b[1]);
		GameMessage r = parse(b);
		assertArrayEquals(new int[] {-1, 864, 8, -3, -2, Integer.MIN_VALUE, -1, 7, -5, -25536, -6, -7, 0x01020304},
				new int[] {r.target, r.cmd, r.seat, r.flag, r.valueA, r.valueB, r.data[0], r.data[239], r.num, r.index,
						r.reserveShort, r.reserveInt1, r.reserveInt2});
	}

	/** at the offsets PhoneMajiongActivity.dealMessage reads */
	private static GameMessage parse(byte[] b) {
		// The layout read here: target and cmd as shorts at 0 and 2, seat and flag as bytes at 4
		// and 5, valueA and valueB at 8 and 12, 240 data bytes from 16 to 255, then num at 256,
		// index at 260, reserveShort at 262, and the two reserve ints at 264 and 268, ending at
		// 272.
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
