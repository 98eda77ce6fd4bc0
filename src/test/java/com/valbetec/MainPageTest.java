/*
 * Exercises the main screen's web page host and side menu, using preferences seeded by
 * loggedInWithShop. The tests reach the page through the static ContentFragment.webView and call
 * its client callbacks by hand. They then check the title bar, avatar, unread dot, back arrow and
 * menu. Clearing the dianpu Flag switches the screen to its logged-out behaviour: the page loads
 * the exit address and every entry opens login.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetec.dcc.R;
import com.valbetec.main.ContentFragment;
import com.valbetec.main.MainActivity;

import org.junit.Test;

public class MainPageTest extends AppTestBase {
	@Test
	public void shopPageLoadsWithTitleAvatarDotAndBackArrow() throws Exception {
		loggedInWithShop();
		final MainActivity main = start(MainActivity.class);
		WebView web = ContentFragment.webView;
		assertEquals("http://m201.shop.example/", lastUrl(web));
		// The payment bridge is registered while the page shows the shop's own address.
		assertNotNull(shadowOf(web).getJavascriptInterface("startWxPay"));
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "好物小铺今日特价全场包邮欢迎光临");
		// The received title is cut to its first eleven characters followed by an ellipsis.
		assertEquals("好物小铺今日特价全场包…", ((TextView) main.findViewById(R.id.content_name)).getText().toString());
		final ImageView avatar = (ImageView) main.findViewById(R.id.content_image);
		final View dot = main.findViewById(R.id.content_rad);
		// The dot and the avatar both load asynchronously. The avatar counts as loaded once its
		// drawable no longer comes from the default header resource.
		waitFor(() -> dot.getVisibility() == View.VISIBLE
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.header);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The shadow keeps no history by itself, so entries are pushed to make canGoBack reflect
		// the pages visited.
		shadowOf(web).pushEntryToHistory("http://m201.shop.example/"); // the page engine keeps history
		// A foreign link is intercepted and the payment bridge removed. A link back to the shop
		// domain is loaded by the client itself and gets the bridge again.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/offer"));
		assertNull(shadowOf(web).getJavascriptInterface("startWxPay"));
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m201.shop.example/item/7"));
		assertNotNull(shadowOf(web).getJavascriptInterface("startWxPay"));
		assertEquals("http://m201.shop.example/item/7", lastUrl(web));
		shadowOf(web).pushEntryToHistory("http://m201.shop.example/item/7");
		client.onPageFinished(web, "http://m201.shop.example/item/7");
		// Away from the home page, the back arrow shows and the avatar and dot are hidden.
		assertEquals(View.VISIBLE, main.findViewById(R.id.conten_back).getVisibility());
		assertEquals(View.GONE, avatar.getVisibility());
		assertEquals(View.GONE, dot.getVisibility());
		// Back is consumed by stepping back in the page; with two history entries, one step leaves
		// canGoBack false.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(web.canGoBack());
		client.onPageFinished(web, "http://m201.shop.example/");
		assertEquals(View.GONE, main.findViewById(R.id.conten_back).getVisibility());
		assertEquals(View.VISIBLE, avatar.getVisibility());
	}

	@Test
	public void avatarOpensMenuWithShopAndLoginWithout() throws Exception {
		loggedInWithShop();
		MainActivity main = start(MainActivity.class);
		click(main, R.id.content_image);
		// Opening the menu makes the avatar INVISIBLE, so it keeps its space, and back closes the
		// menu rather than the screen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.content_image).getVisibility());
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.content_image).getVisibility());

		context.getSharedPreferences("dianpu", 0).edit().putBoolean("Flag", false).commit();
		main = start(MainActivity.class);
		// With Flag false, a new main screen loads the stored exit address, and the avatar opens
		// login instead of the menu.
		assertEquals("http://m201.shop.example/logout", lastUrl(ContentFragment.webView));
		click(main, R.id.content_image);
		assertEquals("com.valbetec.account.LoginActivity", nextStarted(main));
		assertFalse(main.findViewById(R.id.main_menu).getVisibility() == View.VISIBLE);
	}

	@Test
	public void loginPageOpensLoginOnce() throws Exception {
		loggedInWithShop();
		MainActivity main = start(MainActivity.class);
		WebView web = ContentFragment.webView;
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://m201.shop.example/vshop/login.html", null);
		// A second start of the login page, even with a different query, must not open login
		// again.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://m201.shop.example/vshop/login.html?x=1", null);
		assertEquals("com.valbetec.account.LoginActivity", nextStarted(main));
		// nextStarted already removed the first intent, so null here proves that only one was
		// started.
		assertNull(nextStarted(main));
	}

	@Test
	public void menuShowsUserAndDotAndOpensEachScreen() throws Exception {
		loggedInWithShop();
		MainActivity main = start(MainActivity.class);
		final TextView name = (TextView) main.findViewById(R.id.menu_name);
		final View dot = main.findViewById(R.id.menu_rad);
		waitFor(() -> "张三".equals(name.getText().toString()) && dot.getVisibility() == View.VISIBLE);
		// Image and text entries for the same item open the same screen, which is why screen names
		// repeat.
		int[] entries = { R.id.menu_headimage, R.id.menu_kefu, R.id.menu_gerenzhongxin, R.id.menu_erweima,
				R.id.menu_dianpu, R.id.menu_szimage, R.id.menu_shezhi, R.id.menu_xximage, R.id.menu_xiaoxi };
		String[] screens = { "main.MeansActivity", "main.ServiceActivity", "main.PersonActivity", "code.CodeActivity",
				"setting.DianpuActivity", "setting.SettingActivity", "setting.SettingActivity",
				"xiaoxi.XiaoxiActivity", "xiaoxi.XiaoxiActivity" };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			assertEquals("com.valbetec." + screens[i], nextStarted(main));
		}
		// Once logged out, every entry opens login instead of its screen.
		context.getSharedPreferences("dianpu", 0).edit().putBoolean("Flag", false).commit();
		for (int entry : entries) {
			click(main, entry);
			assertEquals("com.valbetec.account.LoginActivity", nextStarted(main));
		}
	}
}
