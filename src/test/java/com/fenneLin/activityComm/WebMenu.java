/*
 * Lets tests drive the side menu and the web pages the program shows, doing by hand the web
 * engine's work that a Robolectric WebView does not do. openMenu and tap reach a menu entry, and
 * loadedUrl waits for the address the screen loads. fetch and load get that page from the test's
 * server and report it to the view's clients. signIn posts the sign-in form, stores the answer's
 * cookie in CookieManager and hands the redirect address to the page's client. Waits idle the main
 * looper in 100 ms steps.
 */
package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.views.PersonalCenterItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The side menu (its rows come from the book server's page 3200) opened from the main screen, and
 * the web engine's part in loading a page and in the user's sign-in on the server's page.
 */
final class WebMenu {
	private WebMenu() {
	}

	/** Opens the side menu from the store page's left button, as the user does. */
	static MenuFragment openMenu(MainSlidingActivity main) {
		// From the shelf, the left button first switches to the store, whose toolbar's left button
		// then opens the menu; each idle lets its switch finish.
		BookShelfManager.getInstance().leftButton.performClick();
		AppRunner.idle(1000);
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.toolbar_left_btn).performClick();
		AppRunner.idle(1000);
		assertTrue(main.i().c());
		return MenuFragment.getInstance();
	}

	/** Taps the menu's entry of that name (waiting for the menu to come from the server). */
	static void tap(MenuFragment menu, String name) {
		// Up to 100 passes 100 ms apart, about ten seconds of idling for the menu rows to arrive.
		// Each pass looks for a PersonalCenterItem whose data title is the name.
		for (int i = 0; i < 100; i++) {
			for (int c = 0; c < menu.containerV2.getChildCount(); c++) {
				View child = menu.containerV2.getChildAt(c);
				if (child instanceof PersonalCenterItem && name.equals(((PersonalCenterItem) child).data.get("title"))) {
					child.performClick();
					AppRunner.idle(100);
					return;
				}
			}
			AppRunner.idle(100);
		}
		throw new AssertionError("no menu entry " + name);
	}

	/** Idles until the web view loads a page (not a script), and gives its address. */
	static String loadedUrl(WebView view) {
		// Addresses that do not start with http, such as scripts the view runs, are passed over.
		for (int i = 0; i < 100 && !isPage(shadowOf(view).getLastLoadedUrl()); i++)
			AppRunner.idle(100);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue("the page loaded nothing: " + url, isPage(url));
		return url;
	}

	static boolean isPage(String url) {
		return url != null && url.startsWith("http");
	}

	/** The page at url, as the web engine fetches it from the server (it must answer 200). */
	static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies until read reports the end of the stream, then decodes the bytes as UTF-8.
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/**
	 * The web engine's part: fetches the page the view loads from the server, reports its start
	 * and end to the view's client and its title to the chrome client; gives the title.
	 */
	static String load(WebView view, String url) throws IOException {
		// Takes the first <title> on the page, matched non-greedily so it stops at the first
		// closing tag; an untitled page gives an empty title.
		Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(fetch(url));
		String title = m.find() ? m.group(1) : "";
		// The calls come in the order a browser reports them: start, finish, then the title.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
		AppRunner.idle(100);
		return title;
	}

	/**
	 * The user signs in with this name on the sign-in page the screen shows: the web engine posts
	 * the page's form, keeps the cookie of the answer in its store (CookieManager) and hands the
	 * address the answer leads to to the view's client.
	 */
	static void signIn(CommonLogin login, String name) throws IOException {
		// The sign-in page the screen loaded is first passed through load so its clients see it,
		// then fetched again to read its form.
		String page = loadedUrl(login.webView);
		load(login.webView, page);
		// Takes the form's action and its first input's name; the pattern needs the form tag and
		// that input written exactly this way.
		Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"><input name=\"([^\"]*)\"")
				.matcher(fetch(page));
		assertTrue("no sign-in form", form.find());
		// Resolves a relative action against the page's address.
		String action = new URL(new URL(page), form.group(1)).toString();
		HttpURLConnection post = (HttpURLConnection) new URL(action).openConnection();
		// Redirects are not followed, so the 302, its Set-Cookie headers and its Location can be
		// read.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		// The body is the single field, the input's name = the URL-encoded user name, for example
		// <input name>=reader.
		post.getOutputStream().write((form.group(2) + "=" + URLEncoder.encode(name, "UTF-8")).getBytes("UTF-8"));
		assertEquals(302, post.getResponseCode());
		for (String cookie : post.getHeaderFields().get("Set-Cookie"))
			CookieManager.getInstance().setCookie(action, cookie);
		// The client must take over the redirect address itself and return true; that address is
		// how the page reports the sign-in result.
		assertTrue(shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView,
				post.getHeaderField("Location")));
		// Two and a half seconds of idling let the screen react to that address.
		AppRunner.idle(2500);
	}
}
