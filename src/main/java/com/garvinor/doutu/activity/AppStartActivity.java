/*
 * Splash screen shown at launch: it shows the cached boot image, or the bundled welcome picture
 * when none is stored, and swaps in an animated picture after 1.2 seconds. After three seconds it
 * moves on and finishes. While leaving, it asks the server for the current boot image and stores
 * its address and version, which the next launch reads in onCreate. It also starts the WiFi check
 * in AutoLoginUtils.
 */
package com.garvinor.doutu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garvinor.doutu.MainActivity;
import com.garvinor.doutu.R;
import com.garvinor.doutu.app.MyApplication;
import com.garvinor.doutu.utils.SharedPreferUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class AppStartActivity extends Activity {
	private ImageView iv_boot_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到当前Activity的Window对象，并且设置成为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appstart);
		iv_boot_page = (ImageView) findViewById(R.id.iv_boot_image);
		go();

		String version = SharedPreferUtil
				.read(AppStartActivity.this, "version");
		// The stored image is used only when both version and imgUrl are saved; if either is
		// missing, the bundled picture is shown.
		if (TextUtils.isEmpty(version)
				|| TextUtils.isEmpty(SharedPreferUtil.read(
						AppStartActivity.this, "imgUrl"))) {

			iv_boot_page.setImageResource(R.drawable.welcome);
		} else {
			MyApplication.getInstance().displayImage(
					SharedPreferUtil.read(AppStartActivity.this, "imgUrl"),
					iv_boot_page);
		}

		AutoLoginUtils.autoLogin(getBaseContext());

	}

	 
	public void go() {

		// 使用handler延时加载启动动图，三秒后进入下一个页面
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The GIF is fetched without disk caching, so it is downloaded again on each
				// launch, with the welcome picture shown until it arrives.
				Glide.with(AppStartActivity.this).load("https://m.app.example/welcome.gif").diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.welcome)
						.into(iv_boot_page);

			}
		}, 1200);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This request only refreshes the stored values for the next launch; the screen
				// finishes without waiting for its answer.
				getBootImgVersion();
				String isFirst = SharedPreferUtil.read(
						getApplicationContext(), "first_install");
				Intent intent = null;
				// An empty first_install value sends the user to WelcomeActivity; any stored value
				// goes straight to MainActivity.
				if (TextUtils.isEmpty(isFirst)) {
					intent = new Intent(AppStartActivity.this,
							WelcomeActivity.class);
				} else {
					intent = new Intent(AppStartActivity.this,
							MainActivity.class);
				}
				if (intent != null) {
					startActivity(intent);
					finish();
				}
			}
		}, 3000);

	}

	public void getBootImgVersion() {
		HttpUtils http = new HttpUtils();
		String url = "https://m.app.example/mobileService/showBootImg.htm";
		http.send(HttpRequest.HttpMethod.POST, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("失败，错误原因:" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body or the literal {} means there is no boot image. Parse
						// failures are caught, so the stored values stay as they were.
						if (!TextUtils.isEmpty(responseInfo.result) && !TextUtils.equals(responseInfo.result,"{}")) {
							try {
								Gson gson = new Gson();
								ImgVersion version = gson.fromJson(
										responseInfo.result, ImgVersion.class);
								SharedPreferUtil.write(AppStartActivity.this,
										"imgUrl", version.imgUrl);
								SharedPreferUtil.write(AppStartActivity.this,
										"version", version.version);
							} catch (Throwable e) {
								System.out.println("获取图片版本失败");
							}
						}
					}

				});
	} 
}
