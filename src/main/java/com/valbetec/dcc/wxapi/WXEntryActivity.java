/*
 * WeChat login callback screen. It passes the launching intent to the API held by LoginActivity. A
 * successful authorisation code is then exchanged for an access token, and the token for the user
 * profile, over two chained GET requests. The profile is stored in the "weixin" preferences before
 * LoginActivity's Login(1) runs. Every failure path, whether a rejected authorisation, a network
 * error or missing JSON fields, ends by closing this screen.
 */
package com.valbetec.dcc.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valbetec.account.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权登录回调：获取token与用户信息后登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String WX_API = "http://api.wechat.example/sns/";
	/**
	 * One queue per screen, created in onCreate before handleIntent can trigger any request.
	 */
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(getBaseContext());
		LoginActivity.api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// The code is also kept in a static field of LoginActivity, where code outside this
			// flow can read it.
			LoginActivity.WX_CODE = ((SendAuth.Resp) resp).code;
			get(WX_API + "oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
					+ LoginActivity.WX_CODE + "&grant_type=authorization_code", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject token = new JSONObject(response);
						get(WX_API + "userinfo?access_token=" + token.getString("access_token") + "&openid="
								+ token.getString("openid"), new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								userInfo(response);
							}
						});
					} catch (JSONException e) {
						// A token reply without access_token or openid ends the flow here, without
						// sending the profile request.
						finish();
					}
				}
			});
		} else {
			finish();
		}
	}

	private void userInfo(String response) {
		try {
			JSONObject user = new JSONObject(response);
			SharedPreferences.Editor edit = getSharedPreferences("weixin", MODE_PRIVATE).edit();
			// unionid and openid are required, so if either is missing the exception skips the
			// commit and the login. The other fields fall back to empty strings or 0.
			edit.putString("unionid", user.getString("unionid"));
			edit.putString("openid", user.getString("openid"));
			edit.putString("nickname", user.optString("nickname"));
			edit.putInt("sex", user.optInt("sex"));
			edit.putString("city", user.optString("city"));
			edit.putString("country", user.optString("country"));
			edit.putString("headimgurl", user.optString("headimgurl"));
			edit.commit();
			LoginActivity.loginActivity.Login(1);
		} catch (JSONException e) {
			// 授权失败
		}
		// Runs on both the success and the failure path.
		finish();
	}

	private void get(String url, Response.Listener<String> listener) {
		queue.add(new StringRequest(url, listener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				finish();
			}
		}));
	}
}
