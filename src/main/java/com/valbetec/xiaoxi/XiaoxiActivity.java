/*
 * Message list screen. On creation it posts the shop uid and the login phone to the news endpoint,
 * parses the JSON array into news records and refreshes the list. Each row shows the type, last
 * message, date and unread count. Network errors and empty replies leave the list empty.
 */
package com.valbetec.xiaoxi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valbetec.been.NewsResponse;
import com.valbetec.dcc.R;
import com.valbetec.icon.IConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息列表：每类消息的最后一条、日期与未读数
 */
public class XiaoxiActivity extends Activity {
	private ArrayList<NewsResponse> myArrayList = new ArrayList<NewsResponse>();
	/**
	 * The adapter reads myArrayList on every call, so replacing the field and notifying is enough
	 * to refresh the list.
	 */
	private NewsAdapter adapter = new NewsAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaoxi);
		((ListView) findViewById(R.id.xiaoxi_list)).setAdapter(adapter);
		findViewById(R.id.xiaoxi_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Captured as finals so that getParams, which Volley calls later, sends the values read
		// here.
		final String uid = getSharedPreferences("dianpu", MODE_PRIVATE).getString("mi_id", "");
		final String phone = getSharedPreferences("Login", MODE_PRIVATE).getString("phone", "");
		Volley.newRequestQueue(getBaseContext()).add(new StringRequest(Method.POST, IConstant.NEW,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!response.equals("")) {
							// The list field is replaced rather than filled, which is why the
							// adapter must read the field instead of keeping its own copy.
							myArrayList = new Gson().fromJson(response, new TypeToken<ArrayList<NewsResponse>>() {
							}.getType());
							adapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// Builds a new map on each call, holding the uid, the phone and the fixed platform
			// type.
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("phone", phone);
				map.put("platFormType", "dianchuangchuang");
				return map;
			}
		});
	}

	class NewsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return myArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one and inflates a new row only
			// otherwise.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.xiaoxi_item, parent, false);
			// Rows are filled from the current list, and the unread count is shown as text through
			// String.valueOf, so 3 appears as "3".
			NewsResponse news = myArrayList.get(position);
			((TextView) view.findViewById(R.id.xiaoxi_type)).setText(news.noticeType);
			((TextView) view.findViewById(R.id.xiaoxi_msg)).setText(news.lastMsg);
			((TextView) view.findViewById(R.id.xiaoxi_date)).setText(news.date);
			((TextView) view.findViewById(R.id.xiaoxi_count)).setText(String.valueOf(news.wdCount));
			return view;
		}
	}
}
