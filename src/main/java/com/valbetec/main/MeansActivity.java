/*
 * Profile screen that fills the avatar, nickname and phone from the "Login" preferences once, in
 * onCreate; missing values show as empty text.
 */
package com.valbetec.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.valbetec.dcc.R;

/**
 * 个人资料：头像、昵称、手机号
 */
public class MeansActivity extends Activity {
	/**
	 * The header drawable stands in while loading, for an empty URL and on failure. Images are
	 * cached in memory and on disc and drawn with a 360 corner radius.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.header)
			.showImageForEmptyUri(R.drawable.header).showImageOnFail(R.drawable.header).cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(360)).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_means);
		SharedPreferences sp = getSharedPreferences("Login", MODE_PRIVATE);
		// With no saved "headerurl", the empty string selects the empty-URL image, which is the
		// header drawable.
		ImageLoader.getInstance().displayImage(sp.getString("headerurl", ""),
				(ImageView) findViewById(R.id.means_image), options);
		((TextView) findViewById(R.id.means_name)).setText(sp.getString("nickname", ""));
		((TextView) findViewById(R.id.means_phone)).setText(sp.getString("phone", ""));
		findViewById(R.id.means_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
