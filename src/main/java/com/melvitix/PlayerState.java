/*
 * Mutable per-player record with public fields for seat, name, chips, titles, counters, hand data
 * and timestamps; it has no behaviour of its own.
 */
package com.melvitix;

public final class PlayerState {

	public boolean isReady = false;
	public byte position;
	public String playerName;
	public short chips;
	public short level;
	public short points;
	public short winTitle;
	public short lossTitle;
	public short contributeTitle;
	public short celebrityTitle;
	public short gameCount;
	public short gameCount1;
	public byte status;

	public byte rank;

	public short streak;
	/**
	 * Sized when the object is created: 17 card values and 14 hand bytes.
	 */
	public short cardValues[] = new short[17];

	public byte handCards[] = new byte[14];

	public long lastActionTime;
	public long startTime;
	public long endTime;
	public long totalMoney;

	/** 房间底金 (条数) */
	public short score;
	public byte suit;
	/* 这一家在战绩上的坐标: 名字列 x, 明细列 x, 名字行 y, 第一行明细 y, 总分行 y */
	public short bet, wins, losses, draws, maxStreak;

}
