/*
 * Builds a side menu that reads login state from the "dianpu" and "Login" preferences on each
 * start, then either shows a placeholder or fetches the user's profile and unread-notice counts
 * over Volley. onCreateView inflates the layout, stores this instance in a static field, binds the
 * name and avatar views, and makes the fragment the click listener for every menu entry. onStart
 * must run after onCreateView because it writes into those views; the two request callbacks later
 * update the same views and the headerurl and nickname fields. onClick rereads the Flag preference
 * on every tap and opens the matching screen when it is true, or LoginActivity otherwise.
 */
package com.valbetec.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.account.LoginActivity;
import com.valbetec.been.BaseResponse;
import com.valbetec.been.NewsResponse;
import com.valbetec.been.PersonResponse;
import com.valbetec.code.CodeActivity;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;
import com.valbetec.setting.DianpuActivity;
import com.valbetec.setting.SettingActivity;
import com.valbetec.xiaoxi.XiaoxiActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("InflateParams")
public class MenuFragment extends Fragment implements View.OnClickListener {
	/**
	 * Passed to both onPageStart and onPageEnd, so a resume and the next pause are reported under
	 * the same key.
	 */
	private String mPageName;// 让友盟识别你的事件
	private SharedPreferences sp;
	private View layout;
	/**
	 * Copied from the "dianpu" preference; onStart and onClick both reread it, so it reflects the
	 * stored value at that moment rather than one cached at creation.
	 */
	public boolean Flag;
	private TextView name, rad;
	private ImageView headimage;
	/**
	 * Set only by a successful get.vip.user.info response and kept for the fragment's lifetime, so
	 * onStart can show the previous values before a new request answers.
	 */
	private String headerurl, nickname;
	private String uid, phone, membercode, at_token, apidomain;
	/**
	 * Holds the last instance that created its view, so other code can reach this fragment, for
	 * example to call the public Vollrad.
	 */
	public static MenuFragment menuFragment;

	// 显示图片参数配置
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.header)
			.showImageForEmptyUri(R.drawable.header)
			.showImageOnFail(R.drawable.header).cacheInMemory(true)
			.displayer(new SimpleBitmapDisplayer())// 不进行圆角
			.displayer(new RoundedBitmapDisplayer(360))// 设置成圆角图片 度数
			.cacheOnDisc(true).build();
	/**
	 * Starts empty and is replaced as a whole by each notice response.
	 */
	ArrayList<NewsResponse> myArrayList = new ArrayList<NewsResponse>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root,
			Bundle savedInstanceState) {

		// Inflated without a parent, so layout params come from the root of the layout file; the
		// view is kept in layout because Vollrad looks up menu_rad through it later.
		layout = inflater.inflate(R.layout.layout_menu, null);
		menuFragment = this;
		// initView must run before initEven, because initEven attaches the listener to headimage,
		// which initView assigns.
		initView(layout);
		initEven(layout);
		return layout;
	}

	@Override
	public void onStart() {

		Log.e("", "=====================================");
		// Preferences are read here rather than once in onCreateView, so logging in or out on
		// another screen is picked up when the menu starts again.
		sp = getActivity().getSharedPreferences("dianpu", Context.MODE_PRIVATE);
		phone = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE).getString("phone", "");
		Flag = sp.getBoolean("Flag", false);
		// The server address, token and ids are loaded and both requests are built only when Flag
		// is true; with Flag false no network call is made.
		if (Flag) {
			apidomain = sp.getString("apidomain", "");
			membercode = sp.getString("membercode", "");
			at_token = sp.getString("at_token", "");
			uid = sp.getString("mi_id", "");
			Voll();
			Vollrad();
			// Both requests above are asynchronous, so this shows the nickname and avatar stored
			// by an earlier response; on the first start both are null and the avatar uses the
			// header drawable set in options.
			name.setText(nickname);
			ImageLoader.getInstance().displayImage(headerurl, headimage,
					options);
		} else {
			name.setText("未登录");
			headimage.setImageResource(R.drawable.header);
		}
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);// 识别事件
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);// 识别事件
	}

	/**
	 * Posts uid and membercode to get.vip.user.info on the host and token path read in onStart.
	 * The body is parsed as BaseResponse to check code, and only when code is 0 is it parsed again
	 * as PersonResponse to read headerurl and nickname, which are stored and shown at once. Errors
	 * are ignored, so the previous name and avatar stay.
	 */
	private void Voll() {
		// A new request queue is created on every call.
		RequestQueue mQueue = Volley.newRequestQueue(this.getActivity()
				.getBaseContext());
		// 这里开始提交数据了 既然已经使用Volley请求 肯定是字符串
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://" + apidomain + "/" + at_token
						+ "/dzd/api?method=get.vip.user.info&ResultType=JSON",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						BaseResponse base = GsonTool.getGsonData(response,
								BaseResponse.class);
						// 用户信息
						if (base != null && base.code == 0) {
							PersonResponse Person = GsonTool.getGsonData(
									response, PersonResponse.class);
							headerurl = Person.data.headerurl;
							nickname = Person.data.nickname;
							name.setText(nickname);
							ImageLoader.getInstance().displayImage(headerurl,
									headimage, options);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// 在这里设置需要post的参数
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// uid and membercode come from onStart; the push fields are sent as fixed values.
				map.put("uid", uid);
				map.put("membercode", membercode);
				map.put("pushToken", "");
				map.put("pushAppId", "");
				map.put("pushPlatFormType", "dianchuangchuang");
				map.put("pushDeviceType", "1");
				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * Posts uid and phone to the notice endpoint and shows the menu_rad marker if any notice in
	 * the returned list has a nonzero wdCount. The marker view is looked up again on each call, so
	 * this works whenever layout exists.
	 */
	public void Vollrad() {
		rad = (TextView) layout.findViewById(R.id.menu_rad);
		RequestQueue mQueue = Volley.newRequestQueue(this.getActivity()
				.getBaseContext());
		// 这里开始提交数据了 既然已经使用Volley请求 肯定是字符串
		StringRequest stringRequest = new StringRequest(
				Method.POST,
				"http://api.notice.example/YOUR_API_TOKEN/app/api?method=get.sys.notice.wd&ResultType=JSON&page=1",
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// An empty body hides the marker without parsing.
						if (response.equals("")) {
							rad.setVisibility(View.INVISIBLE);
						} else {
							// 获取信息列表
							Type type = new TypeToken<ArrayList<NewsResponse>>() {
							}.getType();
							myArrayList = (ArrayList<NewsResponse>) new Gson()
									.fromJson(response, type);
							// Each zero count hides the marker, and the loop stops at the first
							// nonzero count after showing it; for counts [0, 3, 0] the marker is
							// hidden, then shown, and the loop ends with it visible. An empty list
							// leaves the marker's visibility unchanged.
							for (int i = 0; i < myArrayList.size(); i++) {
								NewsResponse newsResponse = myArrayList.get(i);
								int Count = newsResponse.wdCount;
								if (Count != 0) {
									rad.setVisibility(View.VISIBLE);
									break;
								} else {
									rad.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			// 在这里设置需要post的参数
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				// phone comes from the "Login" preferences, which onStart reads whether or not
				// Flag is set.
				map.put("phone", phone);
				map.put("platFormType", "dianchuangchuang");

				return map;
			}
		};
		mQueue.add(stringRequest);
	}

	/**
	 * 初始化控件
	 * 
	 * @param vi
	 */
	private void initView(View vi) {
		name = (TextView) vi.findViewById(R.id.menu_name);
		headimage = (ImageView) vi.findViewById(R.id.menu_headimage);

	}

	/**
	 * 初始化事件监听器
	 * 
	 * @param vi
	 */
	private void initEven(View vi) {
		// Every entry shares this fragment as its listener, and onClick tells them apart by view
		// id.
		vi.findViewById(R.id.menu_kefu).setOnClickListener(this);// 客服
		vi.findViewById(R.id.menu_dianpu).setOnClickListener(this);// 店铺
		vi.findViewById(R.id.menu_erweima).setOnClickListener(this);// 二维码
		vi.findViewById(R.id.menu_gerenzhongxin).setOnClickListener(this);// 个人中心
		vi.findViewById(R.id.menu_xiaoxi).setOnClickListener(this);// 消息
		vi.findViewById(R.id.menu_xximage).setOnClickListener(this);// 消息
		vi.findViewById(R.id.menu_szimage).setOnClickListener(this);// 设置
		vi.findViewById(R.id.menu_shezhi).setOnClickListener(this);// 设置
		headimage.setOnClickListener(this);// 点击头像
		vi.findViewById(R.id.menu_shezhi).setOnClickListener(this);// 设置

	}

	@Override
	public void onClick(View v) {
		// Read from preferences on each tap instead of using the field, so a login made since
		// onStart is respected.
		Flag = getActivity().getSharedPreferences("dianpu", Context.MODE_PRIVATE)
				.getBoolean("Flag", false);
		// Every case follows the same rule: open the target screen when Flag is true, otherwise
		// LoginActivity. menu_szimage and menu_shezhi both lead to SettingActivity, and
		// menu_xximage and menu_xiaoxi both lead to XiaoxiActivity.
		switch (v.getId()) {
		case R.id.menu_headimage:
			if (Flag) {
				Intent intent = new Intent(getActivity(), MeansActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_kefu:
			if (Flag) {
				Intent intent = new Intent(getActivity(), ServiceActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.menu_gerenzhongxin:
			if (Flag) {
				Intent intent = new Intent(getActivity(), PersonActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_erweima:
			if (Flag) {
				Intent intent = new Intent(getActivity(), CodeActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.menu_dianpu:
			if (Flag) {
				Intent intent = new Intent(getActivity(), DianpuActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.menu_szimage:
			if (Flag) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_shezhi:
			if (Flag) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.menu_xximage:
			if (Flag) {
				Intent intent = new Intent(getActivity(), XiaoxiActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.menu_xiaoxi:
			if (Flag) {
				Intent intent = new Intent(getActivity(), XiaoxiActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		// Any other view id does nothing.
		default:
			break;
		}
	}

}
