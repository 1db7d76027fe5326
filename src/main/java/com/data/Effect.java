package com.data;

/** WindowPanel 的按钮松开 */
public interface Effect {
	/** id: 8 规则, 10 聊天, 11 托管, 12 设置, 13 战绩, 15 隐藏, 22 背包 */
	void onWindowButtonClick(short id);
}
