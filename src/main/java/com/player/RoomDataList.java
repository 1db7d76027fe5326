package com.player;

import java.util.ArrayList;
import java.util.List;

/** 一种玩法的房间列表 (836 回复的 RoomInfo); roomCount 为 0 时还没取到 */
public final class RoomDataList {
	public final List rooms = new ArrayList();
	public int roomCount;
}
