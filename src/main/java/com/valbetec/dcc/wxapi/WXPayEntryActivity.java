/*
 * WeChat payment callback. It builds an API for the app id taken from the static content fragment,
 * dispatches the launching intent to itself, and forwards the error code as text to the page.
 */
package com.valbetec.dcc.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valbetec.main.ContentFragment;

/**
 * 微信支付回调：把结果交给网页
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, ContentFragment.conFragment.appid()).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// The error code is passed as text, so 0 arrives as "0".
		ContentFragment.conFragment.payResult(String.valueOf(resp.errCode));
	}
}
