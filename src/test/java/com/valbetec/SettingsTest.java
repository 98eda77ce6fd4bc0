/*
 * Covers the settings area: choosing the menu background, feedback, the version and about pages,
 * update checks and logging out. Tests seed a logged-in shop, then edit backend.data or pause the
 * backend to choose its answers. They check preferences, toasts, dialogs, and what the main screen
 * shows after its controller drives it through lifecycle steps.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.valbetec.account.LoginActivity;
import com.valbetec.dcc.R;
import com.valbetec.main.ContentFragment;
import com.valbetec.main.MainActivity;
import com.valbetec.setting.BeijingActivity;
import com.valbetec.setting.Common;
import com.valbetec.setting.FankuiActivity;
import com.valbetec.setting.SettingActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {
	@Test
	public void chosenBackgroundBecomesTheMenuBackground() throws Exception {
		loggedInWithShop();
		// Removes the background list first so the first picker gets an empty answer, and restores
		// it before the real flow starts.
		JsonElement backgrounds = backend.data.remove("backgrounds");
		start(BeijingActivity.class);
		final long later = System.currentTimeMillis() + 1000;
		// Polls the clock rather than state, keeping the looper running for one second.
		waitFor(() -> System.currentTimeMillis() > later); // the empty answer arrives meanwhile
		backend.data.add("backgrounds", backgrounds);
		// Built before settings so it can later be paused and resumed to pick up the new
		// background.
		ActivityController<MainActivity> main = controller(MainActivity.class);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_beijing);
		assertEquals(BeijingActivity.class.getName(), nextStarted(setting));
		BeijingActivity beijing = start(BeijingActivity.class);
		final GridView grid = (GridView) beijing.findViewById(R.id.beijing_grid);
		waitFor(() -> grid.getAdapter().getCount() == 3);
		// Position 1 picks the second of three backgrounds; choosing it stores that image and
		// closes the picker.
		grid.performItemClick(null, 1, 0);
		assertTrue(beijing.isFinishing());
		assertEquals("http://img.shop.example/bg/2.png", pref("beijing", "image"));
		main.pause().resume();
		final View menu = main.get().findViewById(R.id.main_menu);
		waitFor(() -> menu.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void feedbackReachesTheServerOnlyWhenFilled() throws Exception {
		loggedInWithShop();
		FankuiActivity fankui = start(FankuiActivity.class);
		// Either empty field triggers the toast, and the second click, with only text filled in,
		// must send nothing either.
		click(fankui, R.id.feedback_btn);
		waitForToast("意见反馈或联系方式不能为空?");
		((EditText) fankui.findViewById(R.id.feedback_edit)).setText("希望增加夜间模式");
		click(fankui, R.id.feedback_btn);
		// The contact is still empty, so the backend must have received nothing.
		assertTrue(backend.feedback.isEmpty());
		((EditText) fankui.findViewById(R.id.feedback_phone)).setText("13800000001");
		click(fankui, R.id.feedback_btn);
		waitFor(() -> backend.feedback.size() == 1);
		// The backend records the body as a map of content, contact and user id 1001.
		assertEquals("{content=希望增加夜间模式, contact=13800000001, uid=1001}", backend.feedback.get(0).toString());
	}

	@Test
	public void versionAboutAndUpdateCheck() throws Exception {
		loggedInWithShop();
		start(MainActivity.class);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.setting_banben);
		// Version and about load their stored addresses into the main page and close settings.
		assertEquals("http://m201.shop.example/ssCarousel?refType=version", lastUrl(ContentFragment.webView));
		assertTrue(setting.isFinishing());
		setting = start(SettingActivity.class);
		click(setting, R.id.setting_guanyu);
		assertEquals("http://m201.shop.example/ssCarousel?refType=about", lastUrl(ContentFragment.webView));

		setting = start(SettingActivity.class);
		// A server version of 1.1 counts as newer, so a dialog offers the update and its positive
		// button starts a view of the download address.
		backend.data.add("version", new JsonPrimitive("1.1"));
		click(setting, R.id.setting_update);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本1.1", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent download = shadowOf(setting).getNextStartedActivity();
		assertEquals(Common.UPDATESOFTADDRESS, download.getDataString());
		// The download address must begin with the dcc.update.server system property.
		assertTrue(download.getDataString().startsWith(System.getProperty("dcc.update.server")));

		backend.data.add("version", new JsonPrimitive("1.0"));
		click(setting, R.id.setting_update);
		waitForToast("已是最新版本");
		// Pausing the backend makes the check fail; resume sits in finally so the backend is not
		// left paused even if the wait fails.
		backend.pause();
		try {
			click(setting, R.id.setting_update);
			waitForToast("检查更新失败");
		} finally {
			backend.resume();
		}
	}

	@Test
	public void logOutLeavesMenuAndPageLoggedOut() throws Exception {
		loggedInWithShop();
		prefs("weixin", "unionid", "wxu1001");
		ActivityController<MainActivity> main = controller(MainActivity.class);
		SettingActivity setting = start(SettingActivity.class);
		// Exit closes settings, loads the shop's exit address, empties the Login preferences and
		// sets Flag false.
		click(setting, R.id.setting_exit);
		assertTrue(setting.isFinishing());
		assertEquals("http://m201.shop.example/logout", lastUrl(ContentFragment.webView));
		assertTrue(context.getSharedPreferences("Login", 0).getAll().isEmpty());
		assertFalse(context.getSharedPreferences("dianpu", 0).getBoolean("Flag", true));
		// Taking the main screen through stop and restart makes it reread preferences and show the
		// logged-out name.
		main.pause().stop().restart().start().resume();
		assertEquals("未登录", ((TextView) main.get().findViewById(R.id.menu_name)).getText().toString());
		click(main.get(), R.id.menu_kefu);
		assertEquals("com.valbetec.account.LoginActivity", nextStarted(main.get()));
		click(main.get(), R.id.content_image);
		assertEquals("com.valbetec.account.LoginActivity", nextStarted(main.get()));
		LoginActivity login = start(LoginActivity.class);
		// The login form starts empty after logout, so submitting it shows the empty-fields toast
		// and starts nothing.
		click(login, R.id.login_OK);
		assertEquals("账户或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(login));
	}
}
