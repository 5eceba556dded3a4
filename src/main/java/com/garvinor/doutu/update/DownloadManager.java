/*
 * Posts to the version service and parses the JSON reply into Version. If its versionCode exceeds
 * the installed BuildConfig.VERSION_CODE, a dialog offers the download, and its button hands
 * apkUrl to the system as an ACTION_VIEW intent. Otherwise a toast appears only when showTips is
 * set. A failed request is only printed to standard output.
 */
package com.garvinor.doutu.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.garvinor.doutu.BuildConfig;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** 检查更新：服务器上的版本更新时弹框，交给系统下载apk；showTips为true时没有新版本也提示 */
public class DownloadManager {
	private Context context;
	private boolean showTips;

	static class Version {
		int versionCode;
		String apkUrl;
	}

	public DownloadManager(Context context, boolean showTips) {
		this.context = context;
		this.showTips = showTips;
	}

	public void checkDownload() {
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://m.app.example/mobileService/checkVersion.htm",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("检查更新失败:" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final Version version = new Gson().fromJson(responseInfo.result, Version.class);
						// Strictly greater: a server code of 2 against an installed 1 offers the
						// download, while equal codes count as up to date.
						if (version.versionCode > BuildConfig.VERSION_CODE) {
							// context must be an Activity, since showing an AlertDialog needs a
							// window token.
							new AlertDialog.Builder(context).setMessage("发现新版本，是否下载？")
									.setPositiveButton("下载", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											context.startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse(version.apkUrl)));
										}
									}).setNegativeButton("取消", null).show();
						} else if (showTips) {
							Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
