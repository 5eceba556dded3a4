/*
 * Secondary web screen built in code: a full-size web view with a hidden failure label over it,
 * wired through BaseActivity so that a load error swaps the two. It then loads the URL passed in
 * the currUrl extra.
 */
package com.garvinor.doutu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvinor.doutu.R;

import org.apache.cordova.CordovaWebView;

/** 二级网页，加载传入的currUrl */
public class NextWebActivity extends BaseActivity {
	private RelativeLayout parent;
	private CordovaWebView webView;
	private TextView error_net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parent = new RelativeLayout(this);
		webView = new CordovaWebView(this, null);
		webView.setId(R.id.web_content);
		error_net = new TextView(this);
		error_net.setText("页面加载失败");
		error_net.setVisibility(View.GONE);
		parent.addView(webView, -1, -1);
		parent.addView(error_net);
		setContentView(parent);
		initWebView(webView);
		// initWebView runs first so the error-handling client is in place before this load starts.
		webView.loadUrl(getIntent().getStringExtra("currUrl"));
	}

	@Override
	protected CordovaWebView getWebView() {
		return webView;
	}

	@Override
	protected RelativeLayout getParentView() {
		return parent;
	}

	@Override
	protected View getErrorView() {
		return error_net;
	}
}
