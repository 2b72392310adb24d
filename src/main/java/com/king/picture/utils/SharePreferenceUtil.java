package com.king.picture.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户信息保存在 SharedPreferences 文件中，未保存的项为空字符串
 */
public class SharePreferenceUtil {

	private Context context;
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		this.context = context;
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return sp.getString(key, "");
	}

	private void set(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** 屏幕宽度（像素） */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public String getSession() {
		return get("session");
	}

	public void setSession(String session) {
		set("session", session);
	}

	public String getUserId() {
		return get("userId");
	}

	public void setUserId(String userId) {
		set("userId", userId);
	}

	public String getUserName() {
		return get("userName");
	}

	public void setUserName(String userName) {
		set("userName", userName);
	}

	public String getAvatarUrl() {
		return get("avatarUrl");
	}

	public void setAvatarUrl(String avatarUrl) {
		set("avatarUrl", avatarUrl);
	}

	public String getPhone() {
		return get("phone");
	}

	public void setPhone(String phone) {
		set("phone", phone);
	}

	public String getPw() {
		return get("pw");
	}

	public void setPw(String pw) {
		set("pw", pw);
	}

	public String getPlatForm() {
		return get("platForm");
	}

	public void setPlatForm(String platForm) {
		set("platForm", platForm);
	}

	public String getGender() {
		return get("gender");
	}

	public void setGender(String gender) {
		set("gender", gender);
	}

	public String getThirdQQId() {
		return get("thirdQQId");
	}

	public void setThirdQQId(String id) {
		set("thirdQQId", id);
	}

	public String getThirdWechatId() {
		return get("thirdWechatId");
	}

	public void setThirdWechatId(String id) {
		set("thirdWechatId", id);
	}

	public String getThirdSinaId() {
		return get("thirdSinaId");
	}

	public void setThirdSinaId(String id) {
		set("thirdSinaId", id);
	}

	public String getToken() {
		return get("token");
	}

	public void setToken(String token) {
		set("token", token);
	}
}
