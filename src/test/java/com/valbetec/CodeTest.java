/*
 * Checks the four code screens and the share sheet they open. codeScreen starts a screen and
 * asserts the page URL built from the shop preferences. It then fires the page-finished callback
 * so the screen injects its getShareJson call, and answers that call through the JavaScript bridge
 * with JSON built from the screen name. The screen must store the image, link and name under the
 * sharecode preferences, which the sheet uses to save, share, copy and refresh.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.code.CodeActivity;
import com.valbetec.code.DianpucodeActivity;
import com.valbetec.code.HuiyuancodeActivity;
import com.valbetec.code.KaidiancodeActivity;
import com.valbetec.code.SelectCodePopupWindow;
import com.valbetec.code.TuiguangcodeActivity;
import com.valbetec.dcc.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CodeTest extends AppTestBase {
	/**
	 * The same name fills all three slots: the image file, the title prefix and the link path.
	 */
	private static final String JSON = "{\"imgsrc\":\"http://img.shop.example/code/%s.png\",\"title\":\"%s码\","
			+ "\"link\":\"http://m201.shop.example/code/%s\"}";

	private Activity codeScreen(Class<? extends Activity> type, String name) throws Exception {
		Activity screen = start(type);
		WebView web = (WebView) screen.findViewById(R.id.web_view);
		// Mid 501 and vsid 201 come from the mid and vs_id values that loggedInWithShop stores.
		assertEquals("http://m201.shop.example/ssCarousel?action=appIndex&Mid=501&refType=" + name
				+ "&vsid=201&platFormType=dianchuangchuang", lastUrl(web));
		// Calls the client directly, because the simulated WebView does not finish loads by
		// itself.
		shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(web));
		assertTrue(lastUrl(web).startsWith("javascript:window.getShareJson.parsing("));
		callPage(web, "getShareJson", "parsing", String.format(JSON, name, name, name));
		return screen;
	}

	@Test
	public void eachCodeScreenLoadsItsPageAndStoresItsShareData() throws Exception {
		loggedInWithShop();
		CodeActivity codes = start(CodeActivity.class);
		int[] entries = { R.id.code_dianpu, R.id.code_tuiguang, R.id.code_huiyuan, R.id.code_kaidian };
		String[] names = { "dianpu", "tuiguang", "huiyuan", "kaidian" };
		Class<?>[] screens = { DianpucodeActivity.class, TuiguangcodeActivity.class, HuiyuancodeActivity.class,
				KaidiancodeActivity.class };
		for (int i = 0; i < 4; i++) {
			click(codes, entries[i]);
			// Each entry must start its own screen; nextStarted removes that intent, so the next
			// round sees only its own.
			assertEquals(screens[i].getName(), nextStarted(codes));
			codeScreen(screens[i].asSubclass(Activity.class), names[i]);
			assertEquals(names[i], pref("sharecode", "name"));
			assertEquals("http://img.shop.example/code/" + names[i] + ".png", pref("sharecode", "sharesrc"));
			assertEquals("http://m201.shop.example/code/" + names[i], pref("sharecode", "shareurl"));
		}
		click(codes, R.id.code_back);
		assertTrue(codes.isFinishing());
	}

	@Test
	public void promotionCodeSheetSavesRefreshesAndShares() throws Exception {
		loggedInWithShop();
		// The shop code screen is opened first so the test can later check that refresh leaves its
		// page alone.
		codeScreen(DianpucodeActivity.class, "dianpu");
		Activity promotion = codeScreen(TuiguangcodeActivity.class, "tuiguang");
		click(promotion, R.id.web_more);
		assertEquals(SelectCodePopupWindow.class.getName(), nextStarted(promotion));
		SelectCodePopupWindow sheet = start(SelectCodePopupWindow.class);

		final File dir = Environment.getExternalStorageDirectory();
		// Counts the existing .jpg files first, so the save shows up as exactly one new file
		// whatever was already there.
		final int before = dir.list((d, n) -> n.endsWith(".jpg")).length;
		click(sheet, R.id.codemore_save);
		waitFor(() -> dir.list((d, n) -> n.endsWith(".jpg")).length == before + 1);

		click(sheet, R.id.codemore_QQ);
		waitForToast("分享成功");

		click(sheet, R.id.codemore_link);
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m201.shop.example/code/tuiguang", clipboard.getText().toString());
		assertEquals(context.getString(R.string.im_copy_success), ShadowToast.getTextOfLatestToast());

		// Records the URL of the shop code screen, reached through the static Dianpucode field, to
		// prove that refresh reloads only the promotion page.
		String dianpuUrl = lastUrl((WebView) DianpucodeActivity.Dianpucode.findViewById(R.id.web_view));
		click(sheet, R.id.codemore_refresh);
		assertEquals("javascript:window.location.reload();", lastUrl((WebView) promotion.findViewById(R.id.web_view)));
		assertEquals(dianpuUrl, lastUrl((WebView) DianpucodeActivity.Dianpucode.findViewById(R.id.web_view)));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void codeSheetTellsWhenTheImageCannotBeRead() throws Exception {
		// Points the share image at an address the backend does not serve, so both saving and
		// sharing must report failure.
		prefs("sharecode", "sharesrc", "http://img.shop.example/code?method=none", "name", "dianpu");
		SelectCodePopupWindow sheet = start(SelectCodePopupWindow.class);
		click(sheet, R.id.codemore_save);
		waitForToast("保存失败");
		int sent = WXAPIFactory.sentRequests.size();
		click(sheet, R.id.codemore_weixin);
		waitForToast("分享失败");
		// A failed image read must not send any share request.
		assertEquals(sent, WXAPIFactory.sentRequests.size());
	}
}
