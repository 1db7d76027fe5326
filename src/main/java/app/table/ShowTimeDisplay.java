/*
 * Plain state for the countdown box: bitmap, position, size, timing mode and running flag.
 */
package app.table;

import android.graphics.Bitmap;

/** 出牌倒计时框; mode 为服务器给的计时方式, running 为在计时 */
public final class ShowTimeDisplay {
	public Bitmap background;
	public short posX;
	public short posY;
	public short width;
	public short height;
	public byte mode;
	public boolean running;
}
