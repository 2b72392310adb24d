package com.king.picture.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付：先向微信支付统一下单取得预支付 id，再通过 IWXAPI 发起支付
 */
public class WxPayUtil {

	private Context context;
	private IWXAPI api;

	public WxPayUtil(Context context, IWXAPI api) {
		this.context = context;
		this.api = api;
	}

	/** 统一下单地址：系统属性 wxpay.url */
	private static String getPayUrl() {
		return System.getProperty("wxpay.url", "https://api.mch.weixin.qq.com/pay/unifiedorder");
	}

	public GetPrepayIdTask getPayTask(String sum, String tradNo) {
		return new GetPrepayIdTask(sum, tradNo);
	}

	private static String xmlValue(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1) : "";
	}

	public class GetPrepayIdTask extends AsyncTask<Void, Void, String> {

		private String sum;
		private String tradNo;
		private String nonceStr = UUID.randomUUID().toString().replace("-", "");

		GetPrepayIdTask(String sum, String tradNo) {
			this.sum = sum;
			this.tradNo = tradNo;
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// sum 以元计，total_fee 以分计
				String body = "<xml><body>照片冲印</body><nonce_str>" + nonceStr + "</nonce_str><out_trade_no>"
						+ tradNo + "</out_trade_no><total_fee>" + new BigDecimal(sum).movePointRight(2).intValue()
						+ "</total_fee><trade_type>APP</trade_type></xml>";
				HttpURLConnection conn = (HttpURLConnection) new URL(getPayUrl()).openConnection();
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream result = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int count;
				while ((count = in.read(buffer)) != -1) {
					result.write(buffer, 0, count);
				}
				in.close();
				return result.toString("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			String prepayId = xmlValue(result, "prepay_id");
			if (prepayId.length() == 0) {
				T.showLong(context, "获取订单失败 " + xmlValue(result, "return_msg"));
				return;
			}
			PayReq req = new PayReq();
			req.prepayId = prepayId;
			req.packageValue = "Sign=WXPay";
			req.nonceStr = nonceStr;
			req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
			if (api.sendReq(req)) {
				T.showLong(context, "已发起微信支付");
			} else {
				T.showLong(context, "微信支付未完成");
			}
		}
	}
}
