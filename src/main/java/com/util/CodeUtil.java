/*
 * Produces lowercase hex MD5 of UTF-8 text or of a file's bytes, and unwrapped Base64 of UTF-8
 * text. Both digest methods share hex, log any exception through Logger and return an empty string
 * instead of throwing.
 */
package com.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** 签名与编码 */
public final class CodeUtil {

	/** 请求签名: MD5, 小写十六进制 */
	public static String hash(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			Logger.log("CodeUtil.hash " + e);
			return "";
		}
	}

	/** 设备号编码; 没有设备号时编码空串 */
	public static String encode(String text) {
		byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** 文件内容的 MD5; 读不到时为空串 */
	public static String fileHash(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				md.update(buf, 0, n);
			}
			return hex(md.digest());
		} catch (Exception e) {
			Logger.log("CodeUtil.fileHash " + e);
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// b & 0xff turns a negative byte such as -1 into 255, so it prints as ff, and %02x
			// pads 10 to 0a, which keeps a 16-byte digest at 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
