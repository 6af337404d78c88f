/*
 * Opens the tasks page from the main menu, loads its current URL through WebMenu.load, and calls
 * the object the page's web view registered as "Client" by reflection, as the page's script would.
 * Each call is checked by its effect: a toast with the given text, the coin count fetched anew
 * with the menu flagged for refresh, and the page finishing.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The tasks page's script calls the app through "Client", and each call reaches its task. */
@RunWith(RobolectricTestRunner.class)
public class WebScriptCallTest {

	@Test
	public void scriptCallsReachTheirTasks() throws Exception {
		AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		WebMenu.tap(WebMenu.openMenu(main), "任务中心");
		SurveyWebView tasks = AppRunner.follow(SurveyWebView.class);
		WebMenu.load(tasks.webFragment.webView, WebMenu.loadedUrl(tasks.webFragment.webView));
		// getJavascriptInterface returns the object bound under that name, so its methods are
		// found by name and called with ReflectionHelpers.
		Object client = shadowOf(tasks.webFragment.webView).getJavascriptInterface("Client");

		// a message of the page is shown
		ReflectionHelpers.callInstanceMethod(client, "message", ClassParameter.from(String.class, "任务已完成"));
		AppRunner.idle(100);
		assertEquals("任务已完成", ShadowToast.getTextOfLatestToast());

		// an award: the coins of a reading reward are asked of the server anew, the menu refreshes
		MenuFragment.needRefresh = false;
		Config.PutInt("hascoin", -1);
		ReflectionHelpers.callInstanceMethod(client, "award");
		// The coins come back from a server request, so the looper is idled up to 50 times 100 ms
		// until the stored count reads 5.
		for (int i = 0; i < 50 && Config.GetInt("hascoin", -1) != 5; i++)
			AppRunner.idle(100);
		assertEquals(5, Config.GetInt("hascoin", -1));
		assertTrue(MenuFragment.needRefresh);

		// back: the page closes
		assertFalse(tasks.isFinishing());
		ReflectionHelpers.callInstanceMethod(client, "back");
		AppRunner.idle(100);
		assertTrue(tasks.isFinishing());
	}
}
