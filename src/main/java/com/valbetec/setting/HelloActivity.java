/*
 * Welcome pager with four guide pages; leaving it through any finish call opens the shop-setup
 * screen.
 */
package com.valbetec.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.valbetec.dcc.R;

/**
 * 欢迎界面：四张引导图
 */
public class HelloActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello);
		ViewPager pager = (ViewPager) findViewById(R.id.hello_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return 4;
			}

			@Override
			public Fragment getItem(int position) {
				// The adapter creates a new fragment for each page it asks for and passes the
				// position, 0 to 3, to setImage.
				GuideFragment fragment = new GuideFragment();
				fragment.setImage(position);
				return fragment;
			}
		});
	}

	/** 引导结束后进入添加店铺界面 */
	@Override
	public void finish() {
		// Default back handling also calls finish, so pressing back likewise leads to
		// DianpuActivity.
		startActivity(new Intent(this, DianpuActivity.class));
		super.finish();
	}
}
