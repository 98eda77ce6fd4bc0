/*
 * Covers the shop page's share sheet, picture card, image preview and QR scanning. Most tests
 * start from pageWithShareJson, which signs in, opens an item page and has the page script hand
 * over the share JSON. The app keeps that JSON in preferences, and SelectPicPopupWindow and
 * MorePicActivity read it back from there. Results are checked through the clipboard, toasts,
 * WXAPIFactory.sentRequests, the ShareSDK platform's last share, .jpg files in external storage
 * and the URL last loaded into the web view.
 */
package com.valbetec.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.AppTestBase;
import com.valbetec.dcc.R;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
	/**
	 * Three comma-separated image URLs; the tests expect one card or preview slot per URL.
	 */
	private static final String IMAGES = "http://img.shop.example/p/1.png,http://img.shop.example/p/2.png,"
			+ "http://img.shop.example/p/3.png";

	/** The shop page with the share JSON its script hands over. */
	private MainActivity pageWithShareJson(String images) throws Exception {
		loggedInWithShop();
		MainActivity main = start(MainActivity.class);
		WebView web = ContentFragment.webView;
		// Navigating to the item page first makes it the page the share JSON describes.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m201.shop.example/item/7");
		// getShareJson hands the JSON to the page callback named parsing; images is a
		// comma-separated list, and an empty one makes the picture share refuse.
		callPage(web, "getShareJson", "parsing", "{\"imgsrc\":\"http://img.shop.example/p/1.png\",\"title\":\"苹果\","
				+ "\"link\":\"http://m201.shop.example/item/7\",\"desc\":\"新鲜\",\"price\":\"9.9\",\"images\":\"" + images + "\"}");
		return main;
	}

	private static String clipboard(Activity activity) {
		// getText is dereferenced directly, so this throws if nothing was copied.
		return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	@Test
	public void shareSheetCopiesSharesAndOpensPictureShare() throws Exception {
		MainActivity main = pageWithShareJson(IMAGES);
		click(main, R.id.content_more);
		// Opening the sheet must already have stored the title under the share preferences.
		assertEquals(SelectPicPopupWindow.class.getName(), nextStarted(main));
		assertEquals("苹果", pref("share", "sharetitle"));
		SelectPicPopupWindow sheet = start(SelectPicPopupWindow.class);
		click(sheet, R.id.more_link);
		assertEquals("http://m201.shop.example/item/7", clipboard(sheet));
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

		// The size taken before the click marks where the new request lands. The WeChat share
		// fetches a thumbnail first, hence the wait, and thumbData must then be set.
		final int sent = WXAPIFactory.sentRequests.size();
		click(sheet, R.id.more_wxfriends);
		waitFor(() -> WXAPIFactory.sentRequests.size() > sent);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(sent);
		// more_wxfriends posts to the WeChat timeline, not to a chat.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://m201.shop.example/item/7", req.message.mediaObject.webpageUrl);
		assertEquals("苹果", req.message.title);
		assertNotNull(req.message.thumbData);

		click(sheet, R.id.more_QQ);
		waitForToast("分享成功");
		// getPlatform returns one object per name, so the QQ platform the app used can be asked
		// for its last share.
		assertEquals("苹果", ShareSDK.getPlatform(QQ.NAME).lastShare.get("title"));

		click(sheet, R.id.more_share);
		assertEquals(MorePicActivity.class.getName(), nextStarted(sheet));
		// The image list must be copied to the pic preferences, where MorePicActivity reads it.
		assertEquals(IMAGES, pref("pic", "shareimgsrc"));
		// Refresh reloads the page through a javascript: URL and closes the sheet.
		click(sheet, R.id.more_refresh);
		assertEquals("javascript:window.location.reload();", lastUrl(ContentFragment.webView));
		assertTrue(sheet.isFinishing());
	}

	@Test
	public void sharesWithoutUsableImagesAreRefused() throws Exception {
		MainActivity main = pageWithShareJson("");
		click(main, R.id.content_more);
		assertEquals(SelectPicPopupWindow.class.getName(), nextStarted(main));
		SelectPicPopupWindow sheet = start(SelectPicPopupWindow.class);
		// With an empty image list the picture share shows a toast asking to use it on a product
		// page and starts nothing.
		click(sheet, R.id.more_share);
		assertEquals("请在商品详情页使用", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(sheet));
		// Any URL with a method parameter is answered by the backend as an API call. Here that is
		// the unknown-method JSON, not an image, so the share must fail with a toast and send no
		// request.
		prefs("share", "shareimages", "http://img.shop.example/p?method=none");
		// A new sheet is started so it reads the changed preference.
		sheet = start(SelectPicPopupWindow.class);
		final int sent = WXAPIFactory.sentRequests.size();
		click(sheet, R.id.more_weixin);
		waitForToast("分享失败");
		assertEquals(sent, WXAPIFactory.sentRequests.size());
	}

	@Test
	public void pictureCardSavesKeptImagesWithQrCode() throws Exception {
		// The second URL is moved under /missing/, which the backend answers with 404, yet the
		// card must still show three slots.
		prefs("pic", "shareimgsrc", IMAGES.replace("p/2", "missing/2"), "sharetitle", "苹果", "sharelink", "http://m201.shop.example/item/7",
				"sharename", "好物小铺", "shareprice", "9.9");
		final MorePicActivity card = start(MorePicActivity.class);
		LinearLayout container = (LinearLayout) card.findViewById(R.id.more_pic_container);
		assertEquals(3, container.getChildCount());
		waitFor(() -> card.ls.size() == 3);
		// After toggling the second slot's selector, exactly two .jpg files must be written.
		container.getChildAt(1).findViewById(R.id.more_pic_item_xuanze).performClick();
		File dir = Environment.getExternalStorageDirectory();
		// Counting before the save keeps files left by earlier runs out of the check.
		int before = dir.list((d, name) -> name.endsWith(".jpg")).length;
		click(card, R.id.more_pic_Ok);
		assertEquals(before + 2, dir.list((d, name) -> name.endsWith(".jpg")).length);
		// The copied text is title and link joined with no separator.
		assertEquals("苹果http://m201.shop.example/item/7", clipboard(card));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.toast_btn).performClick();
		// With no WeChat installed, the dialog button only shows a toast and starts nothing.
		assertEquals("正在启动朋友圈", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(card));
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		// Registering WeChat's launcher activity with MAIN and LAUNCHER lets the package manager
		// resolve a launch intent for com.tencent.mm, so the second press starts it.
		shadowOf(card.getPackageManager()).addActivityIfNotPresent(wechat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(card.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
		ShadowDialog.getLatestDialog().findViewById(R.id.toast_btn).performClick();
		assertEquals(wechat.getClassName(), nextStarted(card));
	}

	@Test
	public void previewShowsImagesAndHidesPriceWhenAsked() throws Exception {
		// flag1 true must show the From line with the shop name; flag2 false must hide the price.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, new Intent(context, PhotoActivity.class)
				.putExtra("info", IMAGES).putExtra("sharetitle", "苹果").putExtra("sharename", "好物小铺")
				.putExtra("shareprice", "9.9").putExtra("flag1", true).putExtra("flag2", false)).setup().get();
		assertEquals(3, ((LinearLayout) photo.findViewById(R.id.photo_container)).getChildCount());
		assertEquals(View.VISIBLE, photo.findViewById(R.id.photo_from).getVisibility());
		assertEquals("From:好物小铺", ((android.widget.TextView) photo.findViewById(R.id.photo_from)).getText().toString());
		assertEquals(View.GONE, photo.findViewById(R.id.photo_price).getVisibility());
	}

	@Test
	public void scannedQrCodeReturnsItsText() throws Exception {
		MainActivity main = pageWithShareJson("");
		callPage(ContentFragment.webView, "startZXing", "zxingstring", "{}");
		// startZXing must open CaptureActivity for a result, whose intent is reused below to
		// deliver that result.
		Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		// The camera sits in a private field, so it is read by reflection to feed preview frames.
		Field field = CaptureActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(capture);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The NV21 preview format is a full luminance plane followed by chroma at half the rows. A
		// 640x480 preview thus needs 640 * 480 * 3 / 2 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		shadowOf(camera).invokePreviewCallback(frame); // nothing to read yet
		assertTrue(!capture.isFinishing());
		// The code is a square as tall as the frame, so each of its rows maps onto one frame row.
		BitMatrix qr = new QRCodeWriter().encode("http://m201.shop.example/item/9", BarcodeFormat.QR_CODE,
				size.height, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance plane is written: dark modules 0, light 255, and columns
				// right of the code stay white.
				frame[y * size.width + x] = (byte) (x < qr.getWidth() && qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		Intent result = shadowOf(capture).getResultIntent();
		assertEquals("http://m201.shop.example/item/9", result.getStringExtra("result"));
		// Handing the result back to the main screen must load the scanned text into the web view.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, result);
		assertEquals("http://m201.shop.example/item/9", lastUrl(ContentFragment.webView));
	}
}
