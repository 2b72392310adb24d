package com.king.picture.utils;

import android.content.Context;

public class Utility {

	/** 检查网络连接 */
	public static boolean checkConnection(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}
}
