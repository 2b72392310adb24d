/*
 * Starts a PrintServer, points the app's host and pay URL at it through system properties, and
 * builds MainActivity under Robolectric. It then pumps the main looper for a while so that answers
 * from background work are handled. Finally it prints the application class, title, loaded page,
 * menu state and stored user, and saves a PNG of the whole window.
 */
package com.king.picture;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import printserver.PrintServer;

/**
 * Starts the app as Android would, under Robolectric, against the printing-service stand-in, and
 * tells what the main screen shows. Run with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		PrintServer server = new PrintServer(0, "1.0", "", null);
		server.start();
		// Both properties are set before the activity is built, so anything the app reads from
		// them during setup already points at the local server.
		System.setProperty("picture.host", server.getHost());
		System.setProperty("wxpay.url", "http://" + server.getHost() + "/pay/unifiedorder");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A hundred rounds of a 10 ms real sleep and an idle, about a second in all, let
		// background requests finish and post their results, which idle() then runs on the main
		// thread.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		String user = MyApplication.getInstance().getSpUtil().getUserName();
		System.out.println("application: " + MyApplication.getInstance().getClass().getName());
		CharSequence title = ((TextView) main.findViewById(R.id.nav_title)).getText();
		// An empty title is reported in words, because the title is only filled once the page
		// reports one.
		System.out.println("title: " + (title.length() == 0 ? "(the page sets it once loaded)" : title));
		System.out.println("page loaded: " + shadowOf((android.webkit.WebView) main.findViewById(R.id.main_webview)).getLastLoadedUrl());
		System.out.println("menu: " + (main.getSlidingMenu().isMenuShowing() ? "open" : "closed") + ", "
				+ (main.findViewById(R.id.before_login_layout).getVisibility() == View.VISIBLE ? "sign-in buttons" : "user"));
		System.out.println("signed-in user: " + (user.isEmpty() ? "none" : user));

		View window = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; under GraphicsMode NATIVE, draw()
		// renders real pixels into it instead of leaving it blank.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The path is relative to the working directory, which is the project root under Maven, so
		// the image lands in its target folder.
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/main-screen.png");
		server.stop();
	}
}
