/*
 * Signs a user in on the test server, opens the H5 reading page from the menu and plays the page's
 * part by calling its JavaScript interface by reflection. The reward flow is checked in order:
 * coins fetched after load, the ring advanced by an ad page, reading time reported, the popup
 * shown and counters stored. After that, the menu and the points mall must pick up the coin total.
 * Waits use bounded polls, so a missing response fails an assertion rather than hanging.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.server.BookServer;
import com.fenneLin.syn.InforSyn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The H5 reading page, opened from the menu by a user signed in on the server: once a chapter was
 * read, its reading time is reported, the server grants the user the reading reward and the page
 * shows it; then the menu shows the user's coins and the points mall opens with them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingRewardTest {

	@Test
	public void readingIsRewarded() throws Exception {
		BookServer server = AppRunner.startServer();
		MainSlidingActivity main = AppRunner.startMain();
		MenuFragment menu = WebMenu.openMenu(main);
		menu.userIcon.performClick();
		WebMenu.signIn(AppRunner.follow(CommonLogin.class), "读者");
		WebMenu.tap(menu, "阅读赚金币");
		ReadH5WebView screen = AppRunner.follow(ReadH5WebView.class);
		H5AdFragment page = screen.readerFragment;
		String url = WebMenu.loadedUrl(page.webView);
		// the H5 reading page whose address came with the coin state
		assertEquals(server.getBaseUrl() + "/h5/coin.html", url);
		// Its methods are called here as the page's script would call them.
		Object client = shadowOf(page.webView).getJavascriptInterface("Client");

		// the page starts its task while it loads; once loaded, the reward's coins are asked for
		ReflectionHelpers.callInstanceMethod(client, "pageStarted");
		AppRunner.idle(100);
		WebMenu.load(page.webView, url);
		assertEquals(View.GONE, page.progressBar.getVisibility());
		// At most 50 polls of 100 ms, about 5 seconds, for the stored coin count to reach 5.
		for (int i = 0; i < 50 && Config.GetInt("hascoin", -1) != 5; i++)
			AppRunner.idle(100);
		assertEquals(5, Config.GetInt("hascoin", -1));

		// an ad page of another domain opened from the page: the reward ring counts up its 30 degrees
		shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, url.replace("127.0.0.1", "localhost"), null);
		final H5AdFragment ring = page;
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return !ring.adLoading;
			}
		});
		assertEquals(30f, page.angleOffset, 0f);

		// a chapter scrolled through and read: its reading time reported, the reward shown
		ReflectionHelpers.callInstanceMethod(client, "scrollReported", ClassParameter.from(int.class, 1001),
				ClassParameter.from(int.class, 3));
		// Scroll first, then read time, for the same chapter arguments; the popup is polled for
		// the same way as the coins.
		ReflectionHelpers.callInstanceMethod(client, "readTimeReported", ClassParameter.from(int.class, 1001),
				ClassParameter.from(int.class, 3), ClassParameter.from(String.class, "第三章"));
		PopupWindow tip = null;
		for (int i = 0; i < 50 && tip == null; i++) {
			AppRunner.idle(100);
			tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		assertNotNull("no reward was shown", tip);
		// The popup gives the coins just earned and the total. Both are 5, so the total held only
		// this reward.
		assertEquals("获得5金币，共5金币", ((TextView) tip.getContentView().findViewById(R.id.tips_title)).getText().toString());
		assertEquals(5, CoinStats.earnedCoins);
		assertEquals(1, Config.GetInt("task_status", 0));

		// the page left, the menu closed and opened again: it shows the user's coins, and the
		// points mall opens with the user and the coins
		screen.finish();
		// The back key closes the menu, so opening it again reloads the coin total.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.idle(1000);
		WebMenu.openMenu(main);
		final TextView coins = (TextView) menu.getView().findViewById(R.id.gold_coin_tv);
		AppRunner.until(new AppRunner.Condition() {
			public boolean holds() {
				return "5".equals(coins.getText().toString());
			}
		});
		assertEquals("5", coins.getText().toString());
		WebMenu.tap(menu, "积分商城");
		ShoppingMallWebView mall = AppRunner.follow(ShoppingMallWebView.class);
		// The mall address carries the signed-in user's id and the 5 coins as credits.
		assertEquals(server.getBaseUrl() + "/duiba/index.html?uid=" + InforSyn.getInstance().getUser().getUserId()
				+ "&credits=5", WebMenu.loadedUrl(mall.mallFragment.webView));
	}
}
