/*
 * Stand-in for ShareSDK, the third-party sign-in and share service, which is not rebuilt here.
 * It holds only the members the app calls. A run or test gives it the account that signing in on
 * a platform yields (setAccount); with none given, sign-in and sharing are cancelled.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

	/** The real service reads its app keys here; the stand-in has none. */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	/** The account the user signs in with on that platform; null: the user cancels. */
	public static synchronized void setAccount(String platformName, PlatformDb account) {
		accounts.put(platformName, account);
	}

	static synchronized PlatformDb getAccount(String platformName) {
		return accounts.get(platformName);
	}
}
