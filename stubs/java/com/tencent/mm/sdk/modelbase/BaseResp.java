// Stand-in for the WeChat open SDK (no registry serves it): WeChat's answer, carried in the
// intent that WeChat sends back to the app, as WeChat does.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public static final String KEY_TYPE = "_wxapi_command_type";

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	/** Unpaid and unauthorised until the answer says otherwise. */
	public int errCode = ErrCode.ERR_USER_CANCEL;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt("_wxapi_baseresp_errcode", errCode);
		bundle.putString("_wxapi_baseresp_errstr", errStr);
		bundle.putString("_wxapi_baseresp_transaction", transaction);
	}

	public void fromBundle(Bundle bundle) {
		// A missing code reads as user-cancel here, while the SDK's fromBundle takes getInt's
		// default of 0, which is ERR_OK.
		errCode = bundle.getInt("_wxapi_baseresp_errcode", ErrCode.ERR_USER_CANCEL);
		errStr = bundle.getString("_wxapi_baseresp_errstr");
		transaction = bundle.getString("_wxapi_baseresp_transaction");
	}
}
