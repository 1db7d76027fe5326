/*
 * Saves and reads single string values in a private SharedPreferences file named on each call, so
 * one instance can serve several files. save writes asynchronously through apply.
 */
package com.storage;

import android.content.Context;

/** 记住的帐号和密码 (SharedPreferences, 文件名由调用者给, 如 "uInfo") */
public final class UserStore {
	private final Context context;

	public UserStore(Context context) {
		this.context = context;
	}

	public void save(String key, String value, String prefsName) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** 没存过时为 null */
	public String get(String key, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
	}
}
