package com.norvelix;

/** 大厅活动给自己和弹窗的回调: 切到后台 (true) 或回来 (false) 时暂停或继续音乐 */
public interface HallEventListener {
	void toggleMusic(boolean isPause);
}
