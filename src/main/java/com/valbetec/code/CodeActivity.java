/*
 * Menu of the four code pages. Each button opens its own web screen for shop, promotion, member or
 * store-opening codes, and any other registered click closes the menu.
 */
package com.valbetec.code;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valbetec.dcc.R;

/**
 * 我的二维码
 */
public class CodeActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		findViewById(R.id.code_back).setOnClickListener(this);
		findViewById(R.id.code_dianpu).setOnClickListener(this);
		findViewById(R.id.code_tuiguang).setOnClickListener(this);
		findViewById(R.id.code_huiyuan).setOnClickListener(this);
		findViewById(R.id.code_kaidian).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_dianpu:
			startActivity(new Intent(this, DianpucodeActivity.class));
			break;
		case R.id.code_tuiguang:
			startActivity(new Intent(this, TuiguangcodeActivity.class));
			break;
		case R.id.code_huiyuan:
			startActivity(new Intent(this, HuiyuancodeActivity.class));
			break;
		case R.id.code_kaidian:
			startActivity(new Intent(this, KaidiancodeActivity.class));
			break;
		default:
			// The back button is registered but has no case of its own, so it reaches this branch
			// and closes the screen.
			finish();
			break;
		}
	}
}
