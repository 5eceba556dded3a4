package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

/** Stand-in for Baidu push (not served here): logs the start and its key. */
public class PushManager {

	public static void startWork(Context context, int loginValue, String apiKey) {
		Log.i("PushManager", "startWork api_key=" + apiKey);
	}
}
