package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The program's start: the launcher reaches the main screen with the shelf on it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void startReachesTheShelf() {
		MainSlidingActivity main = AppRunner.startMain();
		BookShelfManager shelf = BookShelfManager.getInstance();
		assertNotNull(shelf);
		assertTrue(shelf.isAdded());
		assertNotNull(main.viewPager.getAdapter());
	}
}
