/*
 * Plain state for the gang choice bar: background bitmap, position, size, visibility, and a list
 * with room for seven slots.
 */
package app.table;

import android.graphics.Bitmap;

import draw.DealerSlot;

import java.util.ArrayList;
import java.util.List;

/** 杠牌选择栏: 背景和 7 个可杠的牌位 */
public final class GangDisplay {
	public Bitmap background;
	public short posX;
	public short posY;
	public short width;
	public short height;
	public boolean visible;
	public final List<DealerSlot> slots = new ArrayList<DealerSlot>(7);
}
