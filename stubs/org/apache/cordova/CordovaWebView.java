package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** Stand-in for Apache Cordova's CordovaWebView (not served here): a WebView. */
public class CordovaWebView extends WebView {

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadUrlIntoView(String url) {
		loadUrl(url);
	}
}
