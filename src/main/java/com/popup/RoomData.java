package com.popup;

/** 比赛房间: 房间号与报名的人数 (75/76 号回复) */
public final class RoomData {
	public int roomId;
	public int count;

	/** 人数作废, 等 76 号回复重新填 */
	public void refresh() {
		count = 0;
	}
}
