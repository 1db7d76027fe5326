/*
 * Shows one chi, peng, gang or hu bubble at a time. play records the type, seat and start time,
 * and each draw paints the bubble at that seat's spot. Once a second has passed, draw clears the
 * bubble instead. A new play replaces the current bubble, and every method synchronizes on the
 * single instance.
 */
package com.effect;

import android.graphics.Canvas;

import com.norvelix.R;
import com.util.EffectManager;

/**
 * 吃碰杠胡的气泡: GameLogic 在操作时 play, 牌桌每帧 draw, 显示一秒.
 */
public final class EffectPlayer {
	private static final int[] BUBBLES = { R.drawable.qipao_chi, R.drawable.qipao_peng, R.drawable.qipao_gang,
			R.drawable.qipao_hu };
	/* 本地座位 0..3 的气泡位置 */
	private static final short[] X = { 560, 120, 560, 1016 };
	private static final short[] Y = { 520, 300, 110, 300 };
	private static final long SHOW_MS = 1000;
	private static EffectPlayer instance;
	private byte type = -1;
	private byte seat;
	private long startTime;

	public static synchronized EffectPlayer getInstance() {
		if (instance == null) {
			instance = new EffectPlayer();
		}
		return instance;
	}

	/** type 0 吃, 1 碰, 2 杠, 3 胡; seat 是本地座位 */
	public synchronized void play(byte type, byte seat) {
		this.type = type;
		this.seat = seat;
		this.startTime = System.currentTimeMillis();
	}

	public synchronized void draw(Canvas canvas) {
		// A type or seat outside the arrays is ignored rather than used as an index.
		if (type < 0 || type >= BUBBLES.length || seat < 0 || seat > 3) {
			return;
		}
		// Expiry is found while drawing, so a bubble that is never drawn again simply stays set
		// until the next play or release.
		if (System.currentTimeMillis() - startTime > SHOW_MS) {
			type = -1;
			return;
		}
		EffectManager.getInstance().drawImage(BUBBLES[type], X[seat], Y[seat], (short) 0, (short) 0, canvas);
	}

	public synchronized void release() {
		type = -1;
	}
}
