/*
 * Builds styled Android dialogs (loading spinner, text progress, list choice, two-button notice
 * and custom edit), each sized as a fraction of the screen width stored in SharePreferenceUtil.
 * Every factory creates a new Dialog with dialog_style, sets its layout, scales the window
 * attributes, wires its views and returns it unshown. The title view of the last loader dialog
 * built is kept so setTitleTxtv can change its text later.
 */
package com.king.picture.myview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.king.picture.MyApplication;
import com.king.picture.R;
import com.king.picture.utils.SharePreferenceUtil;

public class DialogUtil {
	/**
	 * Taken from the MyApplication singleton at construction, so that instance must exist before a
	 * DialogUtil is made; only its stored screen width is read.
	 */
	private SharePreferenceUtil preferenceUtil;
	
	/**
	 * Points at the title view of whichever loader dialog was built last, so setTitleTxtv edits
	 * only that one.
	 */
	private TextView titleTV;
	
	public DialogUtil(){
		preferenceUtil = MyApplication.getInstance().getSpUtil();
	}
	
	/**
	 * Square spinner dialog: with a stored width of 1080 both sides become 324 px.
	 */
	public Dialog getLoaderDialog(Context context,String title,boolean isCancelabe){
		Dialog dialog = new Dialog(context,R.style.dialog_style);
		dialog.setContentView(R.layout.layout_loader_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		int screenW = preferenceUtil.getScreenWidth();
		layoutParams.width = (int) (screenW * 0.3);
		layoutParams.height = (int) (screenW * 0.3);
		titleTV = (TextView) dialog.findViewById(R.id.load_text);
		titleTV.setText(title);
		dialog.setCancelable(isCancelabe);
		return dialog;
	}

	/**
	 * Text progress dialog at 80% by 60% of the width, e.g. 864 by 648 for a width of 1080.
	 */
	public Dialog getTextLoaderDialog(Context context,String title,boolean isCancelabe){
		Dialog dialog = new Dialog(context,R.style.dialog_style);
		dialog.setContentView(R.layout.layout_text_loader_dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		int screenW = preferenceUtil.getScreenWidth();
		layoutParams.width = (int) (screenW * 0.8);
		layoutParams.height = (int) (screenW * 0.6);
		titleTV = (TextView) dialog.findViewById(R.id.progress_upload_tv);
		titleTV.setText(title);
		dialog.setCancelable(isCancelabe);
		return dialog;
	}
	
	/**
	 * Requires getLoaderDialog or getTextLoaderDialog to have run first, otherwise titleTV is
	 * still null.
	 */
	public void setTitleTxtv(String title){
		titleTV.setText(title);
	}
	
	/**
	 * Only the width is set (60%), so the height follows the list's content; the caller supplies
	 * the adapter and the click handling.
	 */
	public Dialog getListDialog(Context context,BaseAdapter adapter,AdapterView.OnItemClickListener onItemClickListener,boolean isCancelabe){
		Dialog dialog = new Dialog(context,R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_listchoice_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		int screenW = preferenceUtil.getScreenWidth();
		windowLayoutParams.width = (int) (screenW * 0.6);
		
		ListView dialogLV = (ListView) dialog.findViewById(R.id.mydialog_choiceList);
		dialogLV.setAdapter(adapter);
		dialogLV.setOnItemClickListener(onItemClickListener);
		dialog.setCancelable(isCancelabe);
		return dialog;
	}

	/**
	 * Uses a local title view rather than the field, so setTitleTxtv never touches notice dialogs;
	 * this dialog is always cancelable.
	 */
	public Dialog getNoticeDialog(Context context,String title,View.OnClickListener onCancelListener,View.OnClickListener onConfirmListener){
		Dialog dialog = new Dialog(context,R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_notice_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		int screenW = preferenceUtil.getScreenWidth();
		windowLayoutParams.width = (int) (screenW * 0.8);
		TextView titleTV = (TextView) dialog.findViewById(R.id.mydialog_content);
		titleTV.setText(title);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
		Button comfirmBtn = (Button) dialog.findViewById(R.id.dialog_confirm_btn);
		cancelBtn.setOnClickListener(onCancelListener);
		comfirmBtn.setOnClickListener(onConfirmListener);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * The supplied view must contain dialog_cancel_btn and dialog_confirm_btn, since both are
	 * looked up and given listeners without checks.
	 */
	public Dialog getEditDialog(Context context,View view,View.OnClickListener onCancelListener,View.OnClickListener onConfirmListener){
		Dialog dialog = new Dialog(context,R.style.dialog_style);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		int screenW = preferenceUtil.getScreenWidth();
		windowLayoutParams.width = (int) (screenW * 0.8);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_cancel_btn);
		Button comfirmBtn = (Button) dialog.findViewById(R.id.dialog_confirm_btn);
		cancelBtn.setOnClickListener(onCancelListener);
		comfirmBtn.setOnClickListener(onConfirmListener);
		dialog.setCancelable(true);
		return dialog;
	}


	
}
