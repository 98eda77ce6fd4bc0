/*
 * Handles phone-and-password login and starts WeChat login. Button taps go to Login, to the
 * registration or password-recovery screens, or to a WeChat auth request. Login reads a stored
 * unionid, device id and imei from the "weixin" and "id" preferences and posts them with the typed
 * credentials. On a zero response code it copies the returned member fields into the "Login"
 * preferences, opens DianpuActivity and finishes. SelfLogin sends the same post using credentials
 * saved under "regist". It is reached through the static loginActivity reference set in onCreate,
 * so this activity must have been created first.
 */
package com.valbetec.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.been.BaseResponse;
import com.valbetec.been.LoginResponse;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;
import com.valbetec.setting.DianpuActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements android.view.View.OnClickListener
{
	private EditText epwd;
	private EditText ephone;
	public static String WX_CODE;
	/**
	 * Set in onCreate to the newest instance; WXregistActivity calls SelfLogin through it, so it
	 * always refers to whichever LoginActivity was created last.
	 */
	public static LoginActivity loginActivity;
	/**
	 * Set true when the WeChat button is tapped; nothing in this class sets it back to false.
	 */
	public static boolean isWxLogin = false;
	private SharedPreferences sp;
	public static IWXAPI api;
	/**
	 * Filled only by a successful Login response; code() and id() read its data, so they need a
	 * login response to have arrived first.
	 */
	private LoginResponse login;

	private String deviceId;
	private String imei;
	private String unionid;
	private Context mContext;
    private final String mPageName = "AnalyticsHome";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
		
		loginActivity = this;
		// The app id must be registered with the WeChat SDK here, before weixin() can call sendReq
		// on api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// Records in the "Login" preferences that the login screen has been opened; commit writes
		// synchronously before the views are set up.
		sp = getSharedPreferences("Login", MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("loginisopen", true);
		edit.commit();
		
		initView();
		initEven();
	}

	private void initView()
	{
		ephone = (EditText) findViewById(R.id.login_phone);
		// Phone input type brings up a numeric keypad for the account field.
		ephone.setInputType(InputType.TYPE_CLASS_PHONE);
		epwd = (EditText) findViewById(R.id.login_pwd);
	}

	private void initEven()
	{
		findViewById(R.id.login_findpwd).setOnClickListener(this);
		findViewById(R.id.login_regist).setOnClickListener(this);
		findViewById(R.id.login_OK).setOnClickListener(this);
		findViewById(R.id.login_weixin).setOnClickListener(this);
	}
	
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
		case R.id.login_OK:
			Login(0);
			break;
		case R.id.login_regist:
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		case R.id.login_findpwd:
			startActivity(new Intent(LoginActivity.this, FindpwdActivity.class));
			break;
		case R.id.login_weixin:
			weixin();
			break;
		default:
			break;
		}
	}

	private void weixin()
	{
		// The flag is raised before the request leaves; sendReq only hands the request to WeChat,
		// and no result is read in this method.
		isWxLogin = true;
		SendAuth.Req req = new SendAuth.Req();
		// snsapi_userinfo asks WeChat for authorisation to read the user's profile, not just a
		// silent identity check.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);
		Toast.makeText(this, "授权登录中...", Toast.LENGTH_SHORT).show();
	}

	public String code()
	{
		String code = login.data.dccucode;
		return code;
	}

	public String id()
	{
		String id = login.data.memberid;
		return id;
	}

	/**
	 * type 1 is the only value that allows the jump to WXregistActivity on an unknown WeChat user;
	 * the login button passes 0.
	 */
	public void Login(final int type)
	{
		// sp is reassigned for each preference file, so after these reads it points at "id" until
		// the response handler moves it to "Login".
		sp = getSharedPreferences("weixin", MODE_PRIVATE);
		unionid = sp.getString("unionid", "");
		sp = getSharedPreferences("id", MODE_PRIVATE);
		deviceId = sp.getString("deviceId", "");
		imei = sp.getString("imei", "");

		final String phone = ephone.getText().toString().trim();
		final String pwd = epwd.getText().toString().trim();

		// && binds tighter than ||, so the request goes ahead when both fields are filled or when
		// a stored unionid exists. Example: phone "", pwd "" and unionid "abc" still passes.
		if (!phone.equals("") && !pwd.equals("") || !unionid.equals(""))
		{
			// The phone pattern is enforced only when no unionid is stored; with one, any
			// username, even empty, is sent.
			if (!isPhone(phone) && unionid.equals(""))
			{
				Toast.makeText(this, "账户名不正确", Toast.LENGTH_SHORT).show();
			} else
			{
				// A new Volley queue is built on every call; Volley delivers the listener on the
				// main thread, so it may show toasts and start activities.
				RequestQueue queue = Volley.newRequestQueue(getBaseContext());
				StringRequest stringRequest = new StringRequest(
						Request.Method.POST,
						"http://api.example/YOUR_API_KEY/dzd/api?method=check.vip.user&ResultType=JSON",
						new Response.Listener<String>()
						{
							@Override
							public void onResponse(String response)
							{
								// The body is parsed twice: first as BaseResponse for the status
								// code, then as LoginResponse for the member data.
								BaseResponse base = GsonTool.getGsonData(
										response, BaseResponse.class);
								if (base.code == 0)
								{
									login = GsonTool
											.getGsonData(response,
													LoginResponse.class);
									if (login.code == 0
											&& login != null)
									{
										sp = getSharedPreferences("Login",
												MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										// This path also stores dccucode, which SelfLogin does not
										// write; phone is the trimmed value typed on this screen.
										edit.putString("autologinurl",
												login.data.autologinurl);
										edit.putString("logouturl",
												login.data.logouturl);
										edit.putString("nickname",
												login.data.nickname);
										edit.putString("headerurl",
												login.data.headerurl);
										edit.putString("memberid",
												login.data.memberid);
										edit.putString("membercode",
												login.data.membercode);
										edit.putString("dccucode",
												login.data.dccucode);
										edit.putString("openid",
												login.data.openid);
										edit.putString("vs_id",
												login.data.vs_id);
										edit.putString("mid",
												login.data.mid);
										edit.putString("phone", phone);
										edit.commit();
										Toast.makeText(LoginActivity.this,
												"正在跳转...", Toast.LENGTH_SHORT)
												.show();
										startActivity(new Intent(
												LoginActivity.this,
												DianpuActivity.class));
										// Finishing removes the login screen, so Back from
										// DianpuActivity does not return here.
										finish();
									} else
									{
										Toast.makeText(LoginActivity.this,
												"账户名或密码错误",
												Toast.LENGTH_SHORT).show();
									}
								} else if (unionid.length() > 10
										&& response.contains("invalid username")
										&& type == 1)
								{
									startActivity(new Intent(
											LoginActivity.this,
											WXregistActivity.class));
								} else
								{
									Toast.makeText(LoginActivity.this,
											"用户名或密码错误",
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener()
						{
							@Override
							public void onErrorResponse(VolleyError error)
							{

							}
						})
				{
					@Override
					public Map<String, String> getParams()
					{
						Map<String, String> map = new HashMap<String, String>();

						map.put("username", phone); // 账户名
						map.put("unionid", unionid);
						map.put("pwd", pwd); // 密码
						map.put("alipushtoken", deviceId);
						map.put("platFormType", "dianchuangchuang");
						map.put("imei", imei);
						return map;
					}
				};
				queue.add(stringRequest);
			}

		} else
		{
			Toast.makeText(this, "账户或密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Logs in with the phone and password that WXregistActivity saved under "regist", ignoring the
	 * input fields and skipping the empty and phone-pattern checks. WXregistActivity calls it
	 * after a successful binding. Unlike Login, it sends no platFormType.
	 */
	public void SelfLogin()
	{
		sp = getSharedPreferences("weixin", MODE_PRIVATE);
		unionid = sp.getString("unionid", "");
		sp = getSharedPreferences("id", MODE_PRIVATE);
		deviceId = sp.getString("deviceId", "");
		imei = sp.getString("imei", "");
		sp = getSharedPreferences("regist", MODE_PRIVATE);
		final String uname = sp.getString("phone", "");
		final String upwd = sp.getString("pwd", "");

		RequestQueue queue = Volley.newRequestQueue(getBaseContext());
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://api.example/YOUR_API_KEY/dzd/api?method=check.vip.user&ResultType=JSON",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						BaseResponse base = GsonTool.getGsonData(response,
								BaseResponse.class);
						if (base.code == 0)
						{
							LoginResponse login = GsonTool
									.getGsonData(response,
											LoginResponse.class);
							if (login.code == 0 && login != null)
							{
								sp = getSharedPreferences("Login",
										MODE_PRIVATE);
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("autologinurl",
										login.data.autologinurl);
								edit.putString("logouturl",
										login.data.logouturl);
								edit.putString("nickname",
										login.data.nickname);
								edit.putString("headerurl",
										login.data.headerurl);
								edit.putString("memberid",
										login.data.memberid);
								edit.putString("membercode",
										login.data.membercode);
								edit.putString("openid",
										login.data.openid);
								edit.putString("vs_id",
										login.data.vs_id);
								edit.putString("mid", login.data.mid);
								edit.putString("phone", uname);
								edit.commit();
								Toast.makeText(LoginActivity.this, "正在跳转。。。。",
										Toast.LENGTH_SHORT).show();
								startActivity(new Intent(LoginActivity.this,
										DianpuActivity.class));
								finish();
							} else
							{
								Toast.makeText(LoginActivity.this, "账户或密码错误",
										Toast.LENGTH_SHORT).show();
							}
						} else
						{
							// A non-zero base code here still shows a registration-success toast,
							// because this method only runs after a binding has succeeded.
							Toast.makeText(LoginActivity.this, "注册成功",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{

					}
				})
		{
			@Override
			public Map<String, String> getParams()
			{
				Map<String, String> map = new HashMap<String, String>();

				map.put("username", uname); // 账户名
				map.put("pwd", upwd); // 密码
				map.put("unionid", unionid);
				map.put("alipushtoken", deviceId);
				map.put("imei", imei);
				return map;
			}
		};
		queue.add(stringRequest);
	}

	// 验证手机号
	private boolean isPhone(String inputText)
	{

		// Accepts exactly 11 digits that start with 13, 15, 17 or 18. Example: "13812345678"
		// matches, but "14812345678" and any 12-digit number do not. The pattern is compiled again
		// on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");// 创建一个给定的正则表达式的模式
		Matcher m = p.matcher(inputText);// 判断字符串是否匹配正则表达式
		return m.matches();
	}

}
