/*
 * Base web screen. A subclass passes a title and a refType; onCreate loads the address that
 * pageUrl builds from the "dianpu" preferences, and the back button closes the screen.
 */
package com.valbetec.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valbetec.dcc.R;

/**
 * 店铺的网页界面，地址与"guanyu"一样由店铺信息拼成，refType区分页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPageActivity extends Activity implements View.OnClickListener {
	/**
	 * PersonActivity passes null here and overrides pageUrl, so the null value never appears in an
	 * address.
	 */
	protected final String refType;
	private final String title;
	protected WebView webView;

	public WebPageActivity(String title, String refType) {
		this.title = title;
		this.refType = refType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		((TextView) findViewById(R.id.web_title)).setText(title);
		findViewById(R.id.web_back).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain client keeps link navigation inside this view; subclasses may replace it after
		// super.onCreate.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(pageUrl(getSharedPreferences("dianpu", MODE_PRIVATE)));
	}

	protected String pageUrl(SharedPreferences sp) {
		return "http://" + sp.getString("wxdomain", "") + "/ssCarousel?action=appIndex&Mid=" + sp.getString("mid", "")
				+ "&refType=" + refType + "&vsid=" + sp.getString("vs_id", "") + "&platFormType=dianchuangchuang";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			finish();
		}
	}
}
