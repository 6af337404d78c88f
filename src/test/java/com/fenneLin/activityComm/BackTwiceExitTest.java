/*
 * Sends back presses to the main screen and checks the exit window against the looper clock. The
 * first press leaves the shelf for page 0 and the next one warns with a toast. Only a press within
 * the window after a warning finishes the screen.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Back on the shelf goes to the store; there it warns first and exits on a second press within
 * 3.5 s; a press after the window warns again.
 */
@RunWith(RobolectricTestRunner.class)
// instrumented, so that the screen's clock (System.currentTimeMillis) is the looper's
@Config(instrumentedPackages = "com.fenneLin.activityComm.MainSlidingActivity")
public class BackTwiceExitTest {

	/**
	 * Key down then key up, as one press on a device.
	 */
	private static void back(MainSlidingActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backTwiceExits() throws Exception {
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		// back on the shelf goes to the store
		back(main);
		AppRunner.idle(1000);
		assertEquals(0, main.viewPager.getCurrentItem());
		int toasts = ShadowToast.shownToastCount();
		back(main);
		assertFalse(main.isFinishing());
		assertEquals("再次按返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// 3600 ms is past the 3.5 s window, so this press only warns again and the toast count
		// rises to two.
		AppRunner.idle(3600);
		back(main);
		assertFalse("the window is over: warned again", main.isFinishing());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());

		// 3000 ms after the last warning is inside the window, so this press exits.
		AppRunner.idle(3000);
		back(main);
		assertTrue(main.isFinishing());
	}
}
