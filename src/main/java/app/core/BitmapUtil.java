/*
 * Static helpers for the match module. Most of them pass straight through to
 * com.util.BitmapLoader: bitmap loading, drawable lookup, byte reads and writes on server frames,
 * and message packing. Two do work of their own: toLocalSeat converts the server's seat number to
 * the table's, and fetchText reads a text page over a URL.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.melvitix.GameMessage;
import com.util.BitmapLoader;

import java.io.InputStream;

/**
 * 比赛模块的静态工具; 与大厅相同的工作交给 com.util.BitmapLoader.
 */
public final class BitmapUtil {

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapLoader.load(res, id);
	}

	public static Bitmap decodeScaledResource(Resources res, int id, int w, int h) {
		return BitmapLoader.load(res, id, w, h);
	}

	public static int getDrawableId(Context context, String name) {
		return BitmapLoader.getBitmapId(context, name);
	}

	public static short readShort(byte[] b, int off) {
		return BitmapLoader.readShort(b, off);
	}

	public static int readValue(byte[] b, int off) {
		return BitmapLoader.readInt(b, off);
	}

	/** off 起一个 len 字节的文字段: 开头两字节是段长, 文字在后 */
	public static String readString(byte[] b, int off, int len) {
		// The +2 skips the two length bytes, and the -2 keeps the text inside the same len bytes.
		// For example, off 10 with len 18 reads 16 bytes starting at 12.
		return BitmapLoader.readString(b, off + 2, len - 2);
	}

	/**
	 * 比赛服务器的座位号从收信的玩家数起, 按出牌顺序: 0 自己, 1 下家, 2 对家, 3 上家.
	 * 牌桌的座位从下方顺时针数: 0 自己, 1 左 (上家), 2 对家, 3 右 (下家). 所以本地 = (4 - 线上) % 4.
	 */
	public static byte toLocalSeat(byte seat) {
		// Example: wire seat 1 (next player) gives (4 - 1) % 4 = 3, the right seat. Wire seat 0
		// gives 4, which the % 4 folds back to 0.
		return (byte) ((4 - seat) % 4);
	}

	public static byte[] putInt(byte[] b, int off, int v) {
		return BitmapLoader.putInt(b, off, v);
	}

	/** 比赛服务器用同样的帧 */
	public static byte[] encode(GameMessage m) {
		return BitmapLoader.pack(m);
	}

	/** GET 一个文本页, 失败时为 null */
	public static String fetchText(String url) {
		try {
			// The URL passes through BitmapLoader.rewrite before it is opened. Any exception from
			// rewrite, connect or read is logged and turns into a null result.
			InputStream in = new java.net.URL(BitmapLoader.rewrite(url)).openStream();
			return BitmapLoader.readString(in);
		} catch (Exception e) {
			DebugLog.log("fetchText " + url + " " + e);
			return null;
		}
	}
}
