/*
 * Holds the big prize list as id and text entries, newest first. A dirty flag and a fill time tell
 * callers whether to reload fully or ask only for newer entries. fill parses reply records and
 * prepends them, and text joins them for display.
 */
package com.popup;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大奖列表 (73 号回复): 最新的在前. 空的或标了 dirty 的要从头取; 取到五分钟后算过期, 只取更新的.
 */
public final class RewardList {
	/**
	 * Five minutes in milliseconds.
	 */
	private static final long EXPIRE_MS = 5 * 60 * 1000;
	/** 73 号回复的一条: id 8 字节, 文字 32 字节 */
	static final int RECORD = 40;
	private static RewardList instance;
	private final List<Item> items = new ArrayList<Item>();
	private boolean dirty = true;
	private long filledAt;

	public static final class Item {
		final long id;
		final String text;

		Item(long id, String text) {
			this.id = id;
			this.text = text;
		}

		public long getId() {
			return id;
		}
	}

	public static synchronized RewardList getInstance() {
		if (instance == null) {
			instance = new RewardList();
		}
		return instance;
	}

	public synchronized boolean needsRefresh() {
		// An empty list also counts, so a new or released list always needs a full load.
		return dirty || items.isEmpty();
	}

	/** 已从头请求过 */
	public synchronized void markRefreshed() {
		dirty = false;
	}

	public synchronized boolean isExpired() {
		// filledAt stays 0 until the first fill, so an unfilled list reports expired.
		return System.currentTimeMillis() - filledAt > EXPIRE_MS;
	}

	public synchronized Item getItem(int index) {
		return items.get(index);
	}

	public synchronized void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** 73 号回复: valueA 条, 比手上的都新, 排到前面 */
	synchronized void fill(GameMessage m) {
		List<Item> fresh = new ArrayList<Item>();
		// Stops after valueA records or at the last whole 40-byte record in data, whichever comes
		// first. For example, valueA 3 with 100 bytes reads two records.
		for (int k = 0; k < m.valueA && (k + 1) * RECORD <= m.data.length; k++) {
			// Each record holds an 8-byte id at offset k*40, followed by 32 bytes of text.
			fresh.add(new Item(BitmapLoader.readLong(m.data, k * RECORD), BitmapLoader.readString(m.data, k * RECORD + 8, 32)));
		}
		// Inserted as a block at index 0, so the new batch keeps its own order ahead of older
		// items.
		items.addAll(0, fresh);
		filledAt = System.currentTimeMillis();
	}

	synchronized String text() {
		StringBuilder b = new StringBuilder();
		for (Item item : items) {
			b.append(item.text).append('\n');
		}
		// An empty list shows a placeholder instead of blank text.
		return b.length() == 0 ? "暂无大奖" : b.toString();
	}

	public synchronized void release() {
		items.clear();
		// Marks the list dirty and zeroes the fill time, so the next use reloads from scratch.
		dirty = true;
		filledAt = 0;
	}
}
