/*
 * Robolectric tests that drive each screen against local servers on the loopback interface. Port
 * 443 serves the two service paths from a fixed map, port 80 redirects everything and port 88
 * answers ok, and every request is logged as "port path". Tests advance the main looper with
 * idleFor, or poll with idleUntil while network threads run. They then assert on web view shadows,
 * started intents, toasts and stored preferences.
 */
package com.garvinor.doutu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.garvinor.doutu.activity.*;
import com.garvinor.doutu.utils.SharedPreferUtil;
import com.garvinor.doutu.wxapi.WXEntryActivity;
import com.garvinor.doutu.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import javax.net.ssl.SSLContext;

/** One test for each of the app's jobs, with m.app.example, www.sina.cn and the gateway on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	static final String HOME = "https://m.app.example/wap/index.htm", FIND = "https://m.app.example/user/find.htm";
	/**
	 * Only these paths get a body on the HTTPS port; any other path there, such as the boot image,
	 * gets 404 but is still logged.
	 */
	static final Map<String, String> site = Map.of("/mobileService/showBootImg.htm",
			"{\"imgUrl\":\"https://m.app.example/boot.png\",\"version\":\"2\"}",
			"/mobileService/checkVersion.htm", "{\"versionCode\":2,\"apkUrl\":\"https://m.app.example/a.apk\"}");
	/**
	 * Copy-on-write because server threads append while the test thread reads; entries look like
	 * "443 /boot.png".
	 */
	static final List<String> requests = new CopyOnWriteArrayList<>();
	final Context app = RuntimeEnvironment.getApplication();
	MainActivity main;
	ShadowWebView web;

	@BeforeClass
	public static void startServers() throws Exception {
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		for (HttpServer server : new HttpServer[] { https, HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0),
				HttpServer.create(new InetSocketAddress("127.0.0.1", 88), 0) }) {
			server.createContext("/", exchange -> {
				int port = exchange.getLocalAddress().getPort();
				requests.add(port + " " + exchange.getRequestURI());
				// Port 80 sends "ok" under a 302, port 88 sends "ok" under 200, and port 443 sends
				// the mapped JSON under 200, or nothing under 404.
				String body = port == 443 ? site.get(exchange.getRequestURI().getPath()) : "ok";
				// For an empty body the length passed on is 0, which makes HttpServer use chunked
				// encoding; closing then ends that empty body.
				byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
				exchange.sendResponseHeaders(port == 80 ? 302 : body == null ? 404 : 200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
			server.start();
		}
	}

	@Before
	public void reset() {
		requests.clear();
		giveDhcpInfo(0);
	}

	/** A phone's DHCP info, which Robolectric's WifiManager lacks. */
	static void giveDhcpInfo(int gateway) {
		DhcpInfo info = new DhcpInfo();
		info.gateway = gateway;
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setDhcpInfo(info);
	}

	static void idleFor(long millis) {
		// Advances the paused main looper's clock and runs the tasks due by then; 0 runs only
		// those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 20 ms, about ten seconds, so background HTTP threads can finish and
		// their posted callbacks run.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(20);
			idleFor(0);
		}
		assertTrue(condition.call());
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup takes the screen through create, start and resume, and makes it visible.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String next(Activity activity) {
		// Takes the next started intent off the shadow's queue, so each call sees a later one;
		// names look like ".MainActivity".
		return shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
	}

	void startMain(Intent intent) {
		main = start(MainActivity.class, intent);
		web = shadowOf(main.webView);
		idleFor(1000);
	}

	void send(Intent command) {
		app.sendBroadcast(command, Manifest.permission.doutu);
		idleFor(0);
	}

	void assertTab(int button, int label, int art, int color) {
		assertEquals(art, shadowOf(((ImageView) main.findViewById(button)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getColor(color), ((TextView) main.findViewById(label)).getCurrentTextColor());
	}

	@Test
	public void splashShowsArtLoadsGifStoresBootImageAndOpensWelcome() throws Exception {
		// The splash first shows the welcome art, has Glide load the GIF by 1.2 s, and opens the
		// welcome screen by 3 s while first_install is unset.
		Activity splash = start(AppStartActivity.class, null);
		ImageView image = (ImageView) splash.findViewById(R.id.iv_boot_image);
		assertEquals(R.drawable.welcome, shadowOf(image.getDrawable()).getCreatedFromResId());
		idleFor(1200);
		assertNotNull(image.getTag()); // Glide's request for the GIF
		idleFor(1800);
		assertEquals(".activity.WelcomeActivity", next(splash));
		// The version "2" from the showBootImg JSON is stored, and on the next start the splash
		// requests the boot image.
		idleUntil(() -> "2".equals(SharedPreferUtil.read(app, "version")));
		start(AppStartActivity.class, null);
		idleUntil(() -> requests.contains("443 /boot.png"));
	}

	@Test
	public void welcomeTapStoresFirstInstallSoNextStartOpensMain() {
		Activity welcome = start(WelcomeActivity.class, null);
		((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals(".MainActivity", next(welcome));
		// With first_install now stored, the splash opens MainActivity after the same 3 s.
		Activity splash = start(AppStartActivity.class, null);
		idleFor(3000);
		assertEquals(".MainActivity", next(splash));
	}

	@Test
	public void tabLoadsItsPageAndIsTheOneMarked() {
		startMain(null);
		assertEquals(HOME, web.getLastLoadedUrl());
		// The service tab loads its page and turns blue, while the home tab falls back to its
		// plain art and label color.
		main.findViewById(R.id.tab_server_btn).performClick();
		idleFor(1000);
		assertEquals("https://m.app.example/user/service.htm", web.getLastLoadedUrl());
		assertTab(R.id.tab_server_btn, R.id.tab_server_tv, R.drawable.nav_server_active, R.color.blue);
		assertTab(R.id.tab_main_btn, R.id.tab_main_tv, R.drawable.index, R.color.bottom_whit);
	}

	@Test
	public void failedLoadShowsErrorAndTapReloadsHome() {
		startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(FIND)));
		View error = main.findViewById(R.id.error_net);
		// Calls the client's error callback directly, as a failed load of FIND would.
		web.getWebViewClient().onReceivedError(main.webView, -2, "offline", FIND);
		assertEquals(View.GONE, main.webView.getVisibility());
		assertEquals(View.VISIBLE, error.getVisibility());
		// Tapping the error view shows the web view again, reloads once and lands on HOME.
		error.performClick();
		idleFor(1000);
		assertEquals(View.VISIBLE, main.webView.getVisibility());
		assertEquals(1, web.getReloadInvocations());
		assertEquals(HOME, web.getLastLoadedUrl());
	}

	@Test
	public void backKeyWalksHistoryThenLeavesTheScreen() {
		startMain(null);
		// Two history entries make the first back press step back in the page rather than close
		// it.
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(FIND);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web.getGoBackInvocations());
		// The second press comes as a down and up pair and finishes the screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void deepLinksLoadAndStayAfterTheHomeTab() {
		// A doutu: link on the app's host loads the matching https page, an https link to that
		// host loads as is, and any other host leaves HOME.
		startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("doutu://m.app.example/user/find.htm")));
		assertEquals(FIND, web.getLastLoadedUrl());
		startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(FIND)));
		assertEquals(FIND, web.getLastLoadedUrl());
		startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.baidu.com/")));
		assertEquals(HOME, web.getLastLoadedUrl());
	}

	@Test
	public void broadcastsOpenAPageRunOrQueueACommandAndSwitchTab() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		web = shadowOf(main.webView);
		// The msg extra opens a second web screen that carries it as currUrl within 5 s.
		send(new Intent("send_secret_message").putExtra("msg", FIND));
		idleFor(5000);
		assertEquals(FIND, shadowOf(main).getNextStartedActivity().getStringExtra("currUrl"));
		send(new Intent("EXECUTE_COMMAND").putExtra("command", "refresh()"));
		assertEquals("javascript:refresh()", web.getLastLoadedUrl());
		// Index 1 marks the shop tab, and currUrl replaces its page.
		send(new Intent("MAIN_WITH_URL").putExtra("index", 1).putExtra("currUrl", FIND + "?id=7"));
		idleFor(1000);
		assertEquals(FIND + "?id=7", web.getLastLoadedUrl());
		assertTab(R.id.tab_shop_btn, R.id.tab_shop_tv, R.drawable.nav_see_active, R.color.blue);
		// While paused, the command joins BaseActivity's queue instead of loading, and resume
		// replays it.
		controller.pause();
		send(new Intent("EXECUTE_COMMAND").putExtra("command", "queued()"));
		assertEquals(FIND + "?id=7", web.getLastLoadedUrl());
		controller.resume();
		assertEquals("javascript:queued()", web.getLastLoadedUrl());
	}

	@Test
	public void pageBridgeSwitchesHidesShowsClosesAndStoresPhone() {
		startMain(null);
		// Page script reaches the activity through the object registered as webactivity.
		MainActivity.MyJavaScriptInterface page = (MainActivity.MyJavaScriptInterface) web.getJavascriptInterface("webactivity");
		page.switchMenu("1");
		idleFor(1000);
		assertEquals(FIND, web.getLastLoadedUrl());
		page.hideMenu();
		idleFor(0);
		assertEquals(View.GONE, main.findViewById(R.id.ly_main).getVisibility());
		page.showMenu();
		idleFor(0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ly_main).getVisibility());
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(FIND);
		page.close();
		idleFor(0);
		assertEquals(1, web.getGoBackInvocations());
		// Stored under the phone key that the free WiFi sign-in reads.
		page.savePhone("13800000000");
		assertEquals("13800000000", SharedPreferUtil.read(app, "phone"));
	}

	@Test
	public void secondPageLoadsItsUrl() {
		NextWebActivity page = start(NextWebActivity.class, new Intent().putExtra("currUrl", FIND));
		assertEquals(FIND, shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
	}

	@Test
	public void newerVersionIsOfferedAndHandedToTheSystem() throws Exception {
		startMain(null);
		// Waits for the version check's background request; the served versionCode 2 must exceed
		// the build's for the dialog to appear.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals("https://m.app.example/a.apk", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void pushStartsWithTheManifestKey() {
		startMain(null);
		assertEquals("startWork api_key=baidu_push_api_key", ShadowLog.getLogsForTag("PushManager").get(0).msg);
	}

	@Test
	public void freeWifiNotSignedInSignsInAtGatewayWithStoredPhone() throws Exception {
		giveDhcpInfo(0x0100007f); // 127.0.0.1
		SharedPreferUtil.write(app, "phone", "13800000000");
		// With the gateway on loopback and a stored phone, the splash probes port 80, gets the
		// 302, signs in at port 88 with the phone and toasts the welcome text.
		start(AppStartActivity.class, null);
		idleUntil(() -> "欢迎光临示例旅游".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(requests.contains("80 /") && requests.contains("88 /app?phone=13800000000"));
	}

	@Test
	public void payResultsAreToldToTheUser() {
		String[] said = { "支付成功", "支付失败", "取消支付" };
		for (int i = 0; i < said.length; i++) {
			// errCode 0, -1 and -2 give the success, failure and cancel toasts, and the pay screen
			// finishes at once.
			assertTrue(start(WXPayEntryActivity.class, new Intent().putExtra("type", 5).putExtra("errCode", -i)).isFinishing());
			idleFor(0);
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void weChatCallbackCloses() {
		assertTrue(start(WXEntryActivity.class, null).isFinishing());
	}

	@Test
	public void probeFindsTheHostAndSaysNothing() {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures standard error around the probe's main; anything it prints there fails the
		// test.
		System.setErr(new PrintStream(printed));
		com.garvinor.doutu.wxapi.Test.main(new String[0]);
		System.setErr(err);
		assertEquals("", printed.toString());
	}

	/** The app's start, run by the README's command. */
	@RunWith(RobolectricTestRunner.class)
	public static class Start {

		@Test
		public void launch() throws Exception {
			giveDhcpInfo(0);
			// Follows each started intent from the splash, printing each screen and the page it
			// loaded after 3 s, until a screen starts nothing.
			Intent next = new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class);
			while (next != null) {
				Activity screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				System.out.println("screen: " + screen.getLocalClassName());
				idleFor(3000);
				View web = screen.findViewById(R.id.web_content);
				if (web != null) {
					System.out.println("page: " + shadowOf((WebView) web).getLastLoadedUrl());
				}
				next = shadowOf(screen).getNextStartedActivity();
			}
		}
	}
}
