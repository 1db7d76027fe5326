/*
 * Builds the top-right button bar from the layout and tracks presses. A touch-down on a button in
 * state 0 selects it and marks it pressed, and moving off that button clears the selection. open()
 * resets the step counters, the advancing flags and any pressed button; the other open and close
 * flags are public state for other code to advance. The constructor also places the rule image on
 * the desk and starts the record button in state 2, which onTouchDown skips.
 */
package com.data;

import android.content.Context;
import android.content.res.Resources;

import com.melvitix.Layout;
import com.melvitix.ShowSlot;
import com.norvelix.Desk;
import com.norvelix.GameLogic;
import com.norvelix.R;
import com.util.BitmapLoader;
import com.widget.Button2;

import java.util.ArrayList;
import java.util.List;

/**
 * 天窗: 牌桌右上角的按钮栏. 收起时只画 closedBackground; DeskView 点它时 open(), 逐帧滑下 (openStep),
 * 收起时逐帧滑上 (closeStep) 直到 closed. 按下的按钮记在 selectId, 松开时交给 listener.
 */
public final class WindowPanel {
	public Effect listener;
	/** 玩家开了托管 */
	public boolean trusteeship;
	public boolean opened, opening, openAdvancing, closed = true, closeAdvancing, autoClose;
	public byte openStep, closeStep;
	public long openTime;
	public short selectId = -1;
	public ShowSlot openBackground, closedBackground, cancelTrusteeImage;
	public Button2 ruleButton, chatButton, trusteeButton, settingsButton, recordButton, backpackButton, hideButton;
	public List<Button2> buttons = new ArrayList<Button2>();

	/** 规则图放进 desk.ruleImage; 战绩按钮在有战绩之前不可用 */
	public WindowPanel(Context context, Layout layout, GameLogic logic, Desk desk) {
		Resources res = context.getResources();
		openBackground = new ShowSlot(layout.windowPanelX, layout.windowPanelY, R.drawable.window_open);
		closedBackground = new ShowSlot(layout.windowButtonX, layout.windowButtonY, R.drawable.window_closed);
		cancelTrusteeImage = new ShowSlot((short) 490, (short) 540, R.drawable.canceltuoguan);
		desk.ruleImage = new ShowSlot((short) 240, (short) 135, R.drawable.table_rule);
		ruleButton = add(res, layout, 0, 8, R.drawable.window_rule);
		chatButton = add(res, layout, 1, 10, R.drawable.window_chat);
		trusteeButton = add(res, layout, 2, 11, R.drawable.window_auto);
		settingsButton = add(res, layout, 3, 12, R.drawable.window_setting);
		recordButton = add(res, layout, 4, 13, R.drawable.window_record);
		backpackButton = add(res, layout, 5, 22, R.drawable.window_bag);
		hideButton = add(res, layout, 6, 15, R.drawable.window_hide);
		recordButton.setState((byte) 2);
	}

	private Button2 add(Resources res, Layout layout, int slot, int id, int resId) {
		// The seven buttons sit in one row, 84 apart, starting 10 px inside the panel. For
		// example, slot 4 (record) lands at windowPanelX + 346, which is x 1026 with the layout's
		// 680.
		Button2 button = new Button2(layout.windowPanelX + 10 + slot * 84, layout.windowPanelY + 10, (short) id,
				BitmapLoader.load(res, resId));
		button.setVisible(true);
		buttons.add(button);
		return button;
	}

	/** 从头放一遍滑下的动画, 按钮回到未按下 */
	public void open() {
		openStep = 0;
		closeStep = 0;
		openAdvancing = false;
		closeAdvancing = false;
		selectId = -1;
		for (Button2 button : buttons) {
			// Only pressed buttons (state 1) are reset, so the record button held at state 2 stays
			// disabled.
			if (button.getState() == 1) {
				button.setState((byte) 0);
			}
		}
	}

	/** 按在一个可按的按钮上时选中它 */
	public void onTouchDown(float x, float y) {
		for (Button2 button : buttons) {
			if (button.getState() == 0
					&& GameLogic.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
				selectId = button.getId();
				button.setState((byte) 1);
				// Returns on the first hit, so overlapping buttons never both become pressed.
				return;
			}
		}
	}

	/** 手指离开选中的按钮时放弃它 */
	public void onTouchMove(float x, float y) {
		for (Button2 button : buttons) {
			// When nothing is selected, selectId is -1 and no button has id -1, so nothing
			// changes.
			if (button.getId() == selectId
					&& !GameLogic.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), x, y)) {
				selectId = -1;
				button.setState((byte) 0);
			}
		}
	}
}
