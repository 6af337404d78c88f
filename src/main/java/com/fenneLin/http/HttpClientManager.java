/*
 * Keeps one chapter downloader for online books (store 3); when a chapter must be bought, it
 * either asks the UI or orders the chapter itself. The batch thread runs refused, which may block
 * in awaitOrder until the UI thread calls confirmOrder or the batch stops. Both sides hold this
 * object's monitor, and orderConfirmed and orderAccount carry the answer between them. bookKey,
 * set by startDownload or downloadContents, picks which auto_subscribe_ setting applies.
 */
package com.fenneLin.http;

import android.os.Handler;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.misc.ConnectionHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch download of an online book's chapters (see ChapterBatch). A chapter that needs signing
 * in sends -2 and ends the batch. One that must be bought sends 2 with the order's texts (tip,
 * account, button, account line) and waits for confirmOrder, unless the book is set to subscribe
 * by itself; the order goes to the server (POST /pay/order), and when it is not paid -3 (low
 * balance) ends the batch.
 */
public final class HttpClientManager extends ChapterBatch {
	private static HttpClientManager instance;

	/** The book whose auto-subscribe setting applies. */
	private String bookKey;
	/**
	 * Null while an answer is awaited; awaitOrder resets it before each order message, so an
	 * earlier answer is never reused.
	 */
	private Boolean orderConfirmed;
	private String orderAccount;

	private HttpClientManager() {
	}

	public static synchronized HttpClientManager getInstance() {
		if (instance == null) {
			instance = new HttpClientManager();
		}
		return instance;
	}

	public static synchronized boolean isIdle() {
		return instance == null || !instance.isRunning();
	}

	public static synchronized void stopAll() {
		if (instance != null) {
			instance.stop();
		}
	}

	/** Stops the batch and forgets the manager. */
	public static synchronized void shutdown() {
		stopAll();
		instance = null;
	}

	/** source: the book's author or source key. */
	public final void setBookInfo(long bookId, String bookName, String source) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.source = source;
		// This manager always uses store 3, while ChapterDownloader takes the store from its
		// caller.
		this.bookStore = 3;
	}

	public final void setCallback(Handler handler) {
		this.handler = handler;
	}

	/** count chapters of the list from index from on (-1: all that follow). */
	public final void startDownload(List<BookMeta.MBookContent> chapters, int count, int from) {
		// The auto-subscribe key follows bookId, so setBookInfo must be called first.
		bookKey = String.valueOf(bookId);
		start(chapters, from, count);
	}

	/** The first count chapters of a table of contents (-1: all); bookKey is the book's id. */
	public final void downloadContents(List<BookMeta.MBookContent> contents, int count, String bookKey) {
		this.bookKey = bookKey;
		start(contents, 0, count);
	}

	/** Whether chapters of the book are bought without asking. */
	public final void setAutoSubscribe(boolean on, String bookId) {
		// refused reads this under "auto_subscribe_" + bookKey, so bookId must be the same text as
		// that key.
		Config.PutBoolean("auto_subscribe_" + bookId, on);
	}

	/** The answer to message 2: buy with this account, or end the batch. */
	public final synchronized void confirmOrder(boolean confirmed, String account) {
		orderConfirmed = Boolean.valueOf(confirmed);
		orderAccount = account;
		// Wakes the wait in awaitOrder; holding the lock makes both fields visible to the waiting
		// thread.
		notifyAll();
	}

	@Override
	final boolean refused(int statusCode, String text) {
		if (statusCode == 401) {
			send(MSG_LOGIN, 0, 0, null);
			return false;
		}
		// Anything but a 402 that has a body is a plain failure.
		if (statusCode != 402 || text == null) {
			send(MSG_FAILED, 0, 0, null);
			return false;
		}
		JsonObject order = JsonParser.parseString(text).getAsJsonObject();
		String account = order.get("account").getAsString();
		// With auto-subscribe on, the chapter is paid with the account the server proposed,
		// without asking.
		if (!Config.GetBoolean("auto_subscribe_" + bookKey, false)) {
			// The receiver of message 2 reads the texts by position: tip, account, button text,
			// account line.
			List<String> texts = new ArrayList<String>();
			texts.add(order.get("tip").getAsString());
			texts.add(account);
			texts.add(order.get("confirm").getAsString());
			texts.add(order.get("message").getAsString());
			if (!awaitOrder(texts)) {
				return false;
			}
			// A null account from confirmOrder keeps the account the server proposed.
			if (orderAccount != null) {
				account = orderAccount;
			}
		}
		HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/pay/order",
				HttpMethod.METHOD_POST, this);
		request.addParam("id", String.valueOf(bookId));
		request.addParam("chapter", String.valueOf(current.chapterId));
		request.addParam("account", account);
		// The answer to the order is read back right after through lastStatus and lastAnswer.
		send(request);
		// Only a 200 whose JSON has paid true returns true; any other answer sends MSG_NO_BALANCE
		// and ends the batch.
		if (lastStatus() == 200 && JsonParser.parseString((String) lastAnswer()).getAsJsonObject().get("paid").getAsBoolean()) {
			return true;
		}
		send(MSG_NO_BALANCE, 0, 0, null);
		return false;
	}

	/** Sends message 2 and waits for confirmOrder; false when declined or stopped. */
	private synchronized boolean awaitOrder(List<String> texts) {
		orderConfirmed = null;
		send(MSG_ORDER, 0, 0, texts);
		// Loops because wait can return without an answer; stopped is checked on each pass, so a
		// stop seen after a wake ends the wait.
		while (orderConfirmed == null && !stopped) {
			try {
				wait();
			} catch (InterruptedException e) {
				// An interrupt counts as declining the order.
				return false;
			}
		}
		// A stop that comes after the confirmation still declines the order.
		return orderConfirmed != null && orderConfirmed.booleanValue() && !stopped;
	}
}
