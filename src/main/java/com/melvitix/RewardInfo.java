package com.melvitix;

/**
 * Plain data record for one reward entry; fields are unchecked.
 */
public final class RewardInfo {
	public String name;
	public int cost;
	public int count;
	public int level;
}
