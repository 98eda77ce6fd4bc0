// Stand-in for the WeChat open SDK (no registry serves it): a payment's answer (unpaid unless set).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The SDK's answer also carries prepayId, returnKey and extData; this stub keeps none of them.
 */
public class PayResp extends BaseResp {
	public static final int TYPE = 5;

	@Override
	public int getType() {
		return TYPE;
	}
}
