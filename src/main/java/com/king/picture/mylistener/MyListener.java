/*
 * Two app-wide static callback slots, one for login-state updates and platform login clicks, one
 * for reloading a gallery's photo view; each holds one listener.
 */
package com.king.picture.mylistener;

import com.king.picture.model.UserModel;

public class MyListener {

	public static OnUpdateLoginStateListener onUpdateLoginStateListener;
	
	public static OnReloadMyPhotoView onReloadMyPhotoView;
	
	public interface OnUpdateLoginStateListener{
		void updateLoginState(UserModel userModel);
		void platFormLogin(int platFormBtnId);
	}
	
	public interface OnReloadMyPhotoView{
		void reloadMyPhotoView(String galleryId);
	}
}
