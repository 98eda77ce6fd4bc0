/*
 * Shared phone, SMS code and password screen; the subclass supplies the title and the final
 * action. The get-code button checks the phone format and asks the server to send a code. The
 * confirm button validates all three fields and posts phone and code for verification; only a
 * successful reply calls onVerified with the trimmed phone and password. Network replies and
 * failures are reported with short toasts through the post, ok and toast helpers, which subclasses
 * reuse for their own requests.
 */
package com.valbetec.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.valbetec.been.BaseResponse;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;
import com.valbetec.icon.IConstant;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 手机号 + 短信验证码 + 密码 的界面（注册、找回密码）
 */
public abstract class SmsCodeActivity extends Activity implements View.OnClickListener
{
	protected EditText ephone;
	protected EditText ecode;
	protected EditText epwd;
	/**
	 * Set once by the subclass constructor and shown in the header view in onCreate.
	 */
	private final String title;

	public SmsCodeActivity(String title)
	{
		this.title = title;
	}

	/** 验证码通过后执行 */
	protected abstract void onVerified(String phone, String pwd);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms);
		((TextView) findViewById(R.id.sms_title)).setText(title);
		ephone = (EditText) findViewById(R.id.sms_phone);
		ephone.setInputType(InputType.TYPE_CLASS_PHONE);
		ecode = (EditText) findViewById(R.id.sms_code);
		epwd = (EditText) findViewById(R.id.sms_pwd);
		findViewById(R.id.sms_back).setOnClickListener(this);
		findViewById(R.id.sms_getcode).setOnClickListener(this);
		findViewById(R.id.sms_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Read and trimmed for every button, back included, so the code request and the confirm
		// step both see the same cleaned value.
		final String phone = ephone.getText().toString().trim();
		switch (v.getId())
		{
		case R.id.sms_back:
			finish();
			break;
		case R.id.sms_getcode:
			if (isPhone(phone))
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				post(IConstant.CODE, map, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						toast(ok(response) ? "验证码已发送" : "验证码发送失败");
					}
				});
			} else
			{
				toast("账户名不正确");
			}
			break;
		case R.id.sms_ok:
			final String code = ecode.getText().toString().trim();
			final String pwd = epwd.getText().toString().trim();
			// Checks run in order: empty fields, then phone format, then password length, so only
			// the first problem found is shown.
			if (phone.equals("") || code.equals("") || pwd.equals(""))
			{
				toast("账户、验证码或密码不能为空");
			} else if (!isPhone(phone))
			{
				toast("账户名不正确");
			} else if (pwd.length() < 6)
			{
				toast("密码不少于6位数");
			} else
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("code", code);
				post(IConstant.VERIFY, map, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						if (ok(response))
						{
							onVerified(phone, pwd);
						} else
						{
							toast("验证码错误");
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Each call creates a new Volley queue and sends the map as the POST form body through
	 * getParams. On a network error only a toast is shown and the listener is never called.
	 */
	protected void post(String url, final Map<String, String> params, Response.Listener<String> listener)
	{
		Volley.newRequestQueue(getBaseContext()).add(new StringRequest(Request.Method.POST, url, listener,
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						toast("网络连接失败");
					}
				})
		{
			@Override
			public Map<String, String> getParams()
			{
				return params;
			}
		});
	}

	protected boolean ok(String response)
	{
		// An empty reply parses to null, which counts as failure just like a reply whose Success()
		// is false.
		BaseResponse base = GsonTool.getGsonData(response, BaseResponse.class);
		return base != null && base.Success();
	}

	protected void toast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	// 验证手机号
	private boolean isPhone(String inputText)
	{
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18: "13812345678" matches, while
		// "14812345678" or a ten-digit number does not.
		return Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$").matcher(inputText).matches();
	}
}
