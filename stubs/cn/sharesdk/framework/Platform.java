/*
 * Stand-in for a ShareSDK platform (see ShareSDK): sign-in and sharing complete with the account
 * a run or test gave ShareSDK.setAccount, and are cancelled when none was given.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private static HashMap<String, Object> lastShare;

	private final String name;
	private PlatformActionListener listener;
	private PlatformDb db;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no platform client here to hand the sign-in to. */
	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		run(ACTION_AUTHORIZING, new HashMap<String, Object>());
	}

	public void showUser(String account) {
		run(ACTION_USER_INFOR, new HashMap<String, Object>());
	}

	public void share(HashMap<String, Object> params) {
		if (run(ACTION_SHARE, params)) {
			lastShare = new HashMap<String, Object>(params);
		}
	}

	/** What was last shared, on any platform. */
	public static HashMap<String, Object> getLastShare() {
		return lastShare;
	}

	/**
	 * Unlike ShareSDK, which hands off to the platform's client or sign-in page and answers later,
	 * this stub answers at once: complete with the preset account, or cancel without one.
	 */
	private boolean run(int action, HashMap<String, Object> res) {
		PlatformDb account = ShareSDK.getAccount(name);
		if (account == null) {
			listener.onCancel(this, action);
			return false;
		}
		db = account;
		listener.onComplete(this, action, res);
		return true;
	}

	public boolean isValid() {
		return db != null;
	}

	public void removeAccount() {
		db = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}
}
