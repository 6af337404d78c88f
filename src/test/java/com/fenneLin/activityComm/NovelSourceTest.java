/*
 * Walks the novel source screen opened from the store, against the local server. It taps a listed
 * source, sends a typed address, feeds back the resulting web page's title, and sends plain text.
 * Each tap or editor action is checked through the next started intent, whose url extra must carry
 * the full address. The history row is checked after the web screen's result is passed back by
 * hand, so the typed address must be opened first.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.server.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The store's novel source entry: the server's sources listed and opened, an address typed and
 * opened and then kept in the history, and a text that is no address refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NovelSourceTest {

	@Test
	public void sourcesAndTypedAddresses() throws Exception {
		BookServer server = AppRunner.startServer();
		AppRunner.mountStorage();
		AppRunner.startMain();
		StorePage.tapEntry("找书源");
		Activity_NovelSource source = AppRunner.follow(Activity_NovelSource.class);
		final PushMsgHistoryFragment sources = (PushMsgHistoryFragment) source.getSupportFragmentManager()
				.findFragmentById(R.id.main_fragment);
		// The list and its adapter exist only once the server has answered, so rows cannot be
		// looked up before this.
		AppRunner.until(new AppRunner.Condition() {
			@Override
			public boolean holds() {
				return sources.listView != null && sources.listView.getWrappedAdapter() != null;
			}
		});
		// the server's sources (subject 2667); one tapped opens its page
		StorePage.row(sources.listView, "本站书库").performClick();
		Intent web = AppRunner.nextStarted();
		assertEquals(SurveyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/source/library.html", web.getStringExtra("url"));

		// a typed address, without its scheme, opens as http
		source.searchInput.setText("127.0.0.1:" + server.getPort() + "/source/a.html");
		source.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		web = AppRunner.nextStarted();
		assertEquals(SurveyWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.getPort() + "/source/a.html", web.getStringExtra("url"));

		// the page opened and its title came (the web view's engine tells it); back on this screen,
		// the page heads the history above the sources, at the list's top
		SurveyWebView page = Robolectric.buildActivity(SurveyWebView.class, web).setup().get();
		AppRunner.idle(500);
		WebView view = page.webFragment.webView;
		// No web engine runs in the test, so the page title is delivered by calling the web chrome
		// client's onReceivedTitle directly.
		Shadows.shadowOf(view).getWebChromeClient().onReceivedTitle(view, "书源页");
		ShadowActivity shown = Shadows.shadowOf(page);
		// The web screen's result is copied back by hand; the history row then reads the title, "
		// - ", then the address.
		Shadows.shadowOf(source).receiveResult(web, shown.getResultCode(), shown.getResultIntent());
		// Scrolls to the top so that the first title_tv found is the history row heading the list.
		sources.listView.setSelection(0);
		AppRunner.idle(100);
		TextView history = (TextView) sources.listView.findViewById(R.id.title_tv);
		assertEquals("书源页 - http://127.0.0.1:" + server.getPort() + "/source/a.html", history.getText().toString());

		// text that is no address is refused
		source.searchInput.setText("没有网址");
		source.searchInput.onEditorAction(EditorInfo.IME_ACTION_GO);
		assertEquals("请输入有效的网址", ShadowToast.getTextOfLatestToast());
		// Refused text starts no activity.
		assertNull(AppRunner.nextStarted());
	}
}
