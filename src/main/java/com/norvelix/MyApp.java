/*
 * Application object holding a Handler passed in through setHandler.
 */
package com.norvelix;

import android.app.Application;
import android.os.Handler;

/**
 * 应用对象: 保存大厅的 handler.
 */
public class MyApp extends Application {
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}
