/*
 * Plain record of one room's name, cost, count and level.
 */
package com.data;

public final class RoomInfo {
	public String name;
	public int cost;
	public int count;
	public int level;
}
