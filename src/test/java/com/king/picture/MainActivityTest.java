/*
 * Robolectric tests of the main screen. They cover the start-up version check and update download,
 * the image cache limit, menu pages and their sign-in, network and session-cookie rules, and the
 * title-driven navigation buttons. They also cover the drag-open sliding menu, the double back
 * press, reloading the order page on resume, the DialogUtil dialogs, sharing, WeChat pay and
 * gallery creation called from the page. The helpers reach into the WebView through Robolectric
 * shadows: they report a page title through its chrome client and call the page's JavaScript
 * interface as a loaded page would.
 */
package com.king.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.king.picture.myview.DialogUtil;
import com.king.picture.myview.slidemenu.lib.SlidingMenu;
import com.king.picture.net.CustomHttpClient;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {

	private static final String PW = "secret1";

	/**
	 * getLatestDialog is null until some dialog has been shown.
	 */
	private static boolean dialogShowing() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * The activity learns which page is showing only from the title it receives, so reporting a
	 * title is enough to switch the navigation bar.
	 */
	private static void page(MainActivity main, String title) {
		WebView webView = webView(main);
		shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
	}

	/**
	 * getCreatedFromResId gives the drawable's resource id, which tells the menu icon from the
	 * back icon.
	 */
	private static int navLeftIcon(MainActivity main) {
		return shadowOf(((ImageButton) main.findViewById(R.id.nav_left_imgbtn)).getDrawable()).getCreatedFromResId();
	}

	/** Calls the JS interface from the page that was loaded last. */
	private static void callPage(MainActivity main, String method, String... args) throws Exception {
		WebView webView = webView(main);
		// onPageStarted runs first with the last loaded URL, so the activity knows which page the
		// call comes from; pageCreateGalleryNeedsSignInAndAServicePage shows the answer depends on
		// it.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
		Object js = shadowOf(webView).getJavascriptInterface("APP_NATIVE");
		Class<?>[] types = new Class<?>[args.length];
		// Every method looked up this way takes only strings, so the parameter types are String,
		// once per argument.
		java.util.Arrays.fill(types, String.class);
		Method m = js.getClass().getMethod(method, types);
		// Needed so invoke can reach a public method on a class that is itself not public.
		m.setAccessible(true);
		m.invoke(js, (Object[]) args);
		// Runs whatever the call posted back to the main thread before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsNavMenuAndHomePageAndChecksVersion() throws Exception {
		// Version 2.0 differs from the version the server reports by default, so the start-up
		// check offers an update.
		startServer("2.0", null);
		MainActivity main = startMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.nav_left_imgbtn).getVisibility());
		assertNotNull(menu(main).getView());
		assertEquals(CustomHttpClient.getBaseUrl() + "/other/index", shadowOf(webView(main)).getLastLoadedUrl());
		waitFor(MainActivityTest::dialogShowing);
		TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_content);
		assertEquals("新版本说明", content.getText().toString());

		DiskCache images = ImageLoader.getInstance().getDiskCache();
		// 150 one-byte images are saved, so the cache must drop at least 49 files; trimming
		// happens later, hence the wait.
		for (int i = 0; i < 150; i++) {
			images.save("img" + i, new ByteArrayInputStream(new byte[1]), null);
		}
		// at most 100 images, and the cache's journal
		waitFor(() -> images.getDirectory().list().length <= 101);
	}

	@Test
	public void updateDownloadsTheApkAndStartsTheInstaller() throws Exception {
		// A 5000-byte file served as the update; the installer's file having the same length shows
		// the whole file was downloaded.
		File apk = File.createTempFile("new", ".apk");
		Files.write(apk.toPath(), new byte[5000]);
		startServer("2.0", apk);
		MainActivity main = startMain();
		waitFor(MainActivityTest::dialogShowing);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(5000, new File(install.getData().getPath()).length());
		assertFalse(dialogShowing());
	}

	@Test
	public void sameVersionOffersNoUpdate() throws Exception {
		startMain();
		// Fifty rounds of 20 ms give the version check about a second to answer; with no dialog
		// after that, none was offered.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void menuPagesNeedSignInAndNetwork() throws Exception {
		MainActivity main = startMain();
		// Without a sign-in, a menu page gives a toast and opens LoginActivity instead of loading.
		main.findViewById(R.id.my_order).performClick();
		assertEquals("您还未登陆", toast());
		next(main, LoginActivity.class);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection; the home page needs one even without a
		// sign-in, and nothing is started.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.findViewById(R.id.home_icon).performClick();
		assertEquals("请检查网络链接", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void menuItemsLoadTheirPagesWithTheSessionCookie() throws Exception {
		MainActivity main = startMain();
		signIn(main, "13800000001", PW);
		String session = MyApplication.getInstance().getSpUtil().getSession();
		// Items and routes pair by index; the navigation bar's right button leads to the same
		// shop-car page as the menu item.
		int[] items = { R.id.home_icon, R.id.buy_car, R.id.my_img, R.id.my_order, R.id.my_address,
				R.id.notify_center, R.id.about_we, R.id.nav_right_imgbtn };
		String[] routes = { "/other/index", "/shopCar/myShopCar", "/gallery/myGallery", "/order/myOrder",
				"/order/myAddress", "/notice/notice", "/other/aboutUs", "/shopCar/myShopCar" };
		for (int i = 0; i < items.length; i++) {
			main.showMenu();
			main.findViewById(items[i]).performClick();
			String url = CustomHttpClient.getBaseUrl() + routes[i];
			assertEquals(url, shadowOf(webView(main)).getLastLoadedUrl());
			// From the second item on, every page is loaded with the signed-in session as the
			// PHPSESSID cookie for its URL.
			if (i > 0) {
				assertTrue(CookieManager.getInstance().getCookie(url).contains("PHPSESSID=" + session));
			}
			// Menu items close the menu that showMenu opened; the navigation bar's right button is
			// outside the menu and leaves it open.
			assertEquals(items[i] == R.id.nav_right_imgbtn, main.getSlidingMenu().isMenuShowing());
		}
	}

	@Test
	public void navLeftOpensMenuOnMenuPagesAndGoesBackElsewhere() throws Exception {
		MainActivity main = startMain();
		// A title that is not a menu page's gives the back icon and a visible right button; the
		// left button then goes back in the WebView.
		page(main, "相册详情");
		assertEquals("相册详情", ((TextView) main.findViewById(R.id.nav_title)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.nav_right_imgbtn).getVisibility());
		assertEquals(R.drawable.goback_icon, navLeftIcon(main));
		shadowOf(webView(main)).setCanGoBack(true);
		main.findViewById(R.id.nav_left_imgbtn).performClick();
		assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
		assertFalse(main.getSlidingMenu().isMenuShowing());

		// This title gives the menu icon and hides the right button; the left button then opens
		// the menu, and the go-back count stays at 1.
		page(main, "照片宝");
		assertEquals(View.GONE, main.findViewById(R.id.nav_right_imgbtn).getVisibility());
		assertEquals(R.drawable.menu_icon, navLeftIcon(main));
		main.findViewById(R.id.nav_left_imgbtn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals(1, shadowOf(webView(main)).getGoBackInvocations());
	}

	private static void touch(View view, int action, float x) {
		// The event is dispatched at height 200 with a down time of 0; only x varies between
		// calls.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 200, 0));
	}

	@Test
	public void dragAnywhereSlidesTheContentAsideAndATapOnItBringsItBack() throws Exception {
		MainActivity main = startMain();
		SlidingMenu menu = main.getSlidingMenu();
		View content = menu.getChildAt(1);
		// The menu opens to the SlidingMenu width less the slidingmenu_offset dimension, so that
		// is how far the content should end up shifted.
		int menuWidth = menu.getWidth() - main.getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset);
		// Pressing at 150 and moving to 300 in 20-pixel steps drags the menu open; idling a second
		// lets the settle animation run to its end.
		touch(menu, MotionEvent.ACTION_DOWN, 150);
		for (int x = 160; x <= 300; x += 20) {
			touch(menu, MotionEvent.ACTION_MOVE, x);
		}
		touch(menu, MotionEvent.ACTION_UP, 300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(menu.isMenuShowing());
		assertEquals(menuWidth, content.getTranslationX(), 0.5f);

		// A tap just right of menuWidth lands on the strip of content still in view, and it closes
		// the menu.
		touch(menu, MotionEvent.ACTION_DOWN, menuWidth + 10);
		touch(menu, MotionEvent.ACTION_UP, menuWidth + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(menu.isMenuShowing());
		assertEquals(0, content.getTranslationX(), 0.5f);
	}

	@Test
	public void backKeyTwiceExits() throws Exception {
		MainActivity main = startMain();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press is consumed and only warns; the second comes with no time advanced, so
		// it falls inside any waiting window and finishes the activity.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出应用", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void orderPageReloadsOnReturn() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		page(main, "订单填写");
		// Resuming on the order page reloads the order list; signed out, it asks for a sign-in and
		// opens LoginActivity instead.
		controller.pause().resume();
		assertEquals("您还未登陆", toast());
		next(main, LoginActivity.class);

		signIn(main, "13800000002", PW);
		page(main, "订单填写");
		controller.pause().resume();
		assertEquals(CustomHttpClient.getBaseUrl() + "/order/myOrder", shadowOf(webView(main)).getLastLoadedUrl());
	}

	@Test
	public void dialogsOpenWithTheirLayoutsSizedFromTheScreen() throws Exception {
		MainActivity main = startMain();
		DialogUtil util = MyApplication.getInstance().getDialogUtil();
		// The loader dialog is 30% and the edit dialog 80% of the screen width, cut to whole
		// pixels: a 480-pixel screen gives 144 and 384.
		int width = main.getResources().getDisplayMetrics().widthPixels;
		Dialog loader = util.getLoaderDialog(main, "加载中", false);
		assertEquals("加载中", ((TextView) loader.findViewById(R.id.load_text)).getText().toString());
		assertEquals((int) (width * 0.3), loader.getWindow().getAttributes().width);
		Dialog text = util.getTextLoaderDialog(main, "0%", false);
		// setTitleTxtv updates the dialog opened last by getTextLoaderDialog, so DialogUtil must
		// keep that dialog.
		util.setTitleTxtv("50%");
		assertEquals("50%", ((TextView) text.findViewById(R.id.progress_upload_tv)).getText().toString());
		Dialog list = util.getListDialog(main, new ArrayAdapter<String>(main,
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }), null, true);
		assertEquals(2, ((ListView) list.findViewById(R.id.mydialog_choiceList)).getAdapter().getCount());
		// A one-element array lets the lambda count; one confirm click on the notice dialog and
		// one cancel click on the edit dialog make 2.
		final int[] clicks = new int[1];
		View.OnClickListener count = v -> clicks[0]++;
		Dialog notice = util.getNoticeDialog(main, "内容", count, count);
		notice.findViewById(R.id.dialog_confirm_btn).performClick();
		View form = main.getLayoutInflater().inflate(R.layout.dialog_notice_layout, null);
		Dialog edit = util.getEditDialog(main, form, count, count);
		edit.findViewById(R.id.dialog_cancel_btn).performClick();
		assertEquals(2, clicks[0]);
		assertEquals((int) (width * 0.8), edit.getWindow().getAttributes().width);
	}

	@Test
	public void shareCopiesTheLogoAndSharesTheAppText() throws Exception {
		ShareSDK.setAccount(QQ.NAME, new PlatformDb(QQ.NAME, "q1", "小明", "", "m", "t"));
		MainActivity main = startMain();
		main.findViewById(R.id.want_share).performClick();
		ListView platforms = ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_choiceList);
		assertEquals(3, platforms.getAdapter().getCount());
		platforms.performItemClick(null, 0, 0);
		// Runs the completion the share posted to the main thread, which raises the success
		// notification.
		shadowOf(Looper.getMainLooper()).idle();
		HashMap<String, Object> shared = Platform.getLastShare();
		assertTrue(((String) shared.get("text")).startsWith("使用照片宝APP"));
		// The shared image path must point at a non-empty file: the app logo, copied out to be
		// shared.
		assertTrue(new File((String) shared.get("imagePath")).length() > 0);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("分享成功", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
	}

	@Test
	public void wxPayEndsUnpaidAndSaysSo() throws Exception {
		MainActivity main = startMain();
		callPage(main, "wxPay", "12.50", "T100");
		waitFor(() -> "微信支付未完成".equals(toast()));
		// A zero amount gets the order-failure message instead of a payment attempt.
		callPage(main, "wxPay", "0", "T101");
		waitFor(() -> "获取订单失败 订单号或金额无效".equals(toast()));
	}

	@Test
	public void pageCreateGalleryNeedsSignInAndAServicePage() throws Exception {
		MainActivity main = startMain();
		// Without a sign-in, the call opens LoginActivity.
		callPage(main, "createGallery");
		next(main, LoginActivity.class);
		signIn(main, "13800000003", PW);
		// Under Robolectric, loadUrl only records the URL, which makes callPage report a page
		// outside the service; from there nothing is started.
		webView(main).loadUrl("http://example.org/");
		callPage(main, "createGallery");
		assertNull(shadowOf(main).getNextStartedActivity());
		// Back on the service home page, the same call opens UploadImgActivity.
		main.findViewById(R.id.home_icon).performClick();
		callPage(main, "createGallery");
		next(main, UploadImgActivity.class);
	}
}
