package com.king.picture.onekeyshare;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.king.picture.MyApplication;

import java.util.HashMap;

/**
 * 一键分享：在平台列表中选一个平台，把标题、文字、链接和图片分享出去，结果在通知栏告诉用户
 */
public class OnekeyShare implements PlatformActionListener, Handler.Callback {

	private static final String[] PLATFORMS = { QQ.NAME, Wechat.NAME, SinaWeibo.NAME };

	private final HashMap<String, Object> shareParams = new HashMap<String, Object>();
	private Context context;
	private int notifyIcon;
	private String notifyTitle;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		shareParams.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParams.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParams.put("text", text);
	}

	public void setImagePath(String imagePath) {
		shareParams.put("imagePath", imagePath);
	}

	public void setUrl(String url) {
		shareParams.put("url", url);
	}

	public void setExecuteUrl(String executeUrl) {
		shareParams.put("executeUrl", executeUrl);
	}

	/** 平台列表总是以对话框显示 */
	public void setDialogMode() {
	}

	/** 选定平台后直接分享，没有编辑界面可以跳过 */
	public void setSilent(boolean silent) {
	}

	/** 只有 CLASSIC 一种样式 */
	public void setTheme(OnekeyShareTheme theme) {
	}

	public void show(final Context context) {
		this.context = context;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, PLATFORMS);
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = MyApplication.getInstance().getDialogUtil().getListDialog(context, adapter,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog[0].dismiss();
						Platform platform = ShareSDK.getPlatform(context, PLATFORMS[position]);
						platform.setPlatformActionListener(OnekeyShare.this);
						platform.share(shareParams);
					}
				}, true);
		dialog[0].show();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendResult(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		sendResult(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult(3);
	}

	private void sendResult(int result) {
		Message msg = new Message();
		msg.arg1 = result;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = msg.arg1 == 1 ? "分享成功" : msg.arg1 == 2 ? "分享失败" : "已取消分享";
		Notification notification = new Notification.Builder(context).setSmallIcon(notifyIcon)
				.setContentTitle(notifyTitle).setContentText(text).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notifyIcon, notification);
		return false;
	}
}
