/*
 * Posts a short toast to the main looper, so callers on any thread can use it; the call returns
 * before the toast shows.
 */
package com.garvinor.doutu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** 提示信息，可在后台线程调用 */
public class TipsUtil {

	public static void showInf(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
