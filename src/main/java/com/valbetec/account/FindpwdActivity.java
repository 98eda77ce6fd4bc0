/*
 * Password-reset screen built on the shared phone, code and password form. After the server
 * accepts the SMS code, it posts the phone as username with the new password, and it closes only
 * when the reply reports success.
 */
package com.valbetec.account;

import com.android.volley.Response;
import com.valbetec.icon.IConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码：验证码通过后设置新密码
 */
public class FindpwdActivity extends SmsCodeActivity
{
	public FindpwdActivity()
	{
		super("找回密码");
	}

	@Override
	protected void onVerified(String phone, String pwd)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("pwd", pwd);
		post(IConstant.PWDRESULT, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				if (ok(response))
				{
					toast("密码修改成功");
					finish();
				} else
				{
					toast("密码修改失败");
				}
			}
		});
	}
}
