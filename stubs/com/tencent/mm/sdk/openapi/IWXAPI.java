/*
 * Stand-in for WeChat's SDK (billing, not rebuilt here): only what WxPayUtil calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/** Hands the request to the WeChat app; false when it was not paid. */
	boolean sendReq(PayReq req);
}
