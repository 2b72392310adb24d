package com.king.picture;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.king.picture.myview.ExtendedListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ExtendedListViewTest {

	private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
	private final LinearLayout parent = new LinearLayout(screen);
	private final RelativeLayout container = new RelativeLayout(screen);
	private final ExtendedListView list = new ExtendedListView(screen);
	private int refreshes;

	private void layout() {
		parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		parent.layout(0, 0, 480, 2000);
	}

	private void touch(int action, float y) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, y, 0));
		layout();
	}

	/** Pulls down by distance in steps, lets go, and returns the stretched height. */
	private int pull(int distance) {
		touch(MotionEvent.ACTION_DOWN, 0);
		for (int y = 160; y <= distance; y += 160) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
		int stretched = container.getBottom();
		touch(MotionEvent.ACTION_UP, distance);
		return stretched;
	}

	@Test
	public void pullStretchesTheContainerAndReleaseSpringsBackAndRefreshesPast120px() {
		parent.addView(container, new LinearLayout.LayoutParams(480, 100));
		screen.setContentView(parent);
		list.seContainerView(container);
		list.setOnPositionChangedListener(() -> refreshes++);
		layout();

		assertEquals(180, pull(320));
		assertEquals(0, refreshes);

		container.setLayoutParams(new LinearLayout.LayoutParams(480, 100));
		layout();
		assertEquals(300, pull(800));
		assertEquals(1, refreshes);
		SystemClock.sleep(300);
		list.computeScroll();
		assertEquals(100, container.getBottom());
	}
}
