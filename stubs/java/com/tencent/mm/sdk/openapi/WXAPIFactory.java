// Stand-in for the WeChat open SDK (no registry serves it): no WeChat app is behind it; it records
// the requests sent and reads WeChat's answer out of the intent that carries it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return id != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// WeChat never opens: the request is only appended to sentRequests and true always
				// comes back.
				sentRequests.add(req);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent == null ? null : intent.getExtras();
				if (bundle == null) {
					return false;
				}
				BaseResp resp;
				int type = bundle.getInt(BaseResp.KEY_TYPE);
				// Only sign-in and pay answers are handled; share answers and WeChat's requests,
				// which the SDK passes on, return false here.
				if (type == SendAuth.TYPE) {
					resp = new SendAuth.Resp();
				} else if (type == PayResp.TYPE) {
					resp = new PayResp();
				} else {
					return false;
				}
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
