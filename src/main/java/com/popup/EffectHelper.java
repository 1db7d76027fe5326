package com.popup;

import android.content.Context;

import com.game.PacketBuilder;
import com.norvelix.Desk;
import com.norvelix.NetworkCallback;

/**
 * 比赛奖池 (MatchPricePool) 的单例, 每一局的账: 牌桌的 20 号消息用 update 带来自己的奖池档位; 道具里
 * 选了每局默认的香烟 (宿主的 500/3, playCoinEffect) 之后, 一局打完 (finishRound) 由 sendBuy 用掉这些香烟,
 * sendBet 按档位把本局的奖池金币交上. 每样一局只发一次, 下一局发牌 (1 号消息) 时 resetBuy/resetBet.
 */
public final class EffectHelper {
	private static EffectHelper instance;
	/** 20 号消息 data[128] 的 16..23 位 */
	public int level;
	/** 每局默认用的香烟根数 */
	private short smokes;
	private boolean roundOver, bought, bet;

	/** 第一次调用时建立; 之后传 null 即可 */
	public static synchronized EffectHelper getInstance(Context context) {
		if (instance == null) {
			instance = new EffectHelper();
		}
		return instance;
	}

	public void update(int level) {
		this.level = level;
	}

	/** 进了一张新桌子 */
	public void init() {
		level = 0;
		roundOver = false;
		bought = false;
		bet = false;
	}

	public void playCoinEffect(String user, short count) {
		smokes = count;
	}

	public void resetBuy() {
		roundOver = false;
		bought = false;
	}

	public void resetBet() {
		bet = false;
	}

	public void finishRound() {
		roundOver = true;
	}

	public void sendBuy(NetworkCallback callback, Desk desk) {
		if (roundOver && !bought && smokes > 0 && desk.players[0].present) {
			callback.send(PacketBuilder.buildCoinPacket((byte) 3, smokes));
			bought = true;
		}
	}

	public void sendBet(Desk desk, NetworkCallback callback) {
		if (roundOver && !bet && level > 0 && desk.players[0].present) {
			callback.send(PacketBuilder.buildCoinPacket((byte) 2, level));
			bet = true;
		}
	}

	public void release() {
		synchronized (EffectHelper.class) {
			instance = null;
		}
	}
}
