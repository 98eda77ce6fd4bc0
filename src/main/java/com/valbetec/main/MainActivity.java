/*
 * Main screen that holds a content fragment and a side menu fragment in two containers. showMenu
 * shows the menu view and back hides it, and onshowimage tells the content fragment which state
 * applies. On each resume, a saved background image URL, if there is one, is loaded onto the menu.
 */
package com.valbetec.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valbetec.dcc.R;

/**
 * 主界面：内容页与侧滑菜单
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Set in onCreate to the most recently created instance, so other code can reach this screen.
	 */
	public static MainActivity Activity;
	private ContentFragment contentFragment;
	private View menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Activity = this;
		menu = findViewById(R.id.main_menu);
		contentFragment = new ContentFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, contentFragment)
				.add(R.id.main_menu, new MenuFragment()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 侧滑菜单背景
		String image = getSharedPreferences("beijing", MODE_PRIVATE).getString("image", "");
		// An empty saved value means no custom background, so the menu keeps its default.
		if (!image.equals("")) {
			ImageLoader.getInstance().loadImage(image, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					menu.setBackgroundDrawable(new BitmapDrawable(getResources(), loadedImage));
				}
			});
		}
	}

	/**
	 * 打开侧滑菜单
	 */
	public void showMenu() {
		menu.setVisibility(View.VISIBLE);
		contentFragment.onshowimage(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open menu, then lets the content fragment consume the key, and
			// only then falls to the default handling.
			if (menu.getVisibility() == View.VISIBLE) {
				menu.setVisibility(View.GONE);
				contentFragment.onshowimage(1);
				return true;
			}
			if (contentFragment.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
