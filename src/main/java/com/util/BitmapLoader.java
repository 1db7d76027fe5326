/*
 * Static helpers whose only shared state is GameConfig.httpBase, which rewrite reads on every
 * POST. The byte helpers read and write little-endian numbers and GBK text from server frames, and
 * pack lays out a whole GameMessage in that same order. The bitmap helpers decode resources and
 * optionally resize them, recycling the source. show moves a toast to the main thread when needed,
 * and the seat helpers turn server seat bits into local seats. postForm and
 * readString(InputStream) make a form POST and read the reply body.
 */
package com.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.melvitix.GameMessage;

/**
 * 大厅与牌桌的静态工具: 小端字节读写, 按名字找图, 图片加载, 提示, 座位换算, HTTP.
 */
public class BitmapLoader {

	/** 服务器文字字段的编码 */
	public static final Charset TEXT = Charset.forName("GBK");

	/* ---- 小端字节 ---- */

	public static short readShort(byte[] b, int off) {
		// Low byte first. Masking with 0xff stops sign extension; for example, bytes 0x34 0x12
		// give 0x1234.
		return (short) ((b[off] & 0xff) | (b[off + 1] & 0xff) << 8);
	}

	public static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	public static long readLong(byte[] b, int off) {
		// The low word is masked to unsigned before the OR; otherwise a negative low int would set
		// all of the upper 32 bits.
		return (readInt(b, off) & 0xffffffffL) | (long) readInt(b, off + 4) << 32;
	}

	/** 从 off 起 len 个字节的文字, 遇 0 结束 */
	public static String readString(byte[] b, int off, int len) {
		// The length comes from stringLength, so the text stops at a zero byte, at len bytes or at
		// the array end, whichever comes first.
		return new String(b, off, stringLength(b, off, len), TEXT);
	}

	/** off 起第一个 0 之前的字节数, 最多 max */
	public static int stringLength(byte[] b, int off, int max) {
		int n = 0;
		while (n < max && off + n < b.length && b[off + n] != 0) {
			n++;
		}
		return n;
	}

	/** 写入 v, 返回 b; b 为空时新建 off+4 个字节 */
	public static byte[] putInt(byte[] b, int off, int v) {
		if (b == null) {
			// An array is created only when null is passed; a given array must already hold off+4
			// bytes.
			b = new byte[off + 4];
		}
		for (int i = 0; i < 4; i++) {
			b[off + i] = (byte) (v >> (8 * i));
		}
		return b;
	}

	/** 一帧: 头 16 字节, data, 尾 16 字节, 字段顺序同 GameMessage */
	public static byte[] pack(GameMessage m) {
		// The 32 extra bytes are a 16-byte header (2+2+1+1+1+1+4+4) and a 16-byte trailer
		// (4+2+2+4+4) around data.
		return ByteBuffer.allocate(m.data.length + 32).order(ByteOrder.LITTLE_ENDIAN)
				.putShort(m.target).putShort(m.cmd).put(m.seat).put(m.flag).put(m.headerFlag3).put(m.headerFlag4)
				.putInt(m.valueA).putInt(m.valueB).put(m.data)
				.putInt(m.num).putShort(m.index).putShort(m.reserveShort).putInt(m.reserveInt1).putInt(m.reserveInt2)
				.array();
	}

	public static void copyBytes(byte[] src, int srcOff, byte[] dst, int dstOff, int count) {
		System.arraycopy(src, srcOff, dst, dstOff, count);
	}

	/* ---- 图片 ---- */

	public static Bitmap load(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/** 解码后缩放成 w x h */
	public static Bitmap load(Resources res, int id, int w, int h) {
		Bitmap src = BitmapFactory.decodeResource(res, id);
		// A bitmap already at the wanted size is returned as decoded, and nothing is recycled.
		if (src == null || (src.getWidth() == w && src.getHeight() == h)) {
			return src;
		}
		// Zero or negative sizes are raised to 1, so createScaledBitmap receives a valid size.
		Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, w), Math.max(1, h), true);
		// createScaledBitmap can return the source itself, which must not be recycled.
		if (scaled != src) {
			src.recycle();
		}
		return scaled;
	}

	/** drawable 名字对应的资源 id, 没有时为 0 */
	public static int getBitmapId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/* ---- 提示 ---- */

	/** duration 0 短 1 长; center 时显示在屏幕中间 */
	public static void show(final Context context, final String text, final int duration, final boolean center) {
		Runnable r = new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(context, text, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		// A toast is shown at once on the main thread; from any other thread it is posted to the
		// main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/* ---- 座位: 服务器座位是位 1 2 4 8, 本地 0 是自己 ---- */

	/** 位 1 2 4 8 对应 0 1 2 3 */
	public static byte seatIndex(byte bit) {
		// Only the low four bits count, so 4 gives 2 and 8 gives 3. A zero low nibble gives 32.
		return (byte) Integer.numberOfTrailingZeros(bit & 0x0f);
	}

	/** 服务器座位位 seat 相对自己的座位位 own 的本地座位 0..3 */
	public static byte toRelativeSeat(byte seat, byte own) {
		// Adding 4 keeps the difference non-negative before % 4. For example, own 1 (index 0) and
		// seat 4 (index 2) give (0+4-2)%4 = 2.
		return (byte) ((seatIndex(own) + 4 - seatIndex(seat)) % 4);
	}

	/* ---- 战绩 ---- */

	/** 连赖、连金的次数 n 对应的倍数 2^n, 封顶 16 倍 */
	public static short multiplier(byte n) {
		// n is capped at 4, so 1 gives 2, 3 gives 8, and 5 or more gives 16. Zero or negative
		// gives 1.
		return (short) (n <= 0 ? 1 : 1 << Math.min(n, 4));
	}

	/** 战绩上的番型一行: 胡牌的番数; status 1 的一家 (点炮) 另外注明 */
	public static String formatFan(byte fan, byte status) {
		return "番型：" + fan + "番" + (status == 1 ? " (点炮)" : "");
	}

	/* ---- HTTP ---- */

	/** 表单 POST, 失败时为 null; params 可以为空 */
	public static InputStream postForm(String url, Map params, String charset) {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Object e : params.entrySet()) {
					Map.Entry entry = (Map.Entry) e;
					// An ampersand goes only between pairs. Pair order follows the map's
					// iteration, which a HashMap does not fix.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset)).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
				}
			}
			// rewrite can swap the scheme, host and port before connecting, but the url logged on
			// failure is the one passed in.
			HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(url)).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// Any status other than 200 returns null, just like an exception, so callers check
			// only for null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			Logger.log("postForm " + url + " " + e);
			return null;
		}
	}

	/** 读完整个流 (UTF-8) 并关闭 */
	public static String readString(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The loop stops when read returns 0 or -1.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8, unlike the GBK used for frame text.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Logger.log("readString " + e);
			return null;
		}
	}

	/** GameConfig.httpBase 非空时换掉地址的协议、主机和端口 */
	public static String rewrite(String url) {
		if (GameConfig.httpBase == null) {
			return url;
		}
		// Finds the first slash after the // and keeps everything from there, appended to
		// httpBase. For example, host:81/shop/a.php becomes httpBase + /shop/a.php, and a url with
		// no path becomes httpBase alone.
		int path = url.indexOf('/', url.indexOf("//") + 2);
		return GameConfig.httpBase + (path < 0 ? "" : url.substring(path));
	}
}
