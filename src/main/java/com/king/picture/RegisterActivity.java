/*
 * Registration screen: checks the typed account name and password, then posts them to the register
 * endpoint through CustomHttpClient, which reports back to this activity as its listener. Success
 * shows a toast and closes the screen, a server failure shows the response's "m" message, and a
 * network error shows the error text; the image callbacks do nothing here.
 */
package com.king.picture;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.picture.net.CustomHttpClient;
import com.king.picture.utils.AndroidUtils;
import com.king.picture.utils.T;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements CustomHttpClient.OnResponseListener{

	private CustomHttpClient httpClient;
	
	private EditText regist_username,regist_pw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initData();
		initNavBar();
		initView();
	}
	
	private void initData(){
		// The activity is both the context and the listener that receives every response.
		httpClient = new CustomHttpClient(this, this);
	}
	
	private void initNavBar(){
		TextView nav_title = (TextView)findViewById(R.id.nav_title);
		nav_title.setText("注册");
		
		ImageButton leftBtn = (ImageButton) findViewById(R.id.nav_left_imgbtn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}

	private void initView(){
		regist_username = (EditText)findViewById(R.id.regist_username);
		regist_pw = (EditText)findViewById(R.id.regist_pw);
		
		Button regist_confirm_btn = (Button)findViewById(R.id.regist_confirm_btn);
		regist_confirm_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Both fields are trimmed, so input made only of spaces counts as empty.
				String userName = regist_username.getText().toString().trim();
				String userPw = regist_pw.getText().toString().trim();
				if(TextUtils.isEmpty(userName)){
					T.showLong(RegisterActivity.this, "请输入手机号或邮箱");
				}else if(TextUtils.isEmpty(userPw)){
					T.showLong(RegisterActivity.this, "请输入密码");
				}else if(!AndroidUtils.isMobileNO(userName) && !AndroidUtils.isMail(userName)){
					T.showLong(RegisterActivity.this, "手机号或邮箱格式不正确");
				}else{
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userName", userName);
					params.put("password", userPw);
					params.put("platFrom", "0");
					// Flag 0 comes back in the callbacks, which ignore it because this screen
					// sends only this one request.
					httpClient.doPost(0, "/user/commonRegister", params);
				}
			}
		});
	}

	@Override
	public void onSuccess(int flag, JSONObject data){
		T.showShort(this, "注册成功");
		// Closing returns the user to the previous screen.
		finish();
	}

	@Override
	public void onFail(int flag, JSONObject data){
		// A response without "m" shows an empty toast.
		T.showShort(this, data.optString("m", ""));
	}

	@Override
	public void onImageUploadSuccess(String photoId){
		
	}

	@Override
	public void onNetError(int flag, String error){
		T.showShort(this, error);
	}

	@Override
	public void onImageSuccess(int flag, Drawable img){
		
	}
}
