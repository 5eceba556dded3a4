/*
 * Hosts the app's Cordova web view under a four-tab bottom bar, and sends every page change
 * through switchFragments. Page changes come from tab taps, the retry view, a link or
 * custom-scheme launch intent, permission-guarded broadcasts and page scripts calling the
 * "webactivity" bridge. Bridge calls become numbered messages that myHandler acts on. The tab
 * arrays and lists are parallel and indexed 0 to 3 by the INDEX constants.
 */
package com.garvinor.doutu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.garvinor.doutu.activity.BaseActivity;
import com.garvinor.doutu.activity.NextWebActivity;
import com.garvinor.doutu.push.Utils;
import com.garvinor.doutu.update.DownloadManager;
import com.garvinor.doutu.view.InjectView;
import com.garvinor.doutu.view.ViewAnotationUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;

/**
 * 主页面
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.web_content)
	public CordovaWebView webView;

	@InjectView(id = R.id.tab_main_btn, onClick = true)
	private ImageView tab_main_btn;

	@InjectView(id = R.id.tab_main_tv)
	private TextView tab_main_tv;

	@InjectView(id = R.id.tab_shop_btn, onClick = true)
	private ImageView tab_shop_btn;

	@InjectView(id = R.id.tab_shop_tv)
	private TextView tab_shop_tv;

	@InjectView(id = R.id.tab_server_btn, onClick = true)
	private ImageView tab_server_btn;

	@InjectView(id = R.id.tab_server_tv)
	private TextView tab_server_tv;

	@InjectView(id = R.id.tab_me_btn, onClick = true)
	private ImageView tab_me_btn;

	@InjectView(id = R.id.tab_me_tv)
	private TextView tab_me_tv;

	@InjectView(id = R.id.error_net,onClick=true)
	private View error_net;
	
	@InjectView(id = R.id.parent)
	private RelativeLayout parent;
	
	
	/**
	 * Tab positions; each value indexes the drawable arrays, urls, tab_btns and tab_btns_tv alike.
	 */
	public static final int INDEX_0=0;
	public static final int INDEX_1=1;
	public static final int INDEX_2=2;
	public static final int INDEX_3=3;

	private int[] tab_btn_selected_resIds = {
			R.drawable.index2,
			R.drawable.nav_see_active,
			R.drawable.nav_server_active, R.drawable.myself2 };

	private int[] tab_btn_unSelected_resIds = { R.drawable.index,
			R.drawable.nav_see, R.drawable.nav_server, R.drawable.myself };

	/**
	 * Start page of each tab, loaded when switchFragments gets a null url; for example index 2
	 * loads the service page.
	 */
	private String[] urls = { "https://m.app.example/wap/index.htm",
			"https://m.app.example/user/find.htm", "https://m.app.example/user/service.htm",
			"https://m.app.example/user/buyerMemberCenter.htm" };
	
	@InjectView(id=R.id.ly_main)
	private LinearLayout ly_main;

	private List<ImageView> tab_btns = new ArrayList<ImageView>();

	private List<TextView> tab_btns_tv = new ArrayList<TextView>();

	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.activity_main, null);
		// Fields marked with InjectView are set from the inflated view here, so this must run
		// before initView puts them into the lists.
		ViewAnotationUtil.autoInjectAllField(this, view);
		setContentView(view);
		initView();
		new DownloadManager(this, false).checkDownload();
		// 百度推送服务初始化
		String api_key = Utils.getMetaValue(this, "api_key");
		PushManager.startWork(getApplicationContext(),
				0, api_key);

		// Runs after initView, so its load is queued behind initView's home-page load with the
		// same one-second delay, and the launch link is the one left showing.
		handlerIntent(getIntent());
		registerReceiver();
	}

	/**
	 * 处理通过链接或自定义scheme启动时的地址
	 * 
	 * @param intent
	 */
	private void handlerIntent(Intent intent) {
		// Only intents whose data host is m.app.example are handled; any other launch keeps the
		// home tab as loaded.
		if (intent != null && intent.getAction() != null
				&& intent.getScheme() != null
				&& "m.app.example".equals(intent.getData().getHost())) {
			String scheme = intent.getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				Uri schemeUri = intent.getData();
				String url = schemeUri.toString().replaceFirst(
						getResources().getString(R.string.scheme), "https");
				switchFragments(INDEX_0, url);
			} else {
				switchFragments(INDEX_0, intent.getDataString());
			}
		}
	}

	/**
	 * 重写以获得actvitiy的webview
	 */
	@Override
	protected CordovaWebView getWebView() {
		return this.webView;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initView() {
		tab_btns.add(tab_main_btn);
		tab_btns.add(tab_shop_btn);
		tab_btns.add(tab_server_btn);
		tab_btns.add(tab_me_btn);

		tab_btns_tv.add(tab_main_tv);
		tab_btns_tv.add(tab_shop_tv);
		tab_btns_tv.add(tab_server_tv);
		tab_btns_tv.add(tab_me_tv);

		initWebView(webView);
		webView.addJavascriptInterface(new MyJavaScriptInterface(),
				"webactivity");

		webView.loadUrl("https://m.app.example/wap/index.htm");
		switchFragments(INDEX_0, null);

	}

	/**
	 * 切换4个菜单的页面
	 * 
	 * @param index
	 *            :索引值，为int型
	 */
	public void switchFragments(final int index,final String url) {

		// Walks all four tabs: the chosen one gets its selected icon and blue text, the rest the
		// unselected look. An index outside 0 to 3 matches none, so every tab is shown unselected
		// and nothing loads.
		for (int i = 0; i < tab_btn_selected_resIds.length; i++) {
			if (index == i) {
				tab_btns.get(index).setImageResource(
						tab_btn_selected_resIds[index]);
				// The load waits one second on the web view's queue, and clearHistory drops the
				// earlier back list first. A given url goes through loadUrlIntoView; otherwise the
				// tab's start page is loaded.
				webView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						webView.clearHistory();
						if(url==null){
							webView.loadUrl(urls[index]);
						}else{
							webView.loadUrlIntoView(url);
						}
					}
				},1 * 1000);
				tab_btns_tv.get(index).setTextColor(
						getResources().getColor(R.color.blue));
			} else {
				tab_btns.get(i).setImageResource(tab_btn_unSelected_resIds[i]);
				tab_btns_tv.get(i).setTextColor(
						getResources().getColor(R.color.bottom_whit));

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry from the error view: show the web view again, hide the error view, queue the home
		// page and reload the current one.
		case R.id.error_net://重新加载
			webView.setVisibility(View.VISIBLE);
			error_net.setVisibility(View.GONE);
			switchFragments(INDEX_0,null);
			webView.reload();
			break;
		case R.id.tab_main_btn:
			switchFragments(INDEX_0,null);
			break;
		case R.id.tab_shop_btn:
			switchFragments(INDEX_1,null);
			break;
		case R.id.tab_server_btn:
			switchFragments(INDEX_2,null);
			break;
		case R.id.tab_me_btn:
			switchFragments(INDEX_3,null);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag= false;
		// Back steps through the web view's history first; only when there is none does the
		// default back handling run.
		if (webView != null && webView.canGoBack()
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("send_secret_message");
		filter.addAction("EXECUTE_COMMAND");
		filter.addAction("MAIN_WITH_URL");
		// Only broadcasts from senders holding the Manifest.permission.doutu permission reach
		// mReceiver, and only for these three actions.
		registerReceiver(mReceiver, filter, Manifest.permission.doutu, null);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The url in msg opens in NextWebActivity after five seconds; an empty or missing msg
			// is ignored.
			if(TextUtils.equals(intent.getAction(), "send_secret_message")){
				final String url=intent.getStringExtra("msg");
				if(!TextUtils.isEmpty(url)){
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Intent it=new Intent(getActivity(),NextWebActivity.class);
							it.putExtra("currUrl",url);
							startActivity(it);
						}
					},5 * 1000);
				}
			}else if(TextUtils.equals(intent.getAction(), "EXECUTE_COMMAND")){
				String command=intent.getStringExtra("command");
				// The command is wrapped as a javascript: URL, e.g. alert(1) becomes
				// javascript:alert(1). It runs at once while isRunning is true and is otherwise
				// added to commands.
				String str = String.format( "javascript:%s", command);
                if (isRunning)
                	getWebView().loadUrl(str);
                else
                    commands.add(str);
			}else if(TextUtils.equals(intent.getAction(), "MAIN_WITH_URL")){
				// A missing index becomes -1, which selects no tab in switchFragments.
				int index=intent.getIntExtra("index", -1);
				String currUrl=intent.getStringExtra("currUrl");
				switchFragments(index, currUrl);
			}
		}
		
	};

	@Override
	protected RelativeLayout getParentView() {
		return parent;
	}

	@Override
	protected View getErrorView() {
		return error_net;
	}
	
	@Override
	public void onDestroy() {
		// The receiver is unregistered and the web view destroyed before the base class teardown
		// runs.
		unregisterReceiver(mReceiver);
		getWebView().destroy();
		super.onDestroy();
	}

	/**
	 * Methods exposed to page scripts under the name webactivity; each only posts a message code
	 * to myHandler, which changes the views.
	 */
	public class MyJavaScriptInterface extends LocalScriptInterface {
		@JavascriptInterface
		public void switchMenu(String i) {
			myHandler.sendMessage(myHandler.obtainMessage(1, i));
		}

		@JavascriptInterface
		public void showMenu() {
			myHandler.sendEmptyMessage(3);
		}

		@JavascriptInterface
		public void hideMenu() {
			myHandler.sendEmptyMessage(2);
		}

		@JavascriptInterface
		public void close() {
			myHandler.sendEmptyMessage(4);
		}
	}
	@SuppressLint("HandlerLeak")
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switchFragments(Integer.valueOf((String) msg.obj),null);
				break;
			case 2:
				ly_main.setVisibility(View.GONE);
				break;
			case 3:
				ly_main.setVisibility(View.VISIBLE);
				break;
			case 4:
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case 5:
				Object []param=(Object[])msg.obj;
				switchFragments((Integer)param[0],(String)param[1]);
				break;
			default:
				break;
			}
		};
	};
}
