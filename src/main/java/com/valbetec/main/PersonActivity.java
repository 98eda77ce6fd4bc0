/*
 * Personal centre page that loads the saved "person" URL instead of an assembled one.
 */
package com.valbetec.main;

import android.content.SharedPreferences;

/**
 * 个人中心
 */
public class PersonActivity extends WebPageActivity {
	public PersonActivity() {
		super("个人中心", null);
	}

	@Override
	protected String pageUrl(SharedPreferences sp) {
		return sp.getString("person", "");
	}
}
