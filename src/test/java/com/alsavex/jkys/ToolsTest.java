/*
 * Checks the health tools. The main screen's tools button starts an intent for the tools address.
 * On the tools screen the picture flipper advances on a timer and moves to the next or previous
 * picture on a long enough fling. Tapping a picture opens its link.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.alsavex.jkys.activity.HealthToolsActivity;
import com.alsavex.jkys.activity.MainActivity;

import org.junit.Test;

import java.time.Duration;

import standin.Host;

public class ToolsTest extends JobTest {

	/**
	 * Builds a one-pointer event at horizontal position x and fixed y 200, stamped with the
	 * current time.
	 */
	private static MotionEvent at(int action, float x) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 200, 0);
	}

	@Test
	public void theToolPicturesFlipByThemselvesAndOnAFlingAndOpenTheirLinks() throws Exception {
		MainActivity main = openApp();
		tap(main, R.id.btn_06);
		assertEquals(main.getString(R.string.url_tools), Host.nextIntent().getDataString());

		HealthToolsActivity tools = (HealthToolsActivity) Host.start(new Intent(main, HealthToolsActivity.class));
		ViewFlipper flipper = tools.findViewById(R.id.toolsFlipper);
		assertEquals(4, flipper.getChildCount());
		assertEquals(0, flipper.getDisplayedChild());
		// the device shows the window; Robolectric's window manager leaves it marked hidden
		flipper.dispatchWindowVisibilityChanged(View.VISIBLE);
		// Three seconds of main-looper time let the timer flip once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, flipper.getDisplayedChild());
		// A 200-pixel fling to the left shows the next picture.
		tools.onFling(at(MotionEvent.ACTION_DOWN, 300), at(MotionEvent.ACTION_UP, 100), -800, 0);
		assertEquals(2, flipper.getDisplayedChild());
		// A 5-pixel move is too short and leaves the picture as it is.
		tools.onFling(at(MotionEvent.ACTION_DOWN, 100), at(MotionEvent.ACTION_UP, 105), 800, 0);
		assertEquals(2, flipper.getDisplayedChild());
		// A fling to the right goes back one picture.
		tools.onFling(at(MotionEvent.ACTION_DOWN, 100), at(MotionEvent.ACTION_UP, 300), 800, 0);
		assertEquals(1, flipper.getDisplayedChild());
		tools.onSingleTapUp(at(MotionEvent.ACTION_UP, 200));
		assertEquals("http://www.sina.com.cn/", Host.nextIntent().getDataString());
	}
}
