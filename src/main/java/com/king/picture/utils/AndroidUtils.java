package com.king.picture.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

public class AndroidUtils {

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 大陆手机号：1 开头的 11 位数字 */
	public static boolean isMobileNO(String mobile) {
		return Pattern.matches("1\\d{10}", mobile);
	}

	public static boolean isMail(String mail) {
		return Pattern.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+", mail);
	}
}
