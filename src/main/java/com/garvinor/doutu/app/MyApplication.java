/*
 * Keeps the running Application in a static field for global access, null until onCreate runs, and
 * loads remote images into views with Glide.
 */
package com.garvinor.doutu.app;

import android.app.Application;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MyApplication extends Application {
	private static MyApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/** 显示网络图片 */
	public void displayImage(String url, ImageView imageView) {
		Glide.with(this).load(url).into(imageView);
	}
}
