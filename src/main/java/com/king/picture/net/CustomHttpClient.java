/*
 * Sends the app's JSON GET and POST requests and its photo uploads through HttpManager, and
 * reports results to one OnResponseListener. doGet and doPost lead into doHttpRequest, which
 * checks connectivity, may show a shared progress dialog, builds the URL from getBaseUrl plus a
 * path, and routes each reply by its c field to onSuccess or onFail, or to onNetError on transport
 * failure. doUploadImg posts each photo file in a separate call and reports success for each
 * photo.
 */
package com.king.picture.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.king.picture.model.PhotoModel;
import com.king.picture.utils.Utility;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustomHttpClient {
	/** 上下文 */
	private Context context;
	/** 进度条 */
	private CustomProgressDialog progressDialog;
	/** 回调接口 */
	private OnResponseListener onResponseListener;
	
	// 回调接口
	public interface OnResponseListener {
		/**
		 * Every callback receives the flag given to doGet or doPost as requestCode; upload errors
		 * always use 0.
		 */
		void onSuccess(int requestCode, JSONObject obj);
		void onFail(int requestCode, JSONObject obj);
		void onNetError(int requestCode, String error);
		void onImageSuccess(int requestCode,Drawable drawable);
		/**
		 * Called once for each photo whose upload returned status 200, with that photo's id.
		 */
		void onImageUploadSuccess(String photoId);
	}
	
	/** 服务器地址：系统属性 picture.host，默认 203.0.113.10 */
	public static String getBaseUrl() {
		// The host comes from the picture.host system property when set, and the caller's path is
		// appended right after the r=app query value.
		return "http://" + System.getProperty("picture.host", "203.0.113.10") + "/photoPrint/index.php?r=app";
	}

	/**
	 * One progress dialog is created here and reused by every request of this client; back can
	 * cancel it, but a touch outside cannot.
	 */
	public CustomHttpClient(Context context,OnResponseListener onResponseListener) {
		this.context = context;
		this.onResponseListener = onResponseListener;
		progressDialog = new CustomProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	

	public void doGet(int flag,String path, HashMap<String, String> params,boolean showProgress) {
		doHttpRequest(flag,path, "get", params,showProgress);
	}
	
	/**
	 * Shorthand that always shows the progress dialog; the doPost overload below does the same.
	 */
	public void doGet(int flag,String path,HashMap<String, String> params) {
		doGet(flag,path,params,true);
	}
	
	public void doPost(int flag,String path, HashMap<String, String> params,boolean showProgress){
		doHttpRequest(flag,path, "post", params,showProgress);
	}
	
	public void doPost(int flag,String path, HashMap<String, String> params){
		doPost(flag,path, params,true);
	}

	private void doHttpRequest(final int flag,String path, String requestMethod,HashMap<String, String> params,boolean showProgress) {
		// The connectivity check runs first, so with no network the listener is told at once and
		// neither the dialog nor a request is started.
		if (!Utility.checkConnection(context)) {
			if (onResponseListener != null) {
				onResponseListener.onNetError(flag, "请检查网络");
			}
			return;
		}
		
		// The dialog is shared, so overlapping requests show it once and the first one to finish
		// dismisses it.
		if (!progressDialog.isShowing() && showProgress) {
			progressDialog.show();
		}
		
		// A null map becomes an empty one so RequestParams can be built from it.
		if(params == null){
			params = new HashMap<String, String>();
		}
		
		StringBuffer sb = new StringBuffer(getBaseUrl()).append(path);

		if(requestMethod.equals("get")){
			HttpManager.get(sb.toString(), new RequestParams(params),new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.v("king", "onFailure---"+throwable.toString());
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					if(onResponseListener != null){
						onResponseListener.onNetError(flag, "网络请求失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// Failure bodies that are not JSON go to the JSON failure handler with a null
					// body, so every failure ends in onNetError.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.v("king", "onSuccess--response=" + response.toString());
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Only a c field equal to the string "0" counts as failure; a missing c reads
					// as empty and counts as success, so {"c":"1"} and {} both reach onSuccess.
					if (response.optString("c", "").equals("0")) {
						if(onResponseListener !=null){
							onResponseListener.onFail(flag, response);
						}
					} else {
						if(onResponseListener !=null){
							onResponseListener.onSuccess(flag, response);
						}
					}
					
				}

			});
		}else if(requestMethod.equals("post")){
			// Same handling as the GET branch; a requestMethod other than get or post sends
			// nothing.
			HttpManager.post(sb.toString(), new RequestParams(params),new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					Log.v("king", "onFailure---"+throwable.toString());
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					if(onResponseListener != null){
						onResponseListener.onNetError(flag, "网络请求失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.v("king", "onSuccess--response=" + response.toString());
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (response.optString("c", "").equals("0")) {
						if(onResponseListener !=null){
							onResponseListener.onFail(flag, response);
						}
					} else {
						if(onResponseListener !=null){
							onResponseListener.onSuccess(flag, response);
						}
					}
					
				}

			});
		}
		

	}
	
	/**
	 * Unlike doHttpRequest, this shows no progress dialog and takes no request code; each photo is
	 * posted in its own call, so callbacks arrive once per photo.
	 */
	public void doUploadImg(List<PhotoModel> photoModels,String path){
		if(!Utility.checkConnection(context)){
			if(onResponseListener != null){
				onResponseListener.onNetError(0, "请检查网络") ;
			}
			return;
		}
		
		StringBuffer sb = new StringBuffer(getBaseUrl()).append(path);
		RequestParams params = new RequestParams();
		for(PhotoModel photoModel:photoModels){
			// A FileNotFoundException while adding the file reports onNetError for that photo, and
			// the loop goes on to the next one.
			try {
				File locFile = new File(photoModel.getPath());
				params.put("pic", locFile);
				params.put("galleryId", photoModel.getGalleryId());
				HttpManager.getClient().post(sb.toString(), params, new AsyncHttpResponseHandler(){

	                @Override
	                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	                    // Success is reported only for status 200; any other success status
	                    // produces no callback.
	                    if (statusCode == 200 && onResponseListener != null) {
	                    	onResponseListener.onImageUploadSuccess(photoModel.getPhotoId());
						}
	                }

	                @Override
	                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	                	if(onResponseListener != null){
	                		onResponseListener.onNetError(0, "网络请求失败");
	                	}
	                }
	            });
			} catch (FileNotFoundException e) {
				if(onResponseListener != null){
					onResponseListener.onNetError(0, "相片不存在");
				}
			}
		}
	}
}
