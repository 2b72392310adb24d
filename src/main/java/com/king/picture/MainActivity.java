/*
 * Hosts the app's main screen: a WebView that shows server pages under a left sliding menu, with a
 * native title bar whose buttons follow the loaded page's title. Menu picks arrive through
 * reloadWebview, which checks the network and, for most entries, a stored session; it then writes
 * that session as a PHPSESSID cookie and loads the matching server path. Page callbacks update
 * pageUrl, the progress bar and the title bar. Pages from the server's own host can call
 * createGallery and wxPay through the APP_NATIVE JavaScript object. At startup a version check
 * posts to the server, and onSuccess may offer an update dialog.
 */
package com.king.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.king.picture.fragment.SlidingMenuFragment;
import com.king.picture.model.VersionModel;
import com.king.picture.mylistener.MyListener;
import com.king.picture.myview.slidemenu.app.SlidingFragmentActivity;
import com.king.picture.myview.slidemenu.lib.SlidingMenu;
import com.king.picture.net.CustomHttpClient;
import com.king.picture.onekeyshare.OnekeyShare;
import com.king.picture.onekeyshare.OnekeyShareTheme;
import com.king.picture.utils.AndroidUtils;
import com.king.picture.utils.LoadApkUtils;
import com.king.picture.utils.SDCardFileUtils;
import com.king.picture.utils.SharePreferenceUtil;
import com.king.picture.utils.T;
import com.king.picture.utils.WxPayUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends SlidingFragmentActivity implements
		CustomHttpClient.OnResponseListener, MyListener.OnReloadMyPhotoView {

	/**
	 * 菜单标题，用于用户每次点击侧滑菜单时，判断是否显示首页的返回键。
	 */
	private static final String[] menuTitles = { "照片宝", "我的购物车", "我的相册",
			"我的订单", "我的地址", "关于评论", "通知中心" };

	/**
	 * Menu returned by the parent activity; showMenu and hideMenu drive it after initSlidingMenu
	 * has set it up.
	 */
	private SlidingMenu mSlidingMenu;
	private ImageButton nav_left_imgbtn;
	private ImageButton nav_right_imgbtn;
	private TextView mainTitle;
	private WebView webView;
	/**
	 * True while the current page title is one of menuTitles. The left button then opens the menu
	 * instead of going back in history. onReceivedTitle recomputes it.
	 */
	private boolean isMenuClick;
	/** 当前页面地址，JS 接口只响应服务器的页面 */
	private volatile String pageUrl = "";

	private ProgressBar progressBar;
	private CustomHttpClient httpClient;
	/**
	 * Replaced in initData by the installed versionName and compared as plain text with the
	 * server's version in onSuccess.
	 */
	private String version = "1.0";
	private SharePreferenceUtil spUtil;

	/**
	 * Replaced on every wxPay call and handed to a new WxPayUtil.
	 */
	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initData must run before checkVersion, because it creates httpClient. It
		// also sets spUtil, which the click listeners from initView read later.
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(MainActivity.this);
		setContentView(R.layout.activity_main);
		initSlidingMenu();
		initData();
		initView();
		checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CookieSyncManager.createInstance already ran in initData, since onCreate always precedes
		// onResume.
		CookieSyncManager.getInstance().stopSync();
		// When the visible page is titled 订单填写 and the activity comes back to the foreground, the
		// order list is reloaded with the current session cookie. With no session, the login
		// screen opens instead.
		if (mainTitle.getText().toString().equals("订单填写")) {
			if (!AndroidUtils.isNetworkAvailable(MainActivity.this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
			} else {
				String session = spUtil.getSession();
				if (TextUtils.isEmpty(session)) {
					T.showLong(MainActivity.this, "您还未登陆");
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					String url = CustomHttpClient.getBaseUrl() + "/order/myOrder";
					setMyCookie(session, url);
					webView.loadUrl(url);
				}
			}
		}
	}

	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pushes cookies set by setMyCookie to storage before the activity leaves the foreground.
		CookieSyncManager.getInstance().sync();
	}

	@Override
	protected void onDestroy() {
		// initData registered this activity in a static field, so it is cleared here to drop the
		// reference before the WebView is destroyed.
		MyListener.onReloadMyPhotoView = null;
		webView.destroy();
		super.onDestroy();
	}

	private void initData() {
		spUtil = MyApplication.getInstance().getSpUtil();
		httpClient = new CustomHttpClient(this, this);
		version = getVersionName();
		// Registers this activity so reloadMyPhotoView can be called from elsewhere through
		// MyListener.
		MyListener.onReloadMyPhotoView = MainActivity.this;
		// onResume 和 onPause 要用 CookieSyncManager.getInstance()
		CookieSyncManager.createInstance(this);
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		setBehindContentView(R.layout.layout_main_left);
		// 将侧滑菜单的Fragment放入菜单布局
		FragmentTransaction mFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment mFrag = new SlidingMenuFragment();
		mFragementTransaction.replace(R.id.main_left_layout, mFrag);
		mFragementTransaction.commit();
		mSlidingMenu = getSlidingMenu();
		// 设置菜单模式
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		// 设置滑动菜单视图的宽度
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// 设置渐入渐出效果的值
		mSlidingMenu.setFadeDegree(0.35f);
		// 设置触摸屏幕的模式,这里设置为全屏
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		// 设置滑动时菜单的是否淡入淡出
		mSlidingMenu.setFadeEnabled(true);
		// 设置滑动时拖拽效果
		mSlidingMenu.setBehindScrollScale(0.333f);
	}

	/**
	 * Must run after setContentView, because it looks up views from activity_main.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		// nav和标题mainTitle设置内容
		mainTitle = (TextView) findViewById(R.id.nav_title);

		nav_right_imgbtn = (ImageButton) findViewById(R.id.nav_right_imgbtn);
		nav_right_imgbtn.setImageResource(R.drawable.shopcar_nav);

		nav_left_imgbtn = (ImageButton) findViewById(R.id.nav_left_imgbtn);
		nav_left_imgbtn.setVisibility(View.VISIBLE);
		nav_left_imgbtn.setImageResource(R.drawable.menu_icon);

		nav_left_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On a top-level menu page, the left button always opens the menu. Elsewhere it
				// steps back through WebView history, and opens the menu only once history is
				// empty.
				if (isMenuClick) {
					showMenu();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						showMenu();
					}
				}
			}
		});

		// This button is visible only on the 相册详情 page (see onReceivedTitle). It loads the
		// shopping cart, using whatever session is stored, even an empty one.
		nav_right_imgbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = CustomHttpClient.getBaseUrl() + "/shopCar/myShopCar";
				setMyCookie(spUtil.getSession(), url);
				webView.loadUrl(url);
			}
		});
		initWebView();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initWebView() {
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);
		webView = (WebView) findViewById(R.id.main_webview);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		// Exposed to page scripts as window.APP_NATIVE. Each method first checks isServicePage, so
		// pages from another host can call it but nothing happens.
		webView.addJavascriptInterface(new Object() {

			@JavascriptInterface
			public void createGallery() {
				if (!isServicePage()) {
					return;
				}
				// Posts the session check and the Activity start through a Handler instead of
				// running them directly in the bridge call.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						// An empty session sends the user to login. Otherwise the upload screen
						// opens.
						if (TextUtils.isEmpty(spUtil.getSession())) {
							Intent intent = new Intent(MainActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MainActivity.this,
									UploadImgActivity.class);
							startActivity(intent);
						}
					}
				});
			}
			
			@JavascriptInterface
			public void wxPay(final String sum,final String tradNo) {
				if (!isServicePage()) {
					return;
				}
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						//调用微信支付
						wxApi = WXAPIFactory.createWXAPI(MainActivity.this, null);
						WxPayUtil payUtil = new WxPayUtil(MainActivity.this, wxApi);
						WxPayUtil.GetPrepayIdTask prepayIdTask = payUtil.getPayTask(sum, tradNo);
						prepayIdTask.execute();
					}
					
				});
			}
		}, "APP_NATIVE");

		// Without a network, the WebView loads nothing until a menu item is chosen.
		if (AndroidUtils.isNetworkAvailable(this)) {
			webView.loadUrl(CustomHttpClient.getBaseUrl() + "/other/index");
		} else {
			T.showLong(this, "请检查网络链接");
		}
	}

	/**
	 * Compares only the authority (host and port) of the base URL with that of the last page that
	 * started loading. A different port or subdomain does not match. Before any page has started,
	 * pageUrl cannot match, so every bridge call is refused.
	 */
	private boolean isServicePage() {
		return Uri.parse(CustomHttpClient.getBaseUrl()).getAuthority()
				.equals(Uri.parse(pageUrl).getAuthority());
	}

	/**
	 * 显示菜单
	 */
	@Override
	public void showMenu() {
		mSlidingMenu.showMenu(true);
	}

	/**
	 * 隐藏菜单
	 */
	public void hideMenu() {
		mSlidingMenu.showContent();
	}

	// 设置cookie
	private void setMyCookie(String session, String url) {
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = "PHPSESSID=" + session+"; domain=" + Uri.parse(url).getHost();
		cookieManager.setCookie(url, cookieString);
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * Item indexes sent by the sliding menu to reloadWebview. They are separate from menuTitles,
	 * which match page titles rather than these numbers.
	 */
	public static final int HOME_ICON = 0; //首页
	public static final int BUY_CAR = 1; //购物车
	public static final int MY_IMG = 2; //我的相册
	public static final int MY_ORDER = 3; //我的订单
	public static final int MY_ADDRESS = 4; //我的地址
	public static final int WANT_SHARE = 5; //我要分享
	public static final int ABOUT_COMMENT = 6; //关于评论
	public static final int NOTIFY_CENTER = 7; //通知中心
	public static final int ABOUT_WE = 8; //关于我们
	public static final int UPLOAD_IMG = 9; //上传照片
	
	
	/**
	 * 从侧滑菜单获取点击的item索引
	 */
	public void reloadWebview(int selectItem) {
		// Every branch checks the network first. All but HOME_ICON and WANT_SHARE also need a
		// non-empty session. An early return skips hideMenu, so the menu stays open when the
		// network or login check fails. An index with no case only closes the menu.
		switch (selectItem) {
		case HOME_ICON:
			if (AndroidUtils.isNetworkAvailable(this)) {
				webView.loadUrl(CustomHttpClient.getBaseUrl() + "/other/index");
			} else {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			break;
		case BUY_CAR:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session = spUtil.getSession();
			if (TextUtils.isEmpty(session)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url = CustomHttpClient.getBaseUrl() + "/shopCar/myShopCar";
			setMyCookie(session, url);
			webView.loadUrl(url);
			break;
		case MY_IMG:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session2 = spUtil.getSession();
			if (TextUtils.isEmpty(session2)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url2 = CustomHttpClient.getBaseUrl() + "/gallery/myGallery";
			setMyCookie(session2, url2);
			webView.loadUrl(url2);
			break;
		case MY_ORDER:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session3 = spUtil.getSession();
			if (TextUtils.isEmpty(session3)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url3 = CustomHttpClient.getBaseUrl() + "/order/myOrder";
			setMyCookie(session3, url3);
			webView.loadUrl(url3);
			break;
		case MY_ADDRESS:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session4 = spUtil.getSession();
			if (TextUtils.isEmpty(session4)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url4 = CustomHttpClient.getBaseUrl() + "/order/myAddress";
			setMyCookie(session4, url4);
			webView.loadUrl(url4);
			break;
		case ABOUT_COMMENT:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session5 = spUtil.getSession();
			if (TextUtils.isEmpty(session5)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url5 = CustomHttpClient.getBaseUrl() + "/evaluate/evaluate";
			setMyCookie(session5, url5);
			webView.loadUrl(url5);
			break;
		case NOTIFY_CENTER:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session6 = spUtil.getSession();
			if (TextUtils.isEmpty(session6)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url6 = CustomHttpClient.getBaseUrl() + "/notice/notice";
			setMyCookie(session6, url6);
			webView.loadUrl(url6);
			break;
		case ABOUT_WE:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session7 = spUtil.getSession();
			if (TextUtils.isEmpty(session7)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			String url7 = CustomHttpClient.getBaseUrl() + "/other/aboutUs";
			setMyCookie(session7, url7);
			webView.loadUrl(url7);
			break;
			
		// Sharing needs a network but no login.
		case WANT_SHARE:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			showShare();
			break;
			
		case UPLOAD_IMG:
			if (!AndroidUtils.isNetworkAvailable(this)) {
				T.showLong(MainActivity.this, "请检查网络链接");
				return;
			}
			String session8 = spUtil.getSession();
			if (TextUtils.isEmpty(session8)) {
				T.showLong(MainActivity.this, "您还未登陆");
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
				return;
			}
			// Opens the upload screen directly instead of loading a page.
			Intent intent = new Intent(MainActivity.this, UploadImgActivity.class);
			startActivity(intent);
			break;

		}
		hideMenu();
	}

	/**
	 * 创建并显示分享按钮
	 */
	private void showShare() {
		// On the first share the logo is copied from the packaged assets into the SD card cache,
		// because the share dialog is given a file path, not a resource.
		String logoPath = SDCardFileUtils.getSDCardRoot().getPath()
				+ "/PicturePrint/cache/img/applogo.png";
		File logoImg = new File(logoPath);
		if (!logoImg.exists()) {
			InputStream abpath = getClass().getResourceAsStream(
					"/assets/applogo.png");
			String filePath = SDCardFileUtils.createFile(
					"/PicturePrint/cache/img", "applogo.png");
			SDCardFileUtils.saveStreamToFile(abpath, filePath);
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.applogo, getString(R.string.app_name));
		oks.setTitle("照片宝");
		oks.setTitleUrl(CustomHttpClient.getBaseUrl() + "/other/download");
		oks.setText("使用照片宝APP，我手机里有纪念意义的照片就可以冲印出来，更方便快捷了！");
		oks.setImagePath(logoPath);
		oks.setUrl(CustomHttpClient.getBaseUrl() + "/other/download");
		oks.setDialogMode();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setExecuteUrl("");
		oks.show(this);
	}

	/**
	 * The only request sent is checkVersion, so flag is not examined. The response's "o" object is
	 * mapped to VersionModel. The update dialog appears when the download URL is present and the
	 * version strings differ in any way. For example, installed 1.2 against server 1.1 still
	 * prompts.
	 */
	@Override
	public void onSuccess(int flag, JSONObject data) {
		VersionModel versionModel = JSON.parseObject(
				data.optJSONObject("o").toString(), VersionModel.class);
		String dUrl = versionModel.getDownloadUrl();
		String versionCode = versionModel.getVersion();
		String content = versionModel.getContent();
		if (!TextUtils.isEmpty(dUrl) && !TextUtils.isEmpty(version)
				&& !version.equals(versionCode)) {
			LoadApkUtils.showUpdateDialog(this, dUrl, content);
		}
	}

	@Override
	public void onFail(int flag, JSONObject data) {
	}

	@Override
	public void onNetError(int flag, String error) {
	}

	@Override
	public void onImageSuccess(int flag, Drawable imgDrawable) {
	}

	private void checkVersion() {
		// Request flag 0. The null and false arguments are passed unchanged to
		// CustomHttpClient.doPost.
		httpClient.doPost(0, "/other/versionUpdate", null, false);
	}

	private String getVersionName() {
		// Stays 1.0 only if the package lookup throws NameNotFoundException.
		String version = "1.0";
		try {
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Time of the last back press in milliseconds. Starting at 0 means the first press always
	 * shows the hint.
	 */
	private long oldTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// The back key is always consumed here, so it never steps back through WebView history. A
		// press at 10000 ms stores the time. A second press at 11500 ms (1500 < 2000) finishes the
		// activity. A second press at 12500 ms only stores the new time and shows the hint again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - oldTime < 2000) {
				this.finish();
			} else {
				oldTime = currentTime;
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			}
			isBack = true;
		}
		return isBack;
	}

	@Override
	public void onImageUploadSuccess(String photoId) {
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// This URL is what isServicePage checks. It updates at the start of every load,
			// including redirects.
			pageUrl = url;
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			T.showLong(MainActivity.this, description);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			progressBar.setProgress(newProgress);
		}

		/**
		 * The page's document title drives the native bar. It is copied into mainTitle, which
		 * onResume also reads. It decides isMenuClick and the left icon, and the cart button
		 * appears only for 相册详情.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			mainTitle.setText(title);
			isMenuClick = false;
			for (int i = 0; i < menuTitles.length; i++) {
				if (menuTitles[i].equals(title)) {
					isMenuClick = true;
					break;
				}
			}
			if (isMenuClick) {
				nav_left_imgbtn.setImageResource(R.drawable.menu_icon);
			} else {
				nav_left_imgbtn.setImageResource(R.drawable.goback_icon);
			}
			if (title.equals("相册详情")) {
				nav_right_imgbtn.setVisibility(View.VISIBLE);
			} else {
				nav_right_imgbtn.setVisibility(View.GONE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}
	}

	@Override
	public void reloadMyPhotoView(String galleryId) {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			T.showLong(MainActivity.this, "请检查网络链接");
		} else {
			String url = CustomHttpClient.getBaseUrl() + "/gallery/myGallery";
			setMyCookie(spUtil.getSession(), url);
			webView.loadUrl(url);
		}
	}

}
