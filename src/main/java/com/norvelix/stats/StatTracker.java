/*
 * Keeps one process-wide count per event name, along with the current user and coin total, and
 * logs each event with them.
 */
package com.norvelix.stats;

import com.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/** 本地统计: 用户, 金币和各事件的次数 */
public final class StatTracker {
	private static StatTracker instance;

	private String user;
	private long coins;
	private final Map<String, Integer> events = new LinkedHashMap<String, Integer>();

	/**
	 * Creates the single instance lazily; synchronized so two threads cannot each create one.
	 */
	public static synchronized StatTracker getInstance() {
		if (instance == null) {
			instance = new StatTracker();
		}
		return instance;
	}

	public synchronized void setUser(String user) {
		this.user = user;
	}

	public synchronized void setCoins(long coins) {
		this.coins = coins;
	}

	public synchronized void event(String name) {
		Integer n = events.get(name);
		// The first occurrence stores 1 and later ones add 1. LinkedHashMap keeps names in
		// first-seen order.
		events.put(name, n == null ? 1 : n + 1);
		Logger.log("stat " + name + " user=" + user + " coins=" + coins);
	}
}
