package com.popup;

/** ChairManager 的按钮松开 */
public interface ChairButtonListener {
	/** id: 9 香烟, 14 比赛, 25 大奖列表 */
	void onChairButtonClick(short id);
}
