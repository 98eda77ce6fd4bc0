// Stand-in for the SwiftPass payment SDK (a billing service, not rebuilt): it records the request
// and pays nothing.
package com.switfpass.pay.activity;

import android.app.Activity;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin {
	public static RequestMsg lastRequest;

	/**
	 * Only stores the request, while SwiftPass's plugin starts the payment.
	 */
	public static void unifiedAppPay(Activity activity, RequestMsg msg) {
		lastRequest = msg;
	}
}
