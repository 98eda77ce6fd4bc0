/*
 * Gives every Robolectric test a fresh backend and the application context before each test. It
 * also provides helpers that build activities, click views, read and write shared preferences, and
 * pump the main looper. Network answers arrive on other threads, so tests poll with waitFor, which
 * idles the main looper between checks. Preference writes use commit, so the values are stored
 * before the activity under test reads them.
 */
package com.valbetec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import backend.ShopBackend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Shared by every test: the backend stand-in, and waiting for answers on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ShopBackend backend;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		backend = ShopBackend.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (answers come from other threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows the condition 15 seconds. Each round idles the looper, checks, then sleeps 20 ms,
		// and the assertion fails only once the deadline has passed.
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first lets callbacks posted by finished requests run before the condition is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> type) {
		// setup takes the activity through create, start and resume, so its views exist when this
		// returns.
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Returns the controller rather than the activity, so a test can later drive pause, resume or
	 * restart itself.
	 */
	protected static <T extends Activity> ActivityController<T> controller(Class<T> type) {
		return Robolectric.buildActivity(type).setup();
	}

	/** The next activity the given one started, as its class name, or null. */
	protected static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call removes the intent it reports, so a second call returns the following one, or
		// null when none remain.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so this also asserts
		// that the id is wired up.
		assertTrue(view.performClick());
	}

	/** Calls a JavaScript interface of the page as the page's script would. */
	protected static void callPage(WebView webView, String name, String method, String arg) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface(name);
		// Finds a public method that takes one String; setAccessible allows the call even when the
		// bridge class itself is not public.
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(bridge, arg);
		// Idles afterwards so work the bridge method posts to the main thread runs before the test
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String lastUrl(WebView webView) {
		return shadowOf(webView).getLastLoadedUrl();
	}

	protected void prefs(String name, String... keyValues) {
		android.content.SharedPreferences.Editor edit = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		// keyValues must hold key and value pairs in order, so its length must be even.
		for (int i = 0; i < keyValues.length; i += 2) {
			edit.putString(keyValues[i], keyValues[i + 1]);
		}
		edit.commit();
	}

	/** What LoginActivity and DianpuActivity store for user 1001 with shop 201 chosen. */
	protected void loggedInWithShop() {
		prefs("Login", "memberid", "1001", "phone", "13800000001", "nickname", "张三", "headerurl",
				"http://img.shop.example/head/1001.png");
		prefs("dianpu", "link", "http://m201.shop.example/", "exit", "http://m201.shop.example/logout",
				"apidomain", "api.shop.example", "at_token", "tok201", "mi_id", "1001", "membercode", "M1001",
				"mid", "501", "vs_id", "201", "wxdomain", "m201.shop.example",
				"person", "http://m201.shop.example/vshop/center.html?sid=201",
				"banben", "http://m201.shop.example/ssCarousel?refType=version",
				"guanyu", "http://m201.shop.example/ssCarousel?refType=about");
		// Flag true marks a shop as chosen; the tests that clear it exercise the logged-out paths.
		context.getSharedPreferences("dianpu", Context.MODE_PRIVATE).edit().putBoolean("Flag", true).commit();
	}

	protected String pref(String name, String key) {
		// Returns null when the key is absent, so tests can assert that a value was never stored.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}
}
