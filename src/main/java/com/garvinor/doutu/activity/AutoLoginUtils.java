/*
 * Detects the free venue WiFi and, if its captive portal has not yet let the device through, logs
 * in at the gateway with the phone number saved in preferences. autoLogin matches the network by
 * SSID or DHCP gateway, then probes an outside address on a background task. long2ip turns the
 * gateway value into dotted form for that match.
 */
package com.garvinor.doutu.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garvinor.doutu.utils.SharedPreferUtil;
import com.garvinor.doutu.utils.TipsUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检测与免费WIFI网络连通性 ，如果未认证，则先认证
 */
public class AutoLoginUtils {
	private static final String WIFI_NAME = "兜途旅游";
	// 网关地址，可由系统属性doutu.gateway指定
	private static final String GATEWAY_IP = System.getProperty("doutu.gateway", "192.168.88.1");

	@SuppressLint("SimpleDateFormat")
	public static void autoLogin(final Context context) {
		WifiManager wifiMgr = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiMgr.getConnectionInfo();
		String ssid = null;
		if (info != null) {
			ssid = info.getSSID();
		}
		DhcpInfo di = wifiMgr.getDhcpInfo();
		long gatewayIpL = di.gateway;
		String gatewayIpS = long2ip(gatewayIpL);
		// A non-empty SSID is required; then either an SSID containing WIFI_NAME (contains also
		// matches a quoted SSID) or a gateway equal to GATEWAY_IP counts.
		if (!TextUtils.isEmpty(ssid)
				&& (ssid.contains(WIFI_NAME) || TextUtils.equals(gatewayIpS,
						GATEWAY_IP))) {
			TipsUtil.showInf(context,"已连接示例旅游免费WIFI");
			AsyncTask<String, Object, Boolean> task = new AsyncTask<String, Object, Boolean>() {

				@Override
				protected Boolean doInBackground(String... params) {
					// Starts true, so an exception during the probe counts as authenticated and no
					// login is sent.
					boolean authed = true;
					try {
						URL url = new URL(params[0]);
						HttpURLConnection httpUrlConnection = (HttpURLConnection) url
								.openConnection();
						// Redirects are not followed, so a portal's 301 or 302 shows up as the
						// response code.
						httpUrlConnection.setInstanceFollowRedirects(false);
						httpUrlConnection.setConnectTimeout(3000);
						int returnCode = httpUrlConnection.getResponseCode();
						httpUrlConnection.disconnect();
						// 被重定向说明尚未通过WIFI认证
						if (returnCode == 302 || returnCode == 301) {
							authed = false;
						}
					} catch (Throwable e) {
						TipsUtil.showInf(context,"访问异常："+ e.getMessage());
					}
					if (!authed) {
						String phoneNumber = SharedPreferUtil.read(context,
								"phone");
						HttpUtils http = new HttpUtils();
						String loginUrl = String.format(
								"http://%s:88/app?phone=%s",
								GATEWAY_IP, phoneNumber);
						http.send(HttpRequest.HttpMethod.GET, loginUrl,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										TipsUtil.showInf(context,"WIFI认证失败");
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										TipsUtil.showInf(context,"欢迎光临示例旅游");
									}
								});
					}
					return authed;
				}
			};
			task.execute("http://www.sina.cn");
		}
	}

	/**
	 * 将长整形转换为IP地址
	 * 
	 * @param ip
	 * @return
	 */
	public static String long2ip(long ip) {
		// The lowest byte becomes the first octet and the bytes are read upward, so 0x0158A8C0
		// gives 192.168.88.1.
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf((int) ((ip & 0x000000ff))));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip & 0x0000ff00) >> 8)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip & 0x00ff0000) >> 16)));
		sb.append('.');
		sb.append(String.valueOf((int) ((ip >> 24) & 0x000000ff)));
		return sb.toString();
	}
}
