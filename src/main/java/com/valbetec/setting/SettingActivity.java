/*
 * Settings screen. Its buttons open the background and feedback screens, load the version, about
 * and exit pages into the content fragment's static web view, check for updates, or log out.
 * Logging out clears the "Login" and "weixin" preferences and resets the shop Flag in both the
 * preferences and the fragment before loading the exit page. The update check posts the local
 * version from a background thread and compares the reply on the UI thread.
 */
package com.valbetec.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valbetec.dcc.R;
import com.valbetec.main.ContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 设置：背景、反馈、版本、关于、检查更新、退出登录
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_beijing).setOnClickListener(this);
		findViewById(R.id.setting_fankui).setOnClickListener(this);
		findViewById(R.id.setting_banben).setOnClickListener(this);
		findViewById(R.id.setting_guanyu).setOnClickListener(this);
		findViewById(R.id.setting_update).setOnClickListener(this);
		findViewById(R.id.setting_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences sp = getSharedPreferences("dianpu", MODE_PRIVATE);
		switch (v.getId()) {
		case R.id.setting_beijing:
			startActivity(new Intent(this, BeijingActivity.class));
			break;
		case R.id.setting_fankui:
			startActivity(new Intent(this, FankuiActivity.class));
			break;
		case R.id.setting_banben:
			// These pages open in the main content view, so this screen closes right after
			// starting the load.
			ContentFragment.webView.loadUrl(sp.getString("banben", ""));
			finish();
			break;
		case R.id.setting_guanyu:
			ContentFragment.webView.loadUrl(sp.getString("guanyu", ""));
			finish();
			break;
		case R.id.setting_update:
			checkUpdate();
			break;
		case R.id.setting_exit:
			getSharedPreferences("Login", MODE_PRIVATE).edit().clear().commit();
			getSharedPreferences("weixin", MODE_PRIVATE).edit().clear().commit();
			// Flag is reset in both the stored preferences and the live fragment, so both agree
			// after logout.
			sp.edit().putBoolean("Flag", false).commit();
			ContentFragment.conFragment.Flag = false;
			ContentFragment.webView.loadUrl(sp.getString("exit", ""));
			finish();
			break;
		default:
			finish();
			break;
		}
	}

	/**
	 * 检查更新：服务器版本比本地新时提示下载
	 */
	private void checkUpdate() {
		final double verCode = Common.getVerCode(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("version", String.valueOf(verCode)));
				// The network call runs off the UI thread; dialogs and toasts are shown through
				// runOnUiThread.
				final StringBuilder sb = Common.post_to_server(params);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						double newVer;
						try {
							// Any runtime failure while reading the reply, such as a non-numeric
							// body, is reported as a failed check.
							newVer = Double.parseDouble(sb.toString().trim());
						} catch (RuntimeException e) {
							Toast.makeText(SettingActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
							return;
						}
						// Versions compare as numbers: with local 1.2, a reply of "1.3" offers the
						// download, while "1.2" reports the app as up to date.
						if (newVer > verCode) {
							new AlertDialog.Builder(SettingActivity.this).setTitle("发现新版本" + newVer)
									.setPositiveButton("下载", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startActivity(new Intent(Intent.ACTION_VIEW,
													Uri.parse(Common.UPDATESOFTADDRESS)));
										}
									}).setNegativeButton("取消", null).show();
						} else {
							Toast.makeText(SettingActivity.this, "已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
