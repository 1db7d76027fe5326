package com.popup;

import android.content.Context;

/**
 * 比赛奖池 (MatchPricePool) 的单例. 牌桌的 20 号消息用 update 带来自己的奖池档位.
 */
public final class EffectHelper {
	private static EffectHelper instance;
	/** 20 号消息 data[128] 的 16..23 位 */
	public int level;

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
}
