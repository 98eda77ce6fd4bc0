package com.valbetec.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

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
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.valbetec.account.LoginActivity;
import com.valbetec.been.BaseResponse;
import com.valbetec.been.NewsResponse;
import com.valbetec.been.PersonResponse;
import com.valbetec.been.web;
import com.valbetec.dcc.R;
import com.valbetec.icon.GsonTool;
import com.valbetec.icon.IConstant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容页面的Fragment
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContentFragment extends Fragment implements View.OnClickListener {

	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.header)
			.showImageForEmptyUri(R.drawable.header).showImageOnFail(R.drawable.header).cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(360)).cacheOnDisc(true).build();

	private View layout;
	private TextView titlename;
	public static WebView webView;
	public static ContentFragment fragment;
	private ImageView imagehead;
	private String headerurl;
	private String name;
	private String nickname;
	private String price;
	private String logo;
	private String url;
	private String image;
	private ImageView back;
	/** 是否打开 **/
	public boolean isOpen = false;
	public static ContentFragment conFragment;
	private SharedPreferences sp;
	private String at_token;
	private String uid;
	private String membercode;
	private String app_id;
	private String appid;
	private String prepayid;
	private String partnerid;
	private String sign;
	private String timestamp;
	private String noncestr;
	private String pack;
	// 分享
	private String sharelink;
	private String shareimages;
	private String sharedesc;
	private String shareimgsrc;
	private String sharetitle;
	private final String FILEURL = "/mnt/sdcard/";
	/** 照相和相册 **/
	private String picName = "hearimage.jpg";

	// 惠付通微信支付参数
	private String apidomain;
	private String paytype;
	private String cmd;
	private String token_id;
	private String payServicesString;

	private IWXAPI api;
	// 是否获取到token 为了获取头像
	public boolean Flag;
	private TextView rad; // 小红点
	ArrayList<NewsResponse> myArrayList = new ArrayList<NewsResponse>();
	private String phone;
	private int count;
	public Boolean showrad = false;
	private String mPageName;
	public boolean loginisopen = false;

	@SuppressLint("JavascriptInterface")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化分享
		ShareSDK.initSDK(getActivity());
		layout = inflater.inflate(R.layout.layout_content, null);
		Toast.makeText(getActivity(), "正在加载，请稍后…", Toast.LENGTH_SHORT).show();

		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		conFragment = this;
		// 登录的手机
		sp = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		phone = sp.getString("phone", "");
		loginisopen = sp.getBoolean("loginisopen", false);
		sp = getActivity().getSharedPreferences("dianpu", Context.MODE_PRIVATE);
		Flag = sp.getBoolean("Flag", false);
		apidomain = sp.getString("apidomain", "");
		at_token = sp.getString("at_token", "");
		membercode = sp.getString("membercode", "");
		uid = sp.getString("mi_id", "");
		// 头像请求
		Voll();
		webView = (WebView) layout.findViewById(R.id.webView1);
		layout.findViewById(R.id.content_more).setOnClickListener(this);
		titlename = (TextView) layout.findViewById(R.id.content_name);
		back = (ImageView) layout.findViewById(R.id.conten_back);
		imagehead = (ImageView) layout.findViewById(R.id.content_image);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setAppCacheEnabled(true);// 开启缓存机制
		webView.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		webView.getSettings().setBlockNetworkImage(false);// 设置是否阻止网络图象
		webView.getSettings().setDomStorageEnabled(true);// 设置是否开启DOM存储API权限
		webView.getSettings().setUseWideViewPort(true); // 设置此属性，可任意比例缩放。
		webView.getSettings().setSupportZoom(false);// 设置是否支持变焦功能
		webView.getSettings().setBuiltInZoomControls(true);// 设置是否使用内置的缩放机制
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
		webView.getSettings().setBuiltInZoomControls(true);// 设置是否出现缩放工具
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "getShareJson");
		webView.addJavascriptInterface(new InJavaScriptWxPay(), "startWxPay");
		webView.addJavascriptInterface(new InJavaScriptZXing(), "startZXing");
		webView.setWebViewClient(new WebViewClient() {
			// 所有链接强制在当前WebView中打开而不是外部浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 分享、支付、扫码接口只开放给本店铺的页面
				if (sp.getString("wxdomain", "").equals(Uri.parse(url).getHost())) {
					webView.addJavascriptInterface(new InJavaScriptLocalObj(), "getShareJson");
					webView.addJavascriptInterface(new InJavaScriptWxPay(), "startWxPay");
					webView.addJavascriptInterface(new InJavaScriptZXing(), "startZXing");
				} else {
					webView.removeJavascriptInterface("getShareJson");
					webView.removeJavascriptInterface("startWxPay");
					webView.removeJavascriptInterface("startZXing");
				}
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (url.contains("/vshop/login.html")) {
					if (loginisopen == false) {
						loginisopen = true;
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				titlename.setText(name);
				// 微信支付
				webView.loadUrl("javascript:window.startWxPay.wxpaystring(AppLoadInit('android'));");
				// 二维码
				webView.loadUrl("javascript:window.startZXing.zxingstring(AppLoadInit('android'));");
				// 分享
				webView.loadUrl("javascript:window.getShareJson.parsing(document.getElementById('metaShareJson').title);");

				if (webView.canGoBack()) {
					back.setVisibility(View.VISIBLE);
					imagehead.setVisibility(View.GONE);
					if (showrad) {
						rad.setVisibility(View.GONE);
					}
				} else {
					back.setVisibility(View.GONE);
					imagehead.setVisibility(View.VISIBLE);
					if (showrad) {
						rad.setVisibility(View.VISIBLE);
					}
				}
				super.onPageFinished(view, url);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				name = title;
				// 标题过长时截断
				String na = title;
				if (title.length() > 11) {
					na = title.substring(0, 11) + "…";
				}
				titlename.setText(na);
			}
		});
		// 监听
		imagehead.setOnClickListener(this);
		back.setOnClickListener(this);
		webView();
		return layout;
	}

	public void onshowimage(int ishidden) {
		if (ishidden == 0) {
			back.setVisibility(View.INVISIBLE);
			imagehead.setVisibility(View.INVISIBLE);
			rad.setVisibility(View.INVISIBLE);
		} else {
			if (webView.canGoBack()) {
				back.setVisibility(View.VISIBLE);
			} else {
				imagehead.setVisibility(View.VISIBLE);
				// 判断是否有小红点
				rad.setVisibility(View.VISIBLE);
				if (count == 0) {
					rad.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public String appid() {
		appid = app_id;
		return appid;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			webView.loadUrl(scanResult);
		}
	}

	/**
	 * 读取小红点
	 */
	@Override
	public void onStart() {
		Vollrad();
		loginisopen = false;
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);// 保持 onPageEnd
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	/**
	 * 刷新WebView页面
	 */
	public void reloadPage() {
		webView.loadUrl("javascript:window.location.reload();");
	}

	/**
	 * 
	 * Volley获取用户头像
	 */
	private void Voll() {
		RequestQueue queue = Volley.newRequestQueue(getActivity().getBaseContext());
		StringRequest request = new StringRequest(Method.POST,
				"http://" + apidomain + "/" + at_token + "/dzd/api?method=get.vip.user.info&ResultType=JSON",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						BaseResponse peitem = GsonTool.getGsonData(response, BaseResponse.class);
						if (peitem != null && peitem.code == 0) {
							PersonResponse Person = GsonTool.getGsonData(response, PersonResponse.class);
							if (Person.code == 0) {
								if (Person != null) {
									headerurl = Person.data.headerurl;
									nickname = Person.data.nickname;
									ImageLoader.getInstance().displayImage(headerurl, imagehead, options);
								}
							}
						} else {
							// 需要登陆
							imagehead.setImageResource(R.drawable.header);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						return;
					}
				}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("membercode", membercode);
				map.put("pushToken", "");
				map.put("pushAppId", "");
				map.put("pushPlatFormType", "dianchuangchuang");
				map.put("pushDeviceType", "1");
				return map;
			}
		};
		queue.add(request);
	}

	/**
	 * 
	 * Volley获取未读消息，控制小红点
	 */
	private void Vollrad() {
		rad = (TextView) layout.findViewById(R.id.content_rad);
		RequestQueue queue = Volley.newRequestQueue(getActivity().getBaseContext());
		StringRequest request = new StringRequest(Method.POST, IConstant.NEW, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response.equals("")) {
					rad.setVisibility(View.INVISIBLE);
				} else {
					Type type = new TypeToken<ArrayList<NewsResponse>>() {
					}.getType();
					myArrayList = new Gson().fromJson(response, type);
					for (int i = 0; i < myArrayList.size(); i++) {
						NewsResponse newsResponse = myArrayList.get(i);
						count = newsResponse.wdCount;
						if (count != 0) {
							rad.setVisibility(View.VISIBLE);
							showrad = true;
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
				return;
			}
		}) {
			@Override
			public Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("phone", phone);
				map.put("platFormType", "dianchuangchuang");
				return map;
			}
		};
		queue.add(request);
	}

	private void wechatpay() {
		api = WXAPIFactory.createWXAPI(getActivity(), app_id);
		api.registerApp(app_id);

		PayReq req = new PayReq();
		req.appId = app_id;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.packageValue = pack.replace("%3D", "=");
		req.sign = sign;
		req.extData = ""; // optional
		api.sendReq(req);
	}

	private void swiftpay(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			String token = jsonObject.getString("token_id");
			String Type = jsonObject.getString("tradetype");
			String AppId = jsonObject.getString("app_id");
			RequestMsg msg = new RequestMsg();
			msg.setTokenId(token);// 预支付会话标识
			msg.setTradeType(Type);// 支付类型
			msg.setAppId(AppId);
			PayPlugin.unifiedAppPay(getActivity(), msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开网页
	 */
	public void webView() {
		if (Flag) {
			url = sp.getString("link", "");
			image = sp.getString("headerurl", "");
			logo = sp.getString("logo", "");
			// 判断是否有token 有的话就有头像
			webView.loadUrl(url);
			ImageLoader.getInstance().displayImage(image, imagehead, options);
		} else {
			url = sp.getString("exit", "");
			imagehead.setImageResource(R.drawable.header);
			logo = sp.getString("logo", "");
			webView.loadUrl(url);
		}
	}

	/**
	 * 重写返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_more:
			SharedPreferences sp = getActivity().getSharedPreferences("share", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("sharetitle", sharetitle);
			edit.putString("sharelink", sharelink);
			edit.putString("shareimages", shareimages);
			edit.putString("sharedesc", sharedesc);
			edit.putString("shareimgsrc", shareimgsrc);
			edit.putString("sharename", name);
			edit.putString("shareprice", price);
			edit.commit();
			startActivity(new Intent(getActivity(), SelectPicPopupWindow.class));

			break;
		case R.id.content_image:
			// 需要登录
			if (Flag == false) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				MainActivity.Activity.showMenu();
			}
			break;
		case R.id.conten_back:
			webView.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 支付注册回调,调用网页
	 * 
	 * @param code
	 */
	public void payResult(String code) {
		webView.loadUrl("javascript:wxPayResult(\"" + code + "\");");
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void parsing(final String shareJson) {
			Gson gson = new Gson();
			final web json = gson.fromJson(shareJson, web.class);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (json != null) {
						shareimages = json.imgsrc;// 分享
						sharedesc = json.desc;
						sharelink = json.link;
						sharetitle = json.title;// 分享
						shareimgsrc = json.images;// 分享
						price = json.price;
					}
				}
			});
		}
	}

	/**
	 * 微信支付
	 * 
	 */
	final class InJavaScriptWxPay {
		@JavascriptInterface
		public void wxpaystring(final String shareJson) {
			Gson gson = new Gson();
			final web json = gson.fromJson(shareJson, web.class);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (json != null) {
						try {
							paytype = json.paytype;
							if (paytype.equals("1")) {
								app_id = json.appid;
								noncestr = json.noncestr;
								pack = json.pack;
								partnerid = json.partnerid;
								prepayid = json.prepayid;
								timestamp = json.timestamp;
								sign = json.sign;
								wechatpay();
							} else if (paytype.equals("2")) {
								swiftpay(shareJson);
							}
						} catch (Exception e) {
							// 异常
						}
					}
				}
			});
		}
	}

	/**
	 * 开启摄像头
	 * 
	 */
	final class InJavaScriptZXing {
		@JavascriptInterface
		public void zxingstring(final String shareJson) {
			Gson gson = new Gson();
			final web json = gson.fromJson(shareJson, web.class);
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (json != null) {
						Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
						startActivityForResult(openCameraIntent, 0);
					}
				}
			});
		}
	}

}
