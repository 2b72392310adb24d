/*
 * Side-menu fragment that manages the user's login session and sends menu taps to the hosting
 * MainActivity's web view. At creation it registers itself as the static MyListener login-state
 * listener; if preferences hold a user id, it logs in again with the stored credentials or
 * third-party id. Third-party buttons start ShareSDK authorization, and its callbacks become
 * Messages that handleMessage turns into a register or login request. Server replies return to
 * onSuccess or onFail keyed by the request flag (0 third-party, 1 startup login, 2 logout), which
 * write or clear preferences and switch between the logged-out and logged-in layouts.
 */
package com.king.picture.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.king.picture.LoginActivity;
import com.king.picture.MainActivity;
import com.king.picture.MyApplication;
import com.king.picture.R;
import com.king.picture.model.UserModel;
import com.king.picture.mylistener.MyListener;
import com.king.picture.myview.RoundedImageView;
import com.king.picture.net.CustomHttpClient;
import com.king.picture.utils.SharePreferenceUtil;
import com.king.picture.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

import org.json.JSONObject;

public class SlidingMenuFragment extends Fragment implements View.OnClickListener,
		PlatformActionListener, Handler.Callback, MyListener.OnUpdateLoginStateListener,
		CustomHttpClient.OnResponseListener {

	private LinearLayout before_login_layout;
	private LinearLayout after_login_layout;
	private RoundedImageView user_avatar;
	private TextView user_name;
	private TextView loginOutBtn;

	private CustomHttpClient httpClient;
	private SharePreferenceUtil spUtil;
	/**
	 * Last platform handed back by a ShareSDK callback. Its authorization is removed before the
	 * next third-party login starts and after a successful logout.
	 */
	private Platform plat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static listener so that outside code stops reaching this fragment once it is
		// destroyed.
		MyListener.onUpdateLoginStateListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_leftmenu, container,
				false);
		initView(view);

		return view;
	}

	/**
	 * Runs from onCreate, before onCreateView binds the views. It sets up preferences, the static
	 * listener and the HTTP client, then sends a flag-1 login when a user id is already stored.
	 */
	private void initData() {
		spUtil = MyApplication.getInstance().getSpUtil();
		MyListener.onUpdateLoginStateListener = this;
		httpClient = new CustomHttpClient(getActivity(), this);
		// An empty user id means there is no saved session, so no request is sent. A stored
		// platform other than the four values checked below also sends nothing.
		if (!TextUtils.isEmpty(spUtil.getUserId())) {
			String platform = spUtil.getPlatForm();
			// PlatForm "0"-电话号码注册，其余为第三方平台名
			if (platform.equals("0")) {// 直接登陆
				// A platform value of "0" marks a phone-number account, which logs in with the
				// stored name and password; the other branches send only the saved third-party id.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("userName", spUtil.getUserName());
				params.put("password", spUtil.getPw());
				params.put("platFrom", "0");
				httpClient.doPost(1, "/user/commonLogin", params);
			} else if (platform.equals("QQ")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("thirdUserId", spUtil.getThirdQQId());
				params.put("platFrom", platform);
				httpClient.doPost(1, "/user/commonLogin", params);
			} else if (platform.equals("Wechat")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("thirdUserId", spUtil.getThirdWechatId());
				params.put("platFrom", platform);
				httpClient.doPost(1, "/user/commonLogin", params);
			} else if (platform.equals("SinaWeibo")) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("thirdUserId", spUtil.getThirdSinaId());
				params.put("platFrom", platform);
				httpClient.doPost(1, "/user/commonLogin", params);
			}
		}
	}

	private void initView(View view) {
		before_login_layout = (LinearLayout) view
				.findViewById(R.id.before_login_layout);
		after_login_layout = (LinearLayout) view
				.findViewById(R.id.after_login_layout);
		user_avatar = (RoundedImageView) view.findViewById(R.id.user_avatar);
		user_name = (TextView) view.findViewById(R.id.user_name);

		loginOutBtn = (TextView) view.findViewById(R.id.loginout_btn);
		loginOutBtn.setOnClickListener(this);

		view.findViewById(R.id.login_regist_btn).setOnClickListener(this);
		view.findViewById(R.id.login_qq_btn).setOnClickListener(this);
		view.findViewById(R.id.login_weixin_btn).setOnClickListener(this);
		view.findViewById(R.id.login_weibo_btn).setOnClickListener(this);

		view.findViewById(R.id.buy_car).setOnClickListener(this);
		view.findViewById(R.id.upload_img).setOnClickListener(this);
		view.findViewById(R.id.home_icon).setOnClickListener(this);
		view.findViewById(R.id.my_img).setOnClickListener(this);
		view.findViewById(R.id.my_order).setOnClickListener(this);
		view.findViewById(R.id.want_share).setOnClickListener(this);
		view.findViewById(R.id.my_address).setOnClickListener(this);
		view.findViewById(R.id.notify_center).setOnClickListener(this);
		view.findViewById(R.id.about_we).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each menu row casts the host to MainActivity, so these cases work only when that
		// activity hosts the fragment.
		switch (v.getId()) {
		case R.id.login_regist_btn:
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.login_qq_btn:
			qqLogin();
			break;
		case R.id.login_weixin_btn:
			wxLogin();
			break;
		case R.id.login_weibo_btn:
			wbLogin();
			break;
		case R.id.home_icon:
			((MainActivity) getActivity()).reloadWebview(MainActivity.HOME_ICON);
			break;
		case R.id.buy_car:
			((MainActivity) getActivity()).reloadWebview(MainActivity.BUY_CAR);
			break;
		case R.id.upload_img:
			((MainActivity) getActivity()).reloadWebview(MainActivity.UPLOAD_IMG);
			break;
		case R.id.my_img:
			((MainActivity) getActivity()).reloadWebview(MainActivity.MY_IMG);
			break;
		case R.id.my_order:
			((MainActivity) getActivity()).reloadWebview(MainActivity.MY_ORDER);
			break;
		case R.id.my_address:
			((MainActivity) getActivity()).reloadWebview(MainActivity.MY_ADDRESS);
			break;
		case R.id.want_share:
			((MainActivity) getActivity()).reloadWebview(MainActivity.WANT_SHARE);
			break;
		case R.id.notify_center:
			((MainActivity) getActivity()).reloadWebview(MainActivity.NOTIFY_CENTER);
			break;
		case R.id.about_we:
			((MainActivity) getActivity()).reloadWebview(MainActivity.ABOUT_WE);
			break;
		case R.id.loginout_btn:
			// The logout request goes to the server only when a user id is stored; otherwise the
			// toast is shown and no request is sent.
			if (!TextUtils.isEmpty(spUtil.getUserId())) {
				httpClient.doPost(2, "/user/loginOut", null);
			} else {
				T.showShort(getActivity(), "已退出登录");
			}
			break;
		default:
			break;
		}
	}

	private void qqLogin() {
		// If the last platform that answered still has a valid authorization, it is removed before
		// a new login starts.
		if (plat != null && plat.isValid())
			plat.removeAccount(true);

		Platform QQPlat = ShareSDK.getPlatform(getActivity(), QQ.NAME);
		QQPlat.setPlatformActionListener(this);
		QQPlat.authorize();
	}

	private void wxLogin() {
		if (plat != null && plat.isValid())
			plat.removeAccount(true);

		Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
		wechat.setPlatformActionListener(this);
		// Wechat starts with showUser rather than authorize; its result still arrives through
		// onComplete like the others.
		wechat.showUser(null);
	}

	private void wbLogin() {
		if (plat != null && plat.isValid())
			plat.removeAccount();

		Platform weibo = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(this);
		weibo.authorize();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 the action and obj the
		// platform. UIHandler passes the message to handleMessage below, so the views and requests
		// are touched there and not inside the SDK callback.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The field is set for every outcome, including error and cancel, so later removeAccount
		// calls act on whichever platform answered last.
		plat = (Platform) msg.obj;
		switch (msg.arg1) {
		case 1: {
			// 成功
			Log.v("king", "platformName:" + plat.getDb().getPlatformNname());
			if (plat != null && plat.getName() != null) {
				String platformName = plat.getDb().getPlatformNname();
				// The name returned by the platform database is matched against the same strings
				// that initData and onSuccess store and compare in preferences.
				if (platformName.equals("QQ")) {
					// When no QQ id is saved yet, this is treated as first use: the profile and
					// token go to the register endpoint. Otherwise the saved id goes to login.
					// Both requests use flag 0, so onSuccess handles them alike.
					if (TextUtils.isEmpty(spUtil.getThirdQQId())) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userName", plat.getDb().getUserName());
						params.put("userIcon", plat.getDb().getUserIcon());
						params.put("userGender", plat.getDb().getUserGender());
						params.put("thirdUserId", plat.getDb().getUserId());
						params.put("platFrom", plat.getDb().getPlatformNname());
						params.put("token", plat.getDb().getToken());
						httpClient.doPost(0, "/user/commonRegister", params);
						Log.v("king", "-------->QQ注册");
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("thirdUserId", spUtil.getThirdQQId());
						params.put("platFrom", platformName);
						httpClient.doPost(0, "/user/commonLogin", params);
						Log.v("king", "-------->QQ登陆");
					}
				} else if (platformName.equals("Wechat")) {
					// Same register-or-login choice as for QQ, keyed on the saved Wechat id.
					if (TextUtils.isEmpty(spUtil.getThirdWechatId())) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userName", plat.getDb().getUserName());
						params.put("userIcon", plat.getDb().getUserIcon());
						params.put("userGender", plat.getDb().getUserGender());
						params.put("thirdUserId", plat.getDb().getUserId());
						params.put("platFrom", plat.getDb().getPlatformNname());
						params.put("token", plat.getDb().getToken());
						httpClient.doPost(0, "/user/commonRegister", params);
						Log.v("king", "-------->微信注册");
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("thirdUserId", spUtil.getThirdWechatId());
						params.put("platFrom", platformName);
						httpClient.doPost(0, "/user/commonLogin", params);
						Log.v("king", "-------->微信登陆");
					}
				} else if (platformName.equals("SinaWeibo")) {
					// Same choice again, keyed on the saved SinaWeibo id.
					if (TextUtils.isEmpty(spUtil.getThirdSinaId())) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userName", plat.getDb().getUserName());
						params.put("userIcon", plat.getDb().getUserIcon());
						params.put("userGender", plat.getDb().getUserGender());
						params.put("thirdUserId", plat.getDb().getUserId());
						params.put("platFrom", plat.getDb().getPlatformNname());
						params.put("token", plat.getDb().getToken());
						httpClient.doPost(0, "/user/commonRegister", params);
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("thirdUserId", spUtil.getThirdSinaId());
						params.put("platFrom", platformName);
						httpClient.doPost(0, "/user/commonLogin", params);
					}
				}
			}
		}
			break;
		case 2: {
			// 失败
			T.showLong(getActivity(), "登录失败");
		}
			break;
		case 3: {
			// 取消
			T.showLong(getActivity(), "已取消登录");
		}
			break;
		}

		// Returning false tells the Handler machinery that this callback did not consume the
		// message.
		return false;
	}

	@Override
	public void updateLoginState(UserModel user) {
		before_login_layout.setVisibility(View.GONE);
		after_login_layout.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(user.getUser_icon())) {
			ImageLoader.getInstance().displayImage(user.getUser_icon(),
					user_avatar,
					MyApplication.getInstance().getImageOptions());
		}
		user_name.setText(user.getUser_phone());
	}

	@Override
	public void platFormLogin(int platFormBtnId) {
		switch (platFormBtnId) {
		case R.id.qq_login_btn:
			qqLogin();
			break;
		case R.id.wechat_login_btn:
			wxLogin();
			break;
		case R.id.weibo_login_btn:
			wbLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Every session field becomes an empty string. initData and the logout button test the user id
	 * with TextUtils.isEmpty, so they then treat the user as logged out.
	 */
	private void clearSP() {
		spUtil.setSession("");
		spUtil.setUserId("");
		spUtil.setUserName("");
		spUtil.setAvatarUrl("");
		spUtil.setPhone("");
		spUtil.setPw("");
		spUtil.setGender("");
		spUtil.setPlatForm("");
		spUtil.setThirdQQId("");
		spUtil.setThirdWechatId("");
		spUtil.setThirdSinaId("");
		spUtil.setToken("");
	}

	@Override
	public void onSuccess(int flag, JSONObject data) {
		// Flag 2 is the logout reply. Any other flag (0 or 1) is a login or register reply
		// carrying a user record.
		if (flag == 2) {// 退出登录
			if (plat != null && plat.isValid()) {
				plat.removeAccount(true);
				plat = null;

			}
			before_login_layout.setVisibility(View.VISIBLE);
			after_login_layout.setVisibility(View.GONE);
			clearSP();
			T.showLong(getActivity(), "已退出登录");
		} else {// 登录 或 注册
			// The toast appears only when no user id was stored beforehand, so a startup login
			// with a saved user shows nothing.
			if (TextUtils.isEmpty(spUtil.getUserId())) {
				T.showShort(getActivity(), "登录成功");
			}

			// The reply carries the session string under "e" and the user object under "o";
			// fastjson parses the object into UserModel.
			String sessionStr = data.optString("e", "");
			UserModel umodel = JSON.parseObject(
					data.optJSONObject("o").toString(), UserModel.class);
			Log.v("king", umodel.toString());
			spUtil.setSession(sessionStr);
			spUtil.setUserId(umodel.getUser_id());
			spUtil.setUserName(umodel.getUser_name());
			spUtil.setGender(umodel.getUser_gender());
			spUtil.setPlatForm(umodel.getPlat_from());
			spUtil.setToken(umodel.getToken());
			spUtil.setAvatarUrl(umodel.getUser_icon());
			// Only the id for the platform named in the reply is written; ids saved for other
			// platforms keep their values.
			String platform = umodel.getPlat_from();
			if (platform.equals("QQ")) {
				spUtil.setThirdQQId(umodel.getThird_user_id());
			} else if (platform.equals("Wechat")) {
				spUtil.setThirdWechatId(umodel.getThird_user_id());
			} else if (platform.equals("SinaWeibo")) {
				spUtil.setThirdSinaId(umodel.getThird_user_id());
			}
			before_login_layout.setVisibility(View.GONE);
			after_login_layout.setVisibility(View.VISIBLE);
			// The avatar URL is read back from the value just stored, and the image is loaded only
			// when it is non-empty.
			String avatarUrl = spUtil.getAvatarUrl();
			if (!TextUtils.isEmpty(avatarUrl)) {
				ImageLoader.getInstance().displayImage(avatarUrl, user_avatar,
						MyApplication.getInstance().getImageOptions());
			}
			user_name.setText(umodel.getUser_name());
		}
	}

	@Override
	public void onFail(int flag, JSONObject data) {
		// Shows the server's "m" message. If a user id is stored, the saved session is wiped, so a
		// failed startup login leaves the user logged out.
		T.showLong(getActivity(), data.optString("m", ""));
		if (!TextUtils.isEmpty(spUtil.getUserId())) {
			clearSP();
		}
	}

	@Override
	public void onImageSuccess(int flag, Drawable img) {

	}

	@Override
	public void onNetError(int flag, String err) {
		T.showLong(getActivity(), err);
	}

	@Override
	public void onImageUploadSuccess(String photoId) {

	}
}
