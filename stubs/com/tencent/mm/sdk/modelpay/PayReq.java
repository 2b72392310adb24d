/*
 * Stand-in for WeChat's pay request (billing, not rebuilt here): the fields WxPayUtil sets.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
}
