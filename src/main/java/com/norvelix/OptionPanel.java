/*
 * Plain data holder for the kong choice bar: its bitmap, position, size, option list, and a flag
 * that stays set while waiting for a choice.
 */
package com.norvelix;

import android.graphics.Bitmap;

import com.melvitix.GangOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 杠牌选择栏: 背景和 7 个选项 (Desk.showGangSelect 时显示).
 */
public final class OptionPanel {
	public Bitmap background;
	public short x, y, width, height;
	public List<GangOption> items = new ArrayList<GangOption>();
	/** 正在等玩家选一项 */
	public boolean selecting;
}
