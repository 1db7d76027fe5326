/*
 * Preloads table images by requesting each slot's bitmap id from EffectManager. It covers the
 * background, wall and seat slots, and every player's hand and discard tiles.
 */
package com.popup;

import com.melvitix.ShowSlot;
import com.norvelix.Desk;
import com.player.PlayerArea;
import com.util.EffectManager;

import java.util.List;

/**
 * 牌桌的图片预读: load 把这张桌子开局就要画的图 (背景, 牌墙, 各家手牌和出牌区, 准备标记) 先解码进
 * EffectManager, 第一帧不用现解. 静态的字节、座位和图片工具就是 com.util.BitmapLoader 的, 牌桌用同一个名字.
 */
public final class BitmapLoader extends com.util.BitmapLoader {
	private static BitmapLoader instance;

	public static synchronized BitmapLoader getInstance() {
		if (instance == null) {
			instance = new BitmapLoader();
		}
		return instance;
	}

	public void load(Desk desk) {
		warm(desk.backgroundTile);
		for (ShowSlot slot : desk.wallTiles) {
			warm(slot);
		}
		for (ShowSlot slot : desk.seatTiles) {
			warm(slot);
		}
		for (PlayerArea player : desk.players) {
			// Only hand and discard lists are warmed; meld groups and the four special columns are
			// not.
			warm(player.handTiles);
			warm(player.outTiles);
		}
	}

	private static void warm(List<? extends ShowSlot> slots) {
		for (ShowSlot slot : slots) {
			warm(slot);
		}
	}

	private static void warm(ShowSlot slot) {
		// Null slots are skipped, so the lists may contain empty entries.
		if (slot != null) {
			EffectManager.getInstance().getBitmap(slot.imageId);
		}
	}
}
