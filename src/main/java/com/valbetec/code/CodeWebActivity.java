/*
 * Web code page that, once a page finishes loading, runs a script that hands the title of the
 * metaShareJson element to a Java bridge. The bridge parses that value and saves the image, title
 * and link, together with this page's refType, to the "sharecode" preferences. The more button
 * opens SelectCodePopupWindow, and all other clicks fall back to the base page handling.
 */
package com.valbetec.code;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.valbetec.been.web;
import com.valbetec.dcc.R;
import com.valbetec.main.WebPageActivity;

/**
 * 二维码界面：网页的分享信息存入"sharecode"，更多打开分享
 */
public class CodeWebActivity extends WebPageActivity {
	public CodeWebActivity(String title, String name) {
		super(title, name);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View more = findViewById(R.id.web_more);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(this);
		// The name "getShareJson" must match the window property used by the script injected in
		// onPageFinished.
		webView.addJavascriptInterface(new InJavaScriptLocalObj(), "getShareJson");
		// Replaces the plain client installed by the base onCreate, keeping navigation inside the
		// view and adding the share script.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:window.getShareJson.parsing(document.getElementById('metaShareJson').title);");
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * 刷新页面
	 */
	public void reloadPage() {
		webView.loadUrl("javascript:window.location.reload();");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_more) {
			startActivity(new Intent(this, SelectCodePopupWindow.class));
		} else {
			super.onClick(v);
		}
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void parsing(String shareJson) {
			// Called by the page script on a background bridge thread. A null result from Gson
			// skips the save, which leaves earlier share values in place.
			web json = new Gson().fromJson(shareJson, web.class);
			if (json != null) {
				SharedPreferences.Editor edit = getSharedPreferences("sharecode", Context.MODE_PRIVATE).edit();
				edit.putString("sharesrc", json.imgsrc);
				edit.putString("sharetitle", json.title);
				edit.putString("shareurl", json.link);
				edit.putString("name", refType);
				edit.commit();
			}
		}
	}
}
