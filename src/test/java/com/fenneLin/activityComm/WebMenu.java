package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.aerfa.reader.R;
import com.fenneLin.AppRunner;
import com.fenneLin.config.Config;
import com.fenneLin.server.BookServer;
import com.fenneLin.views.PersonalCenterItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The book server with the side menu's entries that a test gives (page 3200 of its catalogue),
 * the menu opened from the main screen, and the web engine's part in loading a page.
 */
final class WebMenu {
	private WebMenu() {
	}

	/**
	 * Starts the book server on a copy of its catalogue whose menu holds the given entries, each
	 * {name, target}: a path on the server (a web page) or a screen's class name.
	 */
	static BookServer startServer(String[]... entries) throws IOException {
		return startServer(new JsonObject(), new JsonArray(), entries);
	}

	/**
	 * The same, with these values added to the parameters the server hands out, and these pages
	 * in its catalogue (in place of its own of the same id).
	 */
	static BookServer startServer(JsonObject params, JsonArray pages, String[]... entries) throws IOException {
		File dir = Files.createTempDirectory("webmenu").toFile();
		String json = new String(Files.readAllBytes(new File(BookServer.DEFAULT_DATA, "catalogue.json").toPath()),
				StandardCharsets.UTF_8);
		JsonObject catalogue = JsonParser.parseString(json).getAsJsonObject();
		for (com.google.gson.JsonElement e : catalogue.getAsJsonArray("pages")) {
			JsonObject page = e.getAsJsonObject();
			if (page.get("id").getAsInt() == 3200) {
				JsonArray styles = new JsonArray();
				for (String[] entry : entries) {
					JsonObject style = new JsonObject();
					style.addProperty("styleType", 9);
					style.addProperty("name", entry[0]);
					style.addProperty("url", entry[1]);
					styles.add(style);
				}
				page.add("styles", styles);
			}
		}
		JsonArray all = catalogue.getAsJsonArray("pages");
		for (com.google.gson.JsonElement added : pages) {
			for (int i = all.size() - 1; i >= 0; i--)
				if (all.get(i).getAsJsonObject().get("id").equals(added.getAsJsonObject().get("id")))
					all.remove(i);
			all.add(added);
		}
		for (String key : params.keySet())
			catalogue.getAsJsonObject("params").add(key, params.get(key));
		FileOutputStream out = new FileOutputStream(new File(dir, "catalogue.json"));
		try {
			out.write(catalogue.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		BookServer server = new BookServer(dir);
		server.start(0);
		Config.PutString("server_url", server.getBaseUrl());
		return server;
	}

	/** Opens the side menu from the store page's left button, as the user does. */
	static MenuFragment openMenu(MainSlidingActivity main) {
		BookShelfManager.getInstance().leftButton.performClick();
		AppRunner.idle(1000);
		BookStoreHomeFragment.getInstance().getView().findViewById(R.id.toolbar_left_btn).performClick();
		AppRunner.idle(1000);
		assertTrue(main.i().c());
		return MenuFragment.getInstance();
	}

	/** Taps the menu's entry of that name (waiting for the menu to come from the server). */
	static void tap(MenuFragment menu, String name) {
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
		for (int i = 0; i < 100 && !isPage(shadowOf(view).getLastLoadedUrl()); i++)
			AppRunner.idle(100);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue("the page loaded nothing: " + url, isPage(url));
		return url;
	}

	static boolean isPage(String url) {
		return url != null && url.startsWith("http");
	}

	/**
	 * The web engine's part: fetches the page the view loads from the server (it must answer
	 * 200), reports the load to the view's clients and its title to the chrome client; gives the
	 * title.
	 */
	static String load(WebView view, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, conn.getResponseCode());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		in.close();
		Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(bytes.toString("UTF-8"));
		String title = m.find() ? m.group(1) : "";
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
		AppRunner.idle(100);
		return title;
	}
}
