package com.king.picture.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.king.picture.MyApplication;
import com.king.picture.myview.DialogUtil;
import com.king.picture.net.HttpManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 版本更新：提示框确认后下载新版 APK 到 SD 卡，完成后打开安装界面
 */
public class LoadApkUtils {

	public static void showUpdateDialog(final Context context, final String url, String content) {
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = MyApplication.getInstance().getDialogUtil().getNoticeDialog(context, content,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog[0].dismiss();
						downloadApk(context, url);
					}
				});
		dialog[0].show();
	}

	private static void downloadApk(final Context context, String url) {
		final DialogUtil dialogUtil = MyApplication.getInstance().getDialogUtil();
		final Dialog loader = dialogUtil.getTextLoaderDialog(context, "正在下载 0%", false);
		loader.show();
		File apk = new File(SDCardFileUtils.createFile("/PicturePrint/apk", "PicturePrint.apk"));
		HttpManager.getClient().get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (totalSize > 0) {
					dialogUtil.setTitleTxtv("正在下载 " + bytesWritten * 100L / totalSize + "%");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				loader.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				loader.dismiss();
				T.showLong(context, "下载失败");
			}
		});
	}
}
