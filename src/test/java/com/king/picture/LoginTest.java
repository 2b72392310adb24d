package com.king.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.king.picture.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	/**
	 * Goes through the application singleton, so it reads whatever any activity has stored.
	 */
	private static SharePreferenceUtil sp() {
		return MyApplication.getInstance().getSpUtil();
	}

	/**
	 * Signed in means the menu shows its user block, after_login_layout, instead of the sign-in
	 * buttons.
	 */
	private static boolean signedIn(MainActivity main) {
		return main.findViewById(R.id.after_login_layout).getVisibility() == View.VISIBLE;
	}

	private static String shownName(MainActivity main) {
		return ((TextView) main.findViewById(R.id.user_name)).getText().toString();
	}

	@Test
	public void signInKeepsTheSessionAndShowsTheUser() throws Exception {
		MainActivity main = startMain();
		// signIn returns the LoginActivity it drove; finishing shows the screen closed itself
		// after success.
		LoginActivity login = signIn(main, "user@example.com", "pw1");
		assertTrue(login.isFinishing());
		assertFalse(sp().getSession().isEmpty());
		assertEquals("user@example.com", sp().getUserName());
		assertTrue(signedIn(main));
		assertEquals("user@example.com", shownName(main));
	}

	@Test
	public void signInChecksItsInputAndShowsRefusals() throws Exception {
		// The number is registered first, so the last row reaches the server with a known name and
		// a wrong password.
		register("13900000000", "right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each row holds a username, a password and the toast it must produce, tried in order: an
		// empty name, a password of one space, which gets the same message as none, a seven-digit
		// number that fails the format check, and a wrong password.
		String[][] cases = { { "", "x", "手机号不能为空" }, { "13900000000", " ", "密码不能为空" },
				{ "1390000", "x", "手机号或邮箱格式不正确" }, { "13900000000", "wrong", "用户名或密码错误" } };
		for (String[] c : cases) {
			submit(login, R.id.login_username, R.id.login_pw, R.id.login_confirm_btn, c[0], c[1]);
			// The format checks answer at once and the server's refusal comes later; waitFor
			// covers both cases.
			waitFor(() -> c[2].equals(toast()));
		}
		// The screen stays open through every refusal.
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerChecksItsInputAndRefusesATakenName() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Rows as above: a blank name, an empty password, an address with no dot after the @ that
		// fails the format check, then a valid pair that registers and closes the screen.
		String[][] cases = { { " ", "x", "请输入手机号或邮箱" }, { "a@b.cn", "", "请输入密码" },
				{ "a@b", "x", "手机号或邮箱格式不正确" }, { "a@b.cn", "pw", "注册成功" } };
		for (String[] c : cases) {
			submit(register, R.id.regist_username, R.id.regist_pw, R.id.regist_confirm_btn, c[0], c[1]);
			waitFor(() -> c[2].equals(toast()));
		}
		assertTrue(register.isFinishing());
		// A second screen with the same name is refused as already registered and stays open.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(again, R.id.regist_username, R.id.regist_pw, R.id.regist_confirm_btn, "a@b.cn", "pw");
		waitFor(() -> "该用户已注册".equals(toast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void storedUserSignsInAgainAtStartAndARefusalClearsIt() throws Exception {
		// After one sign-in, a freshly started MainActivity signs the stored user in again by
		// itself.
		signIn(startMain(), "13700000000", "pw");
		MainActivity restarted = startMain();
		waitFor(() -> signedIn(restarted));
		assertEquals("13700000000", shownName(restarted));

		// With the server down, the start-up sign-in fails on the network, yet the stored name is
		// kept: a transport failure does not forget the user.
		server.stop();
		startMain();
		waitFor(() -> "网络请求失败".equals(toast()));
		assertEquals("13700000000", sp().getUserName());

		// A new server knows no accounts, so the automatic sign-in is refused, and that refusal
		// clears the stored user id.
		startServer("1.0", null);
		startMain();
		waitFor(() -> "用户名或密码错误".equals(toast()));
		assertEquals("", sp().getUserId());
	}

	@Test
	public void qqSignInRegistersFirstAndSignsInWithTheStoredIdLater() throws Exception {
		ShareSDK.setAccount(QQ.NAME, new PlatformDb(QQ.NAME, "qq-7", "小红", "", "f", "tok"));
		MainActivity main = startMain();
		main.findViewById(R.id.login_qq_btn).performClick();
		// The first QQ sign-in registers the platform user and stores its id and platform name
		// alongside the nickname shown in the menu.
		waitFor(() -> signedIn(main));
		assertEquals("小红", shownName(main));
		assertEquals("qq-7", sp().getThirdQQId());
		assertEquals("QQ", sp().getPlatForm());

		// a new server knows no one: the stored id is sent to commonLogin, which refuses it
		startServer("1.0", null);
		main.findViewById(R.id.login_qq_btn).performClick();
		waitFor(() -> "用户不存在".equals(toast()));
		assertEquals("", sp().getThirdQQId());
	}

	@Test
	public void cancelledPlatformSignInSaysSo() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.login_weixin_btn).performClick();
		waitFor(() -> "已取消登录".equals(toast()));
		main.findViewById(R.id.login_weibo_btn).performClick();
		waitFor(() -> "已取消登录".equals(toast()));
		assertFalse(signedIn(main));
	}

	@Test
	public void loginScreenPlatformButtonsSignInThroughTheMenu() throws Exception {
		ShareSDK.setAccount("Wechat", new PlatformDb("Wechat", "wx-1", "阿伟", "", "m", "tok"));
		MainActivity main = startMain();
		main.findViewById(R.id.login_regist_btn).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		// The login screen closes at once and the sign-in finishes in the menu of MainActivity,
		// which then shows the user.
		login.findViewById(R.id.wechat_login_btn).performClick();
		assertTrue(login.isFinishing());
		waitFor(() -> signedIn(main));
		assertEquals("wx-1", sp().getThirdWechatId());
	}

	@Test
	public void signOutClearsTheUser() throws Exception {
		MainActivity main = startMain();
		// Signing out with no one signed in still shows the toast, and it does so at once, since
		// it is checked without waiting.
		main.findViewById(R.id.loginout_btn).performClick();
		assertEquals("已退出登录", toast());
		signIn(main, "13600000000", "pw");
		// Clearing the toasts keeps the next waitFor from matching the earlier sign-out message.
		ShadowToast.reset();
		main.findViewById(R.id.loginout_btn).performClick();
		waitFor(() -> "已退出登录".equals(toast()));
		assertFalse(signedIn(main));
		assertEquals("", sp().getUserId());
		assertEquals("", sp().getSession());
	}

	@Test
	public void transportFailureAndNoConnectionReachTheScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// an error page that is not JSON
		System.setProperty("picture.host", server.getHost() + "/none");
		submit(login, R.id.login_username, R.id.login_pw, R.id.login_confirm_btn, "13500000000", "pw");
		waitFor(() -> "网络请求失败".equals(toast()));
		// Reset so that the second network-failure toast is not mistaken for the first.
		ShadowToast.reset();
		server.stop();
		login.findViewById(R.id.login_confirm_btn).performClick();
		waitFor(() -> "网络请求失败".equals(toast()));
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check fails before any request is sent, which is why the
		// toast is asserted without waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		login.findViewById(R.id.login_confirm_btn).performClick();
		assertEquals("请检查网络", toast());
	}
}
