package com.king.picture.net;

import android.app.Dialog;
import android.content.Context;

import com.king.picture.R;

/**
 * 网络请求时的进度框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.dialog_style);
		setContentView(R.layout.layout_loader_dialog);
	}
}
