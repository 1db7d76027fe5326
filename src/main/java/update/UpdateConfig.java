package update;

import android.os.Environment;

import app.core.BitmapUtil;
import app.core.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 从网上更新的比赛数据文件 (存储卡 whmj 目录下的 datax_whmj.xml): 登录时有这个文件就把它的摘要交给服务器
 * (比赛登录方式 2), 869 更新时从服务器给的地址下载它.
 */
public final class UpdateConfig {
	static final String NAME = "datax_whmj.xml";
	/** findFile 找到或 setUrl 存下的文件 */
	public static String filePath;

	static File dir() {
		return new File(Environment.getExternalStorageDirectory(), "whmj");
	}

	/** 文件在时记下 filePath 并返回它, 不在时为 null */
	public static File findFile(String name) {
		File file = new File(dir(), name);
		if (!file.exists()) {
			return null;
		}
		filePath = file.getPath();
		return file;
	}

	/** 下载 url 的比赛数据存为 datax_whmj.xml (收信线程上) */
	public static void setUrl(String url) {
		String text = BitmapUtil.fetchText(url);
		if (text == null) {
			return;
		}
		File file = new File(dir(), NAME);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("gb2312"));
			filePath = file.getPath();
		} catch (IOException e) {
			DebugLog.log("UpdateConfig " + e);
		}
	}
}
