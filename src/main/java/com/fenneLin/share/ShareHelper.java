/*
 * Every public call builds a report path with its query. report adds that path to the persisted
 * queue and sends it at once under the class lock, and onComplete removes the path when its
 * request returns 200, so a failed report stays queued. schedule posts the single sender on the
 * main looper, and its run resends everything still waiting. The path travels as the request's
 * user data, which is how onComplete knows which entry to drop.
 */
package com.fenneLin.share;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.syn.InforSyn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells the book server what the reader shared and read: each share that went through (a book,
 * a reading list, a book bar post, a page), each store book put on the shelf (the reading
 * history) and each shared book saved to the cloud disk. The reports wait in a queue kept in the
 * settings ("share_reports") until the server took them; schedule sends the waiting ones again.
 */
public final class ShareHelper implements Runnable, HttpResultListener {
	static final String KEY_REPORTS = "share_reports";

	/**
	 * One instance is both the Runnable for schedule and the listener of every request.
	 */
	private static final ShareHelper sender = new ShareHelper();
	private static Handler handler;

	private ShareHelper() {
	}

	/** A store book went on the shelf. */
	public static void recordBook(long bookId, int bookStore, String bookName, String author) {
		// Unlike the share calls, this goes to the reading history path and carries the name and
		// author URL-encoded.
		report("/personal/add_read_history?userid=" + InforSyn.getInstance().getUser().getUserId() + "&bid=" + bookId
				+ "&store=" + bookStore + "&name=" + encode(bookName) + "&author=" + encode(author));
	}

	/** A book was shared. */
	public static void share(long bookId, int bookStore) {
		// Example: user 42 sharing book 7 from store 3 queues
		// "/store/sharereward?user=42&kind=book&book=7&store=3".
		report(shareReport("book") + "&book=" + bookId + "&store=" + bookStore);
	}

	public static void shareBook(long bookId, String bookName) {
		report(shareReport("book") + "&book=" + bookId + "&name=" + encode(bookName));
	}

	/** A book bar post was shared. */
	public static void share(BookShareMeta.MbookBarTopicItem topic) {
		report(shareReport("topic") + "&topic=" + topic.iId + "&book=" + topic.iBid);
	}

	/** A reading list was shared. */
	public static void notifyChanged(BookMeta.MCmccBoardItemInfo list) {
		report(shareReport("list") + "&list=" + list.id + "&name=" + encode(list.name));
	}

	/** A page was shared. */
	public static void recordShare(String url) {
		report(shareReport("page") + "&url=" + encode(url));
	}

	/** A book shared in the book bar was saved to the user's cloud disk. */
	public static void markBookSynced(long bookId) {
		report(shareReport("sync") + "&book=" + bookId);
	}

	/** Sends the waiting reports delay ms from now. */
	public static synchronized void schedule(long delay) {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		// Removing first keeps at most one pending run; calling schedule again only moves its
		// time.
		handler.removeCallbacks(sender);
		handler.postDelayed(sender, delay);
	}

	private static String shareReport(String kind) {
		return "/store/sharereward?user=" + InforSyn.getInstance().getUser().getUserId() + "&kind=" + kind;
	}

	private static String encode(String text) {
		try {
			// null text becomes an empty parameter; UTF-8 is supported on every Java platform, so
			// the catch is not reached in practice.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized List<String> waiting() {
		List<String> list = new Gson().fromJson(Config.GetString(KEY_REPORTS, "[]"),
				TypeToken.getParameterized(ArrayList.class, String.class).getType());
		// A stored "null" or empty setting parses to null, which becomes an empty list.
		return list == null ? new ArrayList<String>() : list;
	}

	private static synchronized void keep(List<String> list) {
		Config.PutString(KEY_REPORTS, new Gson().toJson(list));
	}

	/** Queues a report (a path with its query) and sends it. */
	private static synchronized void report(String path) {
		// Queued before sending, so the report is kept even if the app ends before the answer.
		List<String> list = waiting();
		list.add(path);
		keep(list);
		send(path);
	}

	private static void send(String path) {
		HttpManager.getInstance().enqueue(
				new HttpRequest(0, ConnectionHelper.getServerUrl() + path, HttpMethod.METHOD_GET, sender, path));
	}

	/** Sends every waiting report. */
	@Override
	public void run() {
		// Iterates over a fresh list read from the settings, so removals by onComplete during the
		// loop do not disturb it.
		for (String path : waiting()) {
			send(path);
		}
	}

	/** A report the server took leaves the queue. */
	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		// Non-200 answers leave the path queued for the next schedule.
		if (statusCode == 200) {
			// Read, remove and write under the class lock that report also holds, so a report
			// queued meanwhile is not lost.
			synchronized (ShareHelper.class) {
				List<String> list = waiting();
				// remove drops only the first equal entry, so a path queued twice needs two
				// successes to clear.
				list.remove(userData);
				keep(list);
			}
		}
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
