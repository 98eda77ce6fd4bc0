/*
 * Binds a WeChat identity to a phone account. onCreate loads the WeChat profile (nickname,
 * unionid, openid, avatar URL and others) from the "weixin" preferences before building the views,
 * so the avatar and nickname can be shown. Regist checks the typed phone and a password of at
 * least six characters, then posts them with the WeChat fields. On success it saves the
 * credentials under "regist" and calls SelfLogin on LoginActivity's static instance, which reads
 * that same entry to log in, and then finishes.
 */
package com.valbetec.account;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.been.BaseResponse;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WXregistActivity extends Activity implements
		android.view.View.OnClickListener
{
	// 昵称openid,微信id
	private String nickname;
	private String city;
	private int sex;
	private String headimgurl;
	private String unionid;
	private String openid;
	private String country;
	private EditText ephone;
	private EditText epwd;
	private ImageView eimage;
	private TextView name;
	private Context mContext;
    private final String mPageName = "AnalyticsHome";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_wxregist);

		// initSp must run before initView, because initView displays headimgurl and nickname read
		// here.
		initSp();
		initView();
		initEven();
	}

	private void initSp()
	{
		SharedPreferences sp = getSharedPreferences("weixin", MODE_PRIVATE);
		nickname = sp.getString("nickname", "");
		unionid = sp.getString("unionid", "");
		openid = sp.getString("openid", "");
		sex = sp.getInt("sex", 0);
		city = sp.getString("city", "");
		country = sp.getString("country", "");
		headimgurl = sp.getString("headimgurl", "");
	}

	private void initEven()
	{
		findViewById(R.id.wxregist_back).setOnClickListener(this);
		findViewById(R.id.wxregist_ok).setOnClickListener(this);
	}

	private void initView()
	{
		ephone = (EditText) findViewById(R.id.wxregist_phone);
		ephone.setInputType(InputType.TYPE_CLASS_PHONE);
		epwd = (EditText) findViewById(R.id.wxregist_pwd);
		eimage = (ImageView) findViewById(R.id.wxregist_image);
		name = (TextView) findViewById(R.id.wxregist_name);

		// options is a field initialiser, so it already exists here; an empty headimgurl falls
		// back to the header drawable.
		ImageLoader.getInstance().displayImage(headimgurl, eimage,
				options);
		name.setText(nickname);
	}

	/**
	 * Built at construction time, before onCreate runs, so initView can rely on it.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.header) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.header) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.header) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.build(); // 创建配置过得DisplayImageOption对象
	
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
		getMenuInflater().inflate(R.menu.wxregist, menu);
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
		case R.id.wxregist_back:
			finish();
			break;
		case R.id.wxregist_ok:
			Regist();
			break;
		default:
			break;
		}
	}

	private void Regist()
	{
		final String phone = ephone.getText().toString().trim();
		final String pwd = epwd.getText().toString().trim();
		// Checks run in order: empty fields, then the phone pattern, then password length.
		// Example: a valid phone with password "12345" stops at the length check.
		if (!phone.equals("") && !pwd.equals(""))
		{
			if (isPhone(phone))
			{
				if (pwd.length() >= 6)
				{
					RequestQueue queue = Volley
							.newRequestQueue(getBaseContext());
					StringRequest stringRequest = new StringRequest(
							Request.Method.POST,
							"http://api.example/YOUR_API_KEY/dzd/api?method=add.vip.user&ResultType=JSON",
							new Response.Listener<String>()
							{
								@Override
								public void onResponse(String response)
								{
									BaseResponse regist = GsonTool
											.getGsonData(response,
													BaseResponse.class);
									if (regist.code == 0
											&& regist != null)
									{
										// The credentials must be saved before SelfLogin, because
										// SelfLogin reads them back from "regist" rather than
										// taking arguments.
										SharedPreferences sp = getSharedPreferences(
												"regist", MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										edit.putString("phone", phone);
										edit.putString("pwd", pwd);
										edit.commit();

										// Relies on LoginActivity.loginActivity having been set in
										// LoginActivity.onCreate; this screen is opened from
										// LoginActivity, so that instance has been created.
										LoginActivity.loginActivity
												.SelfLogin();
										Toast.makeText(WXregistActivity.this,
												"绑定成功", Toast.LENGTH_SHORT)
												.show();
										// Finishing returns to LoginActivity while its SelfLogin
										// request is still pending.
										finish();
									} else
									{
										Toast.makeText(WXregistActivity.this,
												"绑定失败", Toast.LENGTH_SHORT)
												.show();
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

							map.put("username", phone); // 用户名
							map.put("pwd", pwd);// 密码
							// openid is sent empty while the stored WeChat openid goes under
							// appOpenid; regtype is the fixed value "bingding".
							map.put("openid", "");
							map.put("appOpenid", openid);
							map.put("headimgurl", headimgurl);
							map.put("nickname", nickname);
							map.put("unionid", unionid);
							map.put("regtype", "bingding");
							map.put("platFormType", "dianchuangchuang");
							return map;
						}
					};
					queue.add(stringRequest);
				} else
				{
					Toast.makeText(this, "密码不少于6位数", Toast.LENGTH_SHORT).show();
				}
			} else
			{
				Toast.makeText(this, "账户名不正确", Toast.LENGTH_SHORT).show();
			}
		} else
		{
			Toast.makeText(this, "账户或密码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	// 验证手机号
	private boolean isPhone(String inputText)
	{

		// Same pattern as LoginActivity.isPhone, so a change to one screen's rule must be made in
		// both to keep binding and login consistent.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");// 创建一个给定的正则表达式的模式
		Matcher m = p.matcher(inputText);// 判断字符串是否匹配正则表达式
		return m.matches();
	}
}
