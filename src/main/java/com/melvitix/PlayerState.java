package com.melvitix;

/**
 * Card arrays are allocated at construction with fixed sizes 17 and 14, so they are never null
 * unless reassigned.
 */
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

	public byte streak;
	public short cardValues[] = new short[17];

	public byte handCards[] = new byte[14];

	public long lastActionTime;
	public long startTime;
	public long endTime;
	public long allTime;

}
