/*
 * Stores string values under keys in one private preferences file. read gives an empty string for
 * a missing key, and write commits synchronously before returning.
 */
package com.garvinor.doutu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地存储，所有数据存放在同一个配置文件中 */
public class SharedPreferUtil {
	private static final String NAME = "doutu";

	public static String read(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void write(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
