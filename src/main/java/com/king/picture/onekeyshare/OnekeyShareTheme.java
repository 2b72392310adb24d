package com.king.picture.onekeyshare;

/**
 * 分享界面的样式
 */
public enum OnekeyShareTheme {
	CLASSIC
}
