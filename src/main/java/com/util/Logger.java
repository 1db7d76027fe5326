/*
 * Passes each log line unchanged to DebugLog.
 */
package com.util;

import app.core.DebugLog;

/** 大厅与牌桌的日志, 与比赛模块共用同一个开关 */
public final class Logger {

	public static void log(String text) {
		DebugLog.log(text);
	}
}
