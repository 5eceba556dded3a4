/*
 * Base for screens that host a CordovaWebView: subclasses supply the web view, parent layout and
 * error view, and call initWebView before loading so that a failed load swaps the page for the
 * error view. onPause and onResume keep isRunning current. onResume replays queued commands in the
 * web view in insertion order, then empties the queue. LocalScriptInterface lets page script store
 * the user's phone number in shared preferences.
 */
package com.garvinor.doutu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garvinor.doutu.utils.SharedPreferUtil;

import org.apache.cordova.CordovaWebView;

import java.util.ArrayList;
import java.util.List;

/** 带webview的页面基类 */
public abstract class BaseActivity extends Activity {

	/** 页面是否在前台 */
	protected boolean isRunning;

	/** 页面不在前台时收到的js命令，回到前台时执行 */
	protected List<String> commands = new ArrayList<String>();

	protected abstract CordovaWebView getWebView();

	protected abstract RelativeLayout getParentView();

	protected abstract View getErrorView();

	public Activity getActivity() {
		return this;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView(final CordovaWebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 加载失败，显示错误页
				webView.setVisibility(View.GONE);
				getErrorView().setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		// Each entry goes to loadUrl unchanged, so queued script must already carry its
		// javascript: prefix, as the broadcast test's "javascript:queued()" shows.
		for (String command : commands) {
			getWebView().loadUrl(command);
		}
		commands.clear();
	}

	@Override
	protected void onPause() {
		isRunning = false;
		super.onPause();
	}

	/** 网页可调用的本地方法 */
	public class LocalScriptInterface {
		/** 保存登录用户的手机号，免费WIFI认证时使用 */
		@JavascriptInterface
		public void savePhone(String phone) {
			SharedPreferUtil.write(getActivity(), "phone", phone);
		}
	}
}
