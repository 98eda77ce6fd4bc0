/*
 * Phone registration screen built on the shared SMS form. After the code is verified, it posts the
 * account with a fixed registration type and platform. On success it stores the credentials and
 * starts a login.
 */
package com.valbetec.account;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.valbetec.icon.IConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册，注册后自动登录
 */
public class RegistActivity extends SmsCodeActivity
{
	public RegistActivity()
	{
		super("注册");
	}

	@Override
	protected void onVerified(final String phone, final String pwd)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone); // 用户名
		map.put("pwd", pwd);// 密码
		map.put("regtype", "phone");
		map.put("platFormType", "dianchuangchuang");
		post(IConstant.REGIST, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (ok(response))
				{
					// Phone and password are committed to the "regist" preferences before the
					// login call below runs.
					SharedPreferences.Editor edit = getSharedPreferences("regist", MODE_PRIVATE).edit();
					edit.putString("phone", phone);
					edit.putString("pwd", pwd);
					edit.commit();
					// LoginActivity.loginActivity must already hold an instance here, since this
					// static reference is the only hand-off from registration to login.
					LoginActivity.loginActivity.SelfLogin();
					toast("注册成功");
					finish();
				} else
				{
					toast("注册失败");
				}
			}
		});
	}
}
