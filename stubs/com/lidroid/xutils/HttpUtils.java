package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;

/** Replacement for xUtils 2's HttpUtils (not served here): HttpURLConnection on a thread, results on the main thread. */
public class HttpUtils {

	/**
	 * Returns nothing and takes only String callbacks, unlike xUtils 2, whose send is generic and
	 * returns an HttpHandler.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod(method.name());
				if (connection.getResponseCode() >= 400) {
					throw new HttpException(connection.getResponseCode() + " " + connection.getResponseMessage());
				}
				String body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
				main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
			} catch (Exception e) {
				main.post(() -> callBack.onFailure(new HttpException(e.getMessage()), e.getMessage()));
			}
		}).start();
	}
}
