/*
 * Stand-in for WeChat's SDK (billing, not rebuilt here). There is no WeChat app on this machine to
 * pay in, so every pay request answers unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				// Fixed false for every request, appId ignored; in WeChat's SDK, sendReq tells
				// whether the request reached the WeChat app.
				return false;
			}
		};
	}
}
