/*
 * Covers phone login and the shop chooser that follows it. login fills and submits the form on a
 * fresh screen. Success shows as the screen finishing and starting the chooser, with the user
 * saved under the Login preferences. The chooser tests seed Login preferences directly, wait for
 * the backend lists to arrive, pick a shop, then check the dianpu preferences and the start of the
 * main screen.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valbetec.account.LoginActivity;
import com.valbetec.dcc.R;
import com.valbetec.setting.DianpuActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {
	private LoginActivity login(String phone, String pwd) {
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		click(login, R.id.login_OK);
		return login;
	}

	@Test
	public void phoneLoginStoresUserAndOpensShopChoice() throws Exception {
		final LoginActivity login = login("13800000001", "123456");
		waitFor(() -> login.isFinishing());
		assertEquals(DianpuActivity.class.getName(), nextStarted(login));
		assertEquals("张三", pref("Login", "nickname"));
		assertEquals("1001", pref("Login", "memberid"));
		assertEquals("13800000001", pref("Login", "phone"));
	}

	@Test
	public void badInputAndWrongPasswordAreRefused() throws Exception {
		// Empty fields and a malformed phone are refused locally with an immediate toast, so the
		// toast can be read without waiting.
		assertNull(nextStarted(login("", "")));
		assertEquals("账户或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login("12345", "123456")));
		assertEquals("账户名不正确", ShadowToast.getTextOfLatestToast());
		LoginActivity wrong = login("13800000001", "000000");
		waitForToast("用户名或密码错误");
		assertNull(nextStarted(wrong));
		// A failed login must store nothing.
		assertNull(pref("Login", "nickname"));
	}

	@Test
	public void ownerPicksShopFromFilteredSearchAndOpensMain() throws Exception {
		prefs("Login", "memberid", "1001", "phone", "13800000001", "nickname", "张三", "headerurl", "h.png");
		final DianpuActivity dianpu = start(DianpuActivity.class);
		final GridView grid = (GridView) dianpu.findViewById(R.id.dianpu_mydianpugrid);
		// User 1001 owns two shops, so the owned-shop grid shows and the recommendation block
		// stays hidden.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, dianpu.findViewById(R.id.dianpu_layout).getVisibility());
		((EditText) dianpu.findViewById(R.id.dianpu_search)).setText("鲜果");
		ListView list = (ListView) dianpu.findViewById(R.id.search_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the first owned shop stores its id 201; the search result tapped next replaces
		// it with 202.
		grid.performItemClick(null, 0, 0);
		assertEquals("201", pref("dianpu", "vs_id"));
		list.performItemClick(null, 0, 0);
		assertEquals("com.valbetec.main.MainActivity", nextStarted(dianpu));
		assertEquals("202", pref("dianpu", "vs_id"));
		// The link is an autologin address for shop 202 carrying member id 1001. The inner
		// ampersands are encoded as %26 so they stay part of the url parameter.
		assertEquals("http://m202.shop.example/vshop/autologin.html?uid=1001&url=http://m202.shop.example"
				+ "/ssCarousel?action=appIndex%26Mid=502%26vsid=202", pref("dianpu", "link"));
		assertEquals("张三", pref("dianpu", "nickname"));
		assertEquals(true, context.getSharedPreferences("dianpu", 0).getBoolean("Flag", false));
	}

	@Test
	public void userWithoutShopsPicksRecommendedOneAndBackCloses() throws Exception {
		// User 1003 has no shops, so the chooser shows the recommended grid instead.
		prefs("Login", "memberid", "1003", "phone", "13800000003", "nickname", "王五");
		final DianpuActivity dianpu = start(DianpuActivity.class);
		final GridView grid = (GridView) dianpu.findViewById(R.id.dianpu_tuijian);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, dianpu.findViewById(R.id.dianpu_layout).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		// Position 1 picks the second recommended shop, 203, and the member id of the logged-in
		// user is stored as mi_id.
		grid.performItemClick(null, 1, 0);
		assertEquals("com.valbetec.main.MainActivity", nextStarted(dianpu));
		assertEquals("203", pref("dianpu", "vs_id"));
		assertEquals("1003", pref("dianpu", "mi_id"));
		click(dianpu, R.id.tuijian_back);
		assertEquals(true, dianpu.isFinishing());
	}
}
