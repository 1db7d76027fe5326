/*
 * Writes debug lines to the Android log under one fixed tag, only while GameConfig.debugEnabled is
 * true.
 */
package app.core;

import android.util.Log;

/** 调试日志 */
public final class DebugLog {

	private static final String TAG = "majiong";

	/** 写一行日志, 仅在详细调试记录打开时 */
	public static void log(String text) {
		if (GameConfig.debugEnabled.booleanValue()) {
			Log.d(TAG, String.valueOf(text));
		}
	}
}
