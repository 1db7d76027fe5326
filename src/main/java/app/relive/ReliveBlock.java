package app.relive;

import android.content.Context;

/** 复活区; 牌桌只建它, 复活的操作属于比赛界面. */
public final class ReliveBlock {
	public ReliveBlock(Context context) {
	}
}
