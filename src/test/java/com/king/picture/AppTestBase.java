package com.king.picture;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.king.picture.fragment.SlidingMenuFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import printserver.PrintServer;

/** Starts the printing-service stand-in and points the app's host setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected PrintServer server;

	@Before
	public void startServer() throws Exception {
		startServer("1.0", null);
	}

	protected void startServer(String version, File apk) throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new PrintServer(0, version, "新版本说明", apk);
		server.start();
		System.setProperty("picture.host", server.getHost());
		System.setProperty("wxpay.url", "http://" + server.getHost() + "/pay/unifiedorder");
	}

	@After
	public void stopServer() {
		server.stop();
		// each test's app sets the image loader up anew, as each start of the app does
		ImageLoader.getInstance().destroy();
		for (String platform : new String[] { QQ.NAME, Wechat.NAME, SinaWeibo.NAME }) {
			ShareSDK.setAccount(platform, null);
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static WebView webView(MainActivity main) {
		return main.findViewById(R.id.main_webview);
	}

	/** Runs the main looper while the HTTP threads work, until the condition holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	protected static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	protected static SlidingMenuFragment menu(MainActivity main) {
		return (SlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_left_layout);
	}

	/** Starts the activity that was started last, as Android would. */
	protected static <T extends BaseActivity> T next(MainActivity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName().equals(type.getName()));
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Fills the two fields and presses the button. */
	protected static void submit(BaseActivity screen, int nameId, int pwId, int buttonId, String name,
			String pw) {
		((EditText) screen.findViewById(nameId)).setText(name);
		((EditText) screen.findViewById(pwId)).setText(pw);
		screen.findViewById(buttonId).performClick();
	}

	protected static void register(String name, String pw) throws InterruptedException {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, R.id.regist_username, R.id.regist_pw, R.id.regist_confirm_btn, name, pw);
		waitFor(register::isFinishing);
	}

	/** Registers the user and signs in from the menu's sign-in screen. */
	protected static LoginActivity signIn(MainActivity main, String name, String pw) throws InterruptedException {
		register(name, pw);
		main.findViewById(R.id.login_regist_btn).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		submit(login, R.id.login_username, R.id.login_pw, R.id.login_confirm_btn, name, pw);
		waitFor(login::isFinishing);
		return login;
	}
}
