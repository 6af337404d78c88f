/*
 * Builds every outgoing HTTP connection against one configured server: resolve rewrites a URL's
 * origin, open creates the connection, and prepare attaches cookies. Cookies come first from a
 * per-URL map filled by checkDownloadUrl, then from the WebView CookieManager. saveCookies writes
 * response cookies back to the CookieManager under the resolved address, so pages and client
 * requests share one session.
 */
package com.fenneLin.misc;

import android.content.Context;
import android.webkit.CookieManager;

import com.fenneLin.config.OnlineParams;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the client's connections. Every address goes to the book server of the settings
 * (OnlineParams.getServerUrl, this machine): the scheme, host and port of a URL are replaced by
 * the server's, its path and query are kept. Cookies are kept in CookieManager under the server's
 * address, shared with the web views, so a session begun in a page goes on in the client and back.
 */
public final class ConnectionHelper {
	/** Cookies a page had for a download URL when the download was chosen. */
	private static final Map<String, String> downloadCookies = new HashMap<String, String>();

	private ConnectionHelper() {
	}

	/** The server's base address, without a trailing slash. */
	public static String getServerUrl() {
		String base = OnlineParams.getServerUrl();
		// A base ending in "/" loses exactly one slash, so callers can append paths that begin
		// with "/".
		return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	/** The address a URL is sent to: the server's, with the URL's path and query. */
	public static String resolve(String url) {
		int scheme = url.indexOf("://");
		// A string without "://" is returned unchanged and is not redirected to the server.
		if (scheme < 0) {
			return url;
		}
		int path = url.indexOf('/', scheme + 3);
		int query = url.indexOf('?', scheme + 3);
		if (path < 0 || (query >= 0 && query < path)) {
			path = query;
		}
		String rest = path < 0 ? "/" : url.substring(path);
		// A query right after the host gets a leading slash, giving server + "/?..."; a URL with
		// neither a path nor a query gives server + "/".
		if (rest.startsWith("?")) {
			rest = "/" + rest;
		}
		return getServerUrl() + rest;
	}

	/** Opens a connection for the URL, with its cookies set. */
	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
		// Cookies are looked up with the URL as given, not the resolved one, so an entry saved by
		// checkDownloadUrl under that URL is found.
		prepare(url, conn);
		return conn;
	}

	/** Sets the cookies known for the URL on a connection that is not yet connected. */
	public static void prepare(String url, HttpURLConnection conn) {
		String cookie;
		// Read under the map's lock, the same lock checkDownloadUrl writes under.
		synchronized (downloadCookies) {
			cookie = downloadCookies.get(url);
		}
		// A remembered download cookie takes priority; otherwise the CookieManager is asked for
		// the resolved address, which is where saveCookies stores cookies.
		if (cookie == null) {
			cookie = CookieManager.getInstance().getCookie(resolve(url));
		}
		// A null or empty cookie string sets no header.
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
	}

	/** Keeps the cookies that the answer to the URL set, for the pages and later requests. */
	public static void saveCookies(String url, HttpURLConnection conn) {
		// Each Set-Cookie value is stored separately under the resolved server address; a response
		// without that header changes nothing.
		List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
		if (cookies == null) {
			return;
		}
		CookieManager manager = CookieManager.getInstance();
		for (String cookie : cookies) {
			manager.setCookie(resolve(url), cookie);
		}
	}

	/** Remembers the page's cookies for a download URL, for the download that follows. */
	public static void checkDownloadUrl(String url) {
		// Keyed by the URL as given, unresolved, matching the lookup in prepare; a later call for
		// the same URL replaces the entry, and entries are never removed.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			synchronized (downloadCookies) {
				downloadCookies.put(url, cookie);
			}
		}
	}

	/** Makes the client's cookies visible to the web views. */
	public static void syncCookie(Context context) {
		CookieManager manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		// flush persists the cookie store, so the web views and the client read the same cookies.
		manager.flush();
	}
}
