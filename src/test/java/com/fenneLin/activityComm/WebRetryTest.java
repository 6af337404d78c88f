/*
 * Drives the app from the main screen into the points mall while the local book server is stopped,
 * and waits for the mall's empty view to reach its failed state with its retry text. It then
 * restarts the server on the same port and checks that a tap on that view sets it loading and
 * loads the mall page from the server with the guest's query.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.NetRequestEmptyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The points mall, with the server down, shows its retry; a tap, once the server is back, loads it. */
@RunWith(RobolectricTestRunner.class)
public class WebRetryTest {

	@Test
	public void failedPageRetries() throws Exception {
		BookServer server = AppRunner.startServer();
		// The port is kept so that the restart below binds the same one; on another port
		// getBaseUrl would change and the expected URL with it.
		int port = server.getPort();
		MainSlidingActivity main = AppRunner.startMain();
		MenuFragment menu = WebMenu.openMenu(main);
		WebMenu.tap(menu, "积分商城");
		// The server stops only after the menu tap, so the mall's first load finds no server.
		server.stop();
		ShoppingMallWebView mall = AppRunner.follow(ShoppingMallWebView.class);
		NetRequestEmptyView empty = mall.mallFragment.emptyView;
		// Polls at most 100 times 100 ms of looper time, about ten seconds, for the failure to
		// arrive.
		for (int i = 0; i < 100 && empty.getState() != NetRequestEmptyView.STATE_FAILED; i++)
			AppRunner.idle(100);
		assertEquals(NetRequestEmptyView.STATE_FAILED, empty.getState());
		assertEquals("加载失败，点击重试", ((TextView) empty.getChildAt(2)).getText().toString());
		assertFalse(WebMenu.isPage(shadowOf(mall.mallFragment.webView).getLastLoadedUrl()));

		// the server is back: the tap asks again and the mall loads
		server.start(port);
		empty.performClick();
		assertEquals(NetRequestEmptyView.STATE_LOADING, empty.getState());
		String url = WebMenu.loadedUrl(mall.mallFragment.webView);
		assertEquals(server.getBaseUrl() + "/duiba/index.html?uid=guest&credits=0", url);
	}
}
