/*
 * Sends a feedback message and a contact phone, together with the member id, to the feedback
 * endpoint. onStart reloads uid from the "Login" preferences each time the screen becomes visible,
 * so Btn sends the current value. Btn checks that both fields are non-blank and shows a toast
 * otherwise; the response only produces a log line, and errors are ignored.
 */
package com.valbetec.setting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.dcc.R;

import java.util.HashMap;
import java.util.Map;

public class FankuiActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	private EditText edit;//意见反馈的声明的值
	private EditText phone;//手机号码
	private String uid;//uid Sharepreferences携带过来的值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_fankui);
		//根据Id获取控件
		edit = (EditText) findViewById(R.id.feedback_edit);
		phone = (EditText) findViewById(R.id.feedback_phone);
		findViewById(R.id.feedback_btn).setOnClickListener(this);//提交的监听
		
		findViewById(R.id.fankui_back).setOnClickListener(this);//返回的监听
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.fankui, menu);
		return true;
	}
	//从登录信息中读取uid
	protected void onStart() {
		// onStart runs before any click can reach Btn, so uid is set before a request is built.
		SharedPreferences sp = getSharedPreferences("Login", Context.MODE_PRIVATE);
		uid = sp.getString("memberid", "");//获取携带过来的值 uid
		super.onStart();
	}
	//刷新监听
	@Override
	public void onResume(){
		super.onResume();
		// Paired with onPause so analytics records visible time under mPageName.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);//恢复 activity
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);//暂停 activity
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	//点击监听
	@Override
	public void onClick(View v) {
		// The back button closes the screen; the submit button runs Btn.
		switch (v.getId()) {
		case R.id.fankui_back:
			finish();
			break;
		case R.id.feedback_btn:
			Btn();//提交意见反馈的方法
		default:
			break;
		}
	}
	private void Btn() {
		// Both trimmed fields must be non-empty; input of only spaces, such as "   ", counts as
		// empty.
		if (!"".equals(edit.getText().toString().trim())&&!"".equals(phone.getText().toString().trim())) {
			// Final locals so the anonymous getParams below can capture the trimmed values.
			final String context = edit.getText().toString().trim();
			final String link = phone.getText().toString().trim();
			RequestQueue queue = Volley.newRequestQueue(this.getBaseContext());//网络连接提交数据
			StringRequest stringRequest = new StringRequest(
					StringRequest.Method.POST,
					"http://api.shop.example/YOUR_APP_KEY/app/api?method=submit.feedback",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Only logs under the tag "response"; the body is not parsed and no
						// confirmation is shown.
						Log.e("response", "http://api.shop.example/YOUR_APP_KEY/app/api?method=submit.feedback");
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}
			) {
	            @Override
	            public Map<String, String> getParams()   
	            {
	                // Built when Volley sends the request: trimmed content, trimmed phone and the
	                // uid loaded in onStart.
	                Map<String, String> map = new HashMap<String, String>();
					map.put("TxtContent", context);//调用接口需要的变量名以及对应的值
					map.put("TxtLink", link);
					map.put("uid", uid);
	                return map;
	            };
	        };
	      queue.add(stringRequest);
		}else {
			// Shown when either field is blank; no request is sent.
			Toast.makeText(this, "意见反馈或联系方式不能为空?", Toast.LENGTH_SHORT).show();
		}	
	}
	/**
	 * Label for the analytics calls in onResume and onPause.
	 */
	private final String mPageName = "AnalyticsHome";
}
