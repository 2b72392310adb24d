package com.king.picture.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDCardFileUtils {

	public static File getSDCardRoot() {
		return Environment.getExternalStorageDirectory();
	}

	/** 在 SD 卡根目录下建好 dir 目录，返回其中 name 文件的路径 */
	public static String createFile(String dir, String name) {
		File folder = new File(getSDCardRoot(), dir);
		folder.mkdirs();
		return new File(folder, name).getPath();
	}

	public static void saveStreamToFile(InputStream in, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
