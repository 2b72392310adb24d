/*
 * Sets up the process-wide app object when Android creates it, before any activity: it stores
 * itself in a static field and configures the Universal Image Loader singleton with an LRU disk
 * cache under external storage and a weak memory cache. Other code reaches it through getInstance
 * and gets shared helpers built on first use: display options, a dialog helper, a preferences
 * wrapper and an external-storage root path. Each lazy getter is synchronized, so concurrent first
 * calls build a single instance.
 */
package com.king.picture;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.king.picture.myview.DialogUtil;
import com.king.picture.utils.SharePreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application{

	/**
	 * Assigned in initData during onCreate; getInstance returns null before that has run.
	 */
	private static MyApplication mApplication;
	
	public static final String CACHEFILEPATH = "PicturePrint/Cache/img/loadimgs";
	
	private SharePreferenceUtil mSpUtil;
	
	private DisplayImageOptions options;
	
	private DialogUtil dialogUtil;
	
	private String rootPath;
	
	@Override
	public void onCreate(){
		super.onCreate();

		initData();
	}
	
    public static synchronized MyApplication getInstance() {
        return mApplication;
    }
	
	private void initData() {
		mApplication = this;
		initImageLoader(getApplicationContext());
	}
	
	public void initImageLoader(Context context) {
		// CACHEFILEPATH under external storage, e.g. "/sdcard/PicturePrint/Cache/img/loadimgs".
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, MyApplication.CACHEFILEPATH);// 获取到缓存的目录地址
		// An explicit disk cache ignores diskCacheSize and diskCacheFileCount, so it gets their limits.
		DiskCache diskCache;
		// LruDiscCache throws IOException when it cannot open the cache directory; the fallback
		// then caches with no size or file-count limit.
		try {
			// Evicts least recently used files once either 104,857,600 bytes (100 * 1024 * 1024)
			// or 100 files is exceeded.
			diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 100);
		} catch (IOException e) {
			diskCache = new UnlimitedDiscCache(cacheDir);
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)// 100 Mb sd卡(本地)缓存的最大值
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPoolSize(3)//线程池内线程的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置从网络抓取图片以及读取本地文件系统中的图片的线程优先级,默认设置是Thread.NORM_PRIORITY-1,
				.memoryCache(new WeakMemoryCache())// 你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024) // 2M
				.memoryCacheSizePercentage(13)
				.diskCache(diskCache)// 你可以自己管理本地缓存
				.diskCacheFileCount(100)  //默认是没有限制的，可以缓存文件的最大数量 
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 10 * 1000)) //connectTimeout(5-s), readTimeout(10-s) 超时时间 connectTimeout网络超时 
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				//L logger日志显示开关
				.writeDebugLogs()
				.build();

		// ImageLoader display calls fail until init has run, which is why this happens in
		// onCreate.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Built once and shared by every caller.
	 */
	public synchronized DisplayImageOptions getImageOptions() {//图片显示选项
		if (options == null) {
			// RGB_565 uses 2 bytes per pixel instead of 4, e.g. a 1000x1000 photo takes 2 MB
			// rather than 4 MB. Images are not held in memory, only on disk.
			options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)//默认是 IN_SAMPLE_POWER_OF_2
			.build();
		}
		return options;
	}
	
	public synchronized DialogUtil getDialogUtil(){
		if(dialogUtil == null){
			dialogUtil = new DialogUtil();
		}
		return dialogUtil;
	}
	
	public synchronized SharePreferenceUtil getSpUtil() {//SharedPreferences
		if (mSpUtil == null) {
			// Every caller reads and writes the same preferences file, "MySPFile".
			mSpUtil = new SharePreferenceUtil(this, "MySPFile");
		}
		return mSpUtil;
	}
	
	/*缓存根目录 */
	public synchronized String getRootPath(){
		// isEmpty also covers the null first call; the result is, e.g.,
		// "/storage/emulated/0/PicturePrint/", ending in a slash so file names can be appended.
		if(TextUtils.isEmpty(rootPath)){
			rootPath = Environment.getExternalStorageDirectory() + "/PicturePrint/";
		}
		return rootPath;
		
	}
}
