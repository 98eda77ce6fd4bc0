/*
 * Image preview that turns the comma-separated URL list in the "info" extra into a vertical stack
 * of image views. It then fills the title, source and price texts and shows or hides them
 * according to two boolean extras.
 */
package com.valbetec.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valbetec.dcc.R;

/**
 * 图片预览：依次显示图片，按开关显示标题、来源与价格
 */
public class PhotoActivity extends Activity {
	/**
	 * The launcher icon stands in while loading, for empty URLs and on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher1)
			.showImageForEmptyUri(R.drawable.ic_launcher1).showImageOnFail(R.drawable.ic_launcher1)
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		Intent intent = getIntent();
		LinearLayout container = (LinearLayout) findViewById(R.id.photo_container);
		// Each URL gets its own view, in order: "a.jpg,b.jpg" yields two images, and split drops
		// trailing empty parts.
		for (String url : intent.getStringExtra("info").split(",")) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			container.addView(image);
			ImageLoader.getInstance().displayImage(url, image, options);
		}
		// Both switches default to true, so without the extras all three texts are visible. flag1
		// controls the title and source, and flag2 controls the price.
		boolean flag1 = intent.getBooleanExtra("flag1", true);
		TextView title = (TextView) findViewById(R.id.photo_title);
		title.setText(intent.getStringExtra("sharetitle"));
		title.setVisibility(flag1 ? View.VISIBLE : View.GONE);
		TextView from = (TextView) findViewById(R.id.photo_from);
		from.setText("From:" + intent.getStringExtra("sharename"));
		from.setVisibility(flag1 ? View.VISIBLE : View.GONE);
		TextView price = (TextView) findViewById(R.id.photo_price);
		price.setText(intent.getStringExtra("shareprice"));
		price.setVisibility(intent.getBooleanExtra("flag2", true) ? View.VISIBLE : View.GONE);
		findViewById(R.id.photo_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
