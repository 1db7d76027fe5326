package com.norvelix;

import android.app.Application;
import android.os.Handler;

/**
 * 应用对象. 大厅登记的 handler 没有人读, 不留.
 */
public class MyApp extends Application {
	public void setHandler(Handler handler) {
	}
}
