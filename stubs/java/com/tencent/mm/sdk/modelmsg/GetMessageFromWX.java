// Stand-in for the WeChat open SDK (no registry serves it): WeChat's request for content.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class GetMessageFromWX {
	public static class Req extends BaseReq {
		/**
		 * Only the transaction is read here, while the SDK's request also carries the user's
		 * language and country.
		 */
		public Req(Bundle bundle) {
			if (bundle != null) {
				transaction = bundle.getString("_wxapi_basereq_transaction");
			}
		}

		@Override
		public int getType() {
			return 3;
		}
	}
}
