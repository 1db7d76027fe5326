/*
 * A process-wide holder for the current match room. SoundEffects writes the room field directly,
 * and reset drops it, so getRoom returns null until the next room reply.
 */
package com.popup;

/** 这次进桌的会话: 当前的比赛房间 (75 号回复填入), 换桌或离桌时清掉 */
public final class SessionHolder {
	private static SessionHolder instance;
	RoomData room;

	public static synchronized SessionHolder getInstance() {
		if (instance == null) {
			instance = new SessionHolder();
		}
		return instance;
	}

	public RoomData getRoom() {
		return room;
	}

	public void reset() {
		room = null;
	}
}
