/*
 * Drives the app's WeChat sign-in and payment flows. Each test first triggers the app and reads
 * the request it handed to WXAPIFactory.sentRequests. It then plays WeChat's reply by launching
 * the callback activity with the reply bundled into its intent. A known unionid must land on
 * DianpuActivity with the profile kept in preferences, while an unknown one must bind a phone
 * through WXregistActivity first. The payment test feeds the page bridge both pay types and checks
 * what is pushed back into the web view.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.switfpass.pay.activity.PayPlugin;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.account.LoginActivity;
import com.valbetec.account.WXregistActivity;
import com.valbetec.dcc.R;
import com.valbetec.dcc.wxapi.WXEntryActivity;
import com.valbetec.dcc.wxapi.WXPayEntryActivity;
import com.valbetec.main.ContentFragment;
import com.valbetec.main.MainActivity;
import com.valbetec.setting.DianpuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WechatTest extends AppTestBase {
	private static Object lastRequest() {
		// Takes the newest entry, so it throws IndexOutOfBoundsException when nothing has been
		// sent yet; call it only after an action that sends.
		return WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
	}

	/** WeChat answers the app by starting its callback activity with the answer in the intent. */
	private void answer(Class<? extends android.app.Activity> entry, BaseResp resp) {
		Bundle bundle = new Bundle();
		// The reply travels as intent extras written by toBundle. setup drives the activity
		// through its lifecycle, so whatever it does with the reply on start has happened when
		// answer returns.
		resp.toBundle(bundle);
		Robolectric.buildActivity(entry, new Intent(context, entry).putExtras(bundle)).setup();
	}

	private LoginActivity wechatLogin(String code) {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.login_weixin);
		// The login button must ask for the snsapi_userinfo scope, the one that lets the app read
		// the user's WeChat profile afterwards.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) lastRequest()).scope);
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// The code picks which seeded WeChat entry the sign-in server matches in accessToken, and
		// so which unionid the app ends up checking.
		resp.code = code;
		answer(WXEntryActivity.class, resp);
		return login;
	}

	@Test
	public void boundWechatUserLogsIn() throws Exception {
		final LoginActivity login = wechatLogin("wxcode-bound");
		// The code is exchanged for a profile over HTTP, so the test polls until the login screen
		// closes instead of asserting at once.
		waitFor(() -> login.isFinishing());
		assertEquals(DianpuActivity.class.getName(), nextStarted(login));
		assertEquals("wxcode-bound", LoginActivity.WX_CODE);
		assertEquals("wx-union-0000000002", pref("weixin", "unionid"));
		assertEquals("李四微信", pref("weixin", "nickname"));
		// memberid is the uid that check.vip.user returns for the user already carrying this
		// unionid.
		assertEquals("1002", pref("Login", "memberid"));
	}

	@Test
	public void unknownWechatUserBindsPhoneAndLogsIn() throws Exception {
		final LoginActivity login = wechatLogin("wxcode-new");
		// With no user carrying this unionid, check.vip.user answers code 1, and the app must open
		// WXregistActivity instead of finishing.
		waitFor(() -> WXregistActivity.class.getName().equals(nextStarted(login)));
		// Robolectric only records started intents, so the binding screen is started by hand.
		WXregistActivity regist = start(WXregistActivity.class);
		assertEquals("赵六", ((TextView) regist.findViewById(R.id.wxregist_name)).getText().toString());
		EditText phone = (EditText) regist.findViewById(R.id.wxregist_phone);
		EditText pwd = (EditText) regist.findViewById(R.id.wxregist_pwd);
		// Ten digits is refused as an account name, then an eleven-digit number with a
		// three-character password is refused for being under six characters; only the third try
		// goes through.
		phone.setText("1390000001");
		pwd.setText("wxpass1");
		click(regist, R.id.wxregist_ok);
		waitForToast("账户名不正确");
		phone.setText("17700000019");
		pwd.setText("wx1");
		click(regist, R.id.wxregist_ok);
		waitForToast("密码不少于6位数");
		pwd.setText("wxpass1");
		click(regist, R.id.wxregist_ok);
		waitFor(() -> login.isFinishing());
		assertEquals(DianpuActivity.class.getName(), nextStarted(login));
		// The new account must carry the WeChat profile's unionid, which add.vip.user stores from
		// its unionid parameter, so the next WeChat sign-in finds it.
		assertEquals("wx-union-0000000009", backend.user(null, "17700000019").get("unionid").getAsString());
		assertEquals("17700000019", pref("Login", "phone"));
	}

	@Test
	public void pagePaysThroughWechatOrSwiftPassAndGetsTheAnswer() throws Exception {
		loggedInWithShop();
		start(MainActivity.class);
		WebView web = ContentFragment.webView;
		assertTrue(org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://m201.shop.example/pay"));
		// paytype 1 is WeChat's own payment; pack arrives URL-encoded, and "Sign%3DWXPay" must
		// reach PayReq.packageValue decoded as "Sign=WXPay".
		callPage(web, "startWxPay", "wxpaystring", "{\"paytype\":\"1\",\"appid\":\"wxapp\",\"partnerid\":\"p1\","
				+ "\"prepayid\":\"pre1\",\"noncestr\":\"n1\",\"timestamp\":\"1700\",\"pack\":\"Sign%3DWXPay\",\"sign\":\"s1\"}");
		PayReq req = (PayReq) lastRequest();
		assertEquals("wxapp", req.appId);
		assertEquals("pre1", req.prepayId);
		assertEquals("Sign=WXPay", req.packageValue);
		// The fragment must keep the app id of the last pay request.
		assertEquals("wxapp", ContentFragment.conFragment.appid());

		// A reply with no errCode set must reach the page as "-2", a successful one as "0", each
		// through a javascript: URL calling wxPayResult.
		answer(WXPayEntryActivity.class, new PayResp());
		assertEquals("javascript:wxPayResult(\"-2\");", lastUrl(web));
		PayResp paid = new PayResp();
		paid.errCode = BaseResp.ErrCode.ERR_OK;
		answer(WXPayEntryActivity.class, paid);
		assertEquals("javascript:wxPayResult(\"0\");", lastUrl(web));

		// paytype 2 goes to SwiftPass's PayPlugin instead of WeChat, with token_id, tradetype and
		// app_id copied into its request.
		callPage(web, "startWxPay", "wxpaystring",
				"{\"paytype\":\"2\",\"token_id\":\"tok9\",\"tradetype\":\"pay.weixin.app\",\"app_id\":\"sp1\"}");
		assertEquals("tok9", PayPlugin.lastRequest.getTokenId());
		assertEquals("pay.weixin.app", PayPlugin.lastRequest.getTradeType());
		assertEquals("sp1", PayPlugin.lastRequest.getAppId());
	}
}
