/*
 * Stand-in for ShareSDK's record of a signed-in platform account (see ShareSDK).
 */
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName, userId, userName, userIcon, userGender, token;

	public PlatformDb(String platformName, String userId, String userName, String userIcon,
			String userGender, String token) {
		this.platformName = platformName;
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
		this.token = token;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getToken() {
		return token;
	}
}
