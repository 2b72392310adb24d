/*
 * Login screen that checks the typed account and password, posts them through CustomHttpClient,
 * and handles the reply in the OnResponseListener callbacks this activity implements. On success
 * it writes the session and user fields into the shared SharePreferenceUtil, notifies any
 * registered MyListener.onUpdateLoginStateListener, then closes. initData must run before any
 * click or response, because those use httpClient and spUtil. Third-party login buttons only
 * forward the clicked view id to the same listener and close the screen.
 */
package com.king.picture;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.king.picture.model.UserModel;
import com.king.picture.mylistener.MyListener;
import com.king.picture.net.CustomHttpClient;
import com.king.picture.utils.AndroidUtils;
import com.king.picture.utils.SharePreferenceUtil;
import com.king.picture.utils.T;

import java.util.HashMap;

import org.json.JSONObject;

/*
 * 登录
 */
public class LoginActivity extends BaseActivity implements	CustomHttpClient.OnResponseListener {

	private EditText login_username;
	private EditText login_pw;
	private CustomHttpClient httpClient;
	private SharePreferenceUtil spUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// initData comes first so httpClient and spUtil exist before any handler can use them.
		initData();
		initNavBar();
		initView();
	}

	private void initData() {
		httpClient = new CustomHttpClient(this, this);
		spUtil = MyApplication.getInstance().getSpUtil();
	}

	private void initNavBar() {
		TextView nav_title = (TextView) findViewById(R.id.nav_title);
		nav_title.setText("登录");

		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left_imgbtn);
		Button rightBtn = (Button) findViewById(R.id.nav_right_btn);
		rightBtn.setText("注册");

		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void initView(){
		 login_username = (EditText)findViewById(R.id.login_username);
		 login_pw = (EditText)findViewById(R.id.login_pw);
		 
		 Button login_confirm_btn = (Button)findViewById(R.id.login_confirm_btn);
		 login_confirm_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String userName = login_username.getText().toString().trim();
				 String userPw = login_pw.getText().toString().trim();
				 // Checks run in order: empty account, then empty password, then format; each
				 // failure shows a toast and sends nothing.
				 if(TextUtils.isEmpty(userName)){
					 T.showLong(LoginActivity.this, "手机号不能为空");
				 }else if(TextUtils.isEmpty(userPw)){
					 T.showLong(LoginActivity.this, "密码不能为空");
				 }else{
					 //验证手机号或邮箱格式是否正确
				     boolean isMobileNO = AndroidUtils.isMobileNO(userName);
				     boolean isMail = AndroidUtils.isMail(userName);
				     // The account is rejected only when both checks fail, so either a valid phone
				     // number or a valid email passes.
				     if(!isMobileNO && !isMail){
				    	 T.showLong(LoginActivity.this, "手机号或邮箱格式不正确");
				    	 return;
				     }
				     
					 HashMap<String, String> params = new HashMap<String, String>();
					 params.put("userName", userName);
					 params.put("password", userPw);
					 params.put("platFrom", "0");
					 // Flag 0 is passed along, but onSuccess and onFail ignore it; platFrom "0"
					 // matches the platform saved on success.
					 httpClient.doPost(0, "/user/commonLogin", params);
				 }
			}
		});
		 
	}
	
	/**
	 * Click handler for third-party login views; the view id picks the platform, and the screen
	 * closes even when no listener is registered.
	 */
	public void platFormLogin(View v){
		if(MyListener.onUpdateLoginStateListener != null){
			MyListener.onUpdateLoginStateListener.platFormLogin(v.getId());
		}
		finish();
	}
	

	// 获取数据成功
	@Override
	public void onSuccess(int flag, JSONObject data) {
		// The reply carries the session under "e" and the user object under "o"; a missing session
		// becomes an empty string.
		String sessionStr = data.optString("e","");
		JSONObject entity = data.optJSONObject("o");
		UserModel userModel = JSON.parseObject(entity.toString(), UserModel.class);
		// The password is re-read from the field and trimmed as when it was sent, replacing
		// whatever the parsed model held.
		userModel.setPassword(login_pw.getText().toString().trim());
		
		spUtil.setSession(sessionStr);
		spUtil.setUserId(userModel.getUser_id());
		// The phone number is stored as both user name and phone.
		spUtil.setUserName(userModel.getUser_phone());
		spUtil.setAvatarUrl(userModel.getUser_icon());
		spUtil.setPhone(userModel.getUser_phone());
		spUtil.setPw(userModel.getPassword());
		spUtil.setPlatForm("0");
		
		if(MyListener.onUpdateLoginStateListener != null){//更新用户信息，登录成功状态
			MyListener.onUpdateLoginStateListener.updateLoginState(userModel);
		}
		finish();
	}

	// 获取数据失败
	@Override
	public void onFail(int flag, JSONObject data) {
		// Server error text comes from "m", defaulting to an empty string.
		String errorMsg = data.optString("m","");
		T.showLong(this, errorMsg);
	}

	@Override
	public void onImageSuccess(int flag, Drawable img) {

	}

	@Override
	public void onImageUploadSuccess(String photoId) {

	}

	// 网络异常
	@Override
	public void onNetError(int flag, String errorMsg) {
		T.showLong(this, errorMsg);
	}

}
