package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.AppRunner;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher reaches the main screen with the shelf on it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void startReachesTheShelf() {
		// a first start on a device that refuses the IMEI read (Android 10 on)
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setReadPhoneStatePermission(false);
		Config.PutString("local_imei", "");
		MainSlidingActivity main = AppRunner.startMain();
		// the program's own id stands in, and is kept for the next start
		assertEquals(15, MyApplication.deviceId.length());
		assertEquals(MyApplication.deviceId, Config.GetString("local_imei", ""));
		assertTrue("the splash is done", ActivityStackManager.findActivity(Splash.class).isFinishing());
		BookShelfManager shelf = BookShelfManager.getInstance();
		assertNotNull(shelf);
		assertTrue(shelf.isAdded());
		assertNotNull(main.viewPager.getAdapter());
		// page 0 the store, page 1 the shelf
		assertEquals(2, main.viewPager.getAdapter().getCount());
		// the splash hands on the page to show (the last one, the shelf at first)
		assertEquals(1, main.viewPager.getCurrentItem());
		assertTrue(shelf.getView().isShown());
		AdapterView<?> books = BookShelfManager.isListViewMode() ? shelf.listView : shelf.gridView;
		assertEquals(View.VISIBLE, books.getVisibility());
		// an empty shelf still offers its add-book entry
		assertEquals("添加书籍", shelf.allItems.get(shelf.allItems.size() - 1).iName);
		assertEquals(shelf.allItems.size(), books.getAdapter().getCount());
	}
}
