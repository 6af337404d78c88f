/*
 * Keeps one process-wide chapter downloader for mobile-store books and turns the server's refusals
 * into batch messages. Callers set the book with setBookInfo before startDownload, because the
 * batch reads bookId, bookName, source and bookStore. All static helpers lock on the class, so
 * getInstance, isIdle, stopAll and release never see a half-made instance.
 */
package com.fenneLin.http;

import com.fenneLin.bookstore.BookMeta;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Batch download of a mobile-store book's chapters (see ChapterBatch). A chapter that needs
 * signing in sends -2, one that must be bought sends 2; either carries the address of the page
 * to do it on, and ends the batch.
 */
public final class ChapterDownloader extends ChapterBatch {
	/**
	 * Created lazily by getInstance and cleared by release; it is only read or written under the
	 * class lock.
	 */
	private static ChapterDownloader instance;

	private ChapterDownloader() {
	}

	public static synchronized ChapterDownloader getInstance() {
		if (instance == null) {
			instance = new ChapterDownloader();
		}
		return instance;
	}

	public static synchronized boolean isIdle() {
		// Having no downloader yet counts as idle, so this check does not create one.
		return instance == null || !instance.isRunning();
	}

	public static synchronized void stopAll() {
		if (instance != null) {
			instance.stop();
		}
	}

	/** Stops the batch and forgets the downloader. */
	public static synchronized void release() {
		stopAll();
		// The next getInstance makes a new downloader, so no field of the old batch is carried
		// over.
		instance = null;
	}

	public final void setBookInfo(long bookId, String bookName, String author, int sourceType) {
		this.bookId = bookId;
		this.bookName = bookName;
		this.source = author;
		this.bookStore = sourceType;
	}

	/** count chapters of the list from index from on (-1: all that follow). */
	public final void startDownload(List<BookMeta.MBookContent> chapters, int count, int from) {
		// start takes from before count, the reverse of this method's parameters.
		start(chapters, from, count);
	}

	public final void setPaused(boolean paused) {
		pause(paused);
	}

	@Override
	final boolean refused(int statusCode, String text) {
		// Only a 401 or 402 that has a body is read as a refusal; anything else, including a 401
		// with no text, sends MSG_FAILED.
		if ((statusCode == 401 || statusCode == 402) && text != null) {
			// The body is expected to be a JSON object whose url member is a string.
			JsonObject refusal = JsonParser.parseString(text).getAsJsonObject();
			// A 401 maps to MSG_LOGIN and a 402 to MSG_ORDER, and each carries the page address as
			// the message object.
			send(statusCode == 401 ? MSG_LOGIN : MSG_ORDER, 0, 0, refusal.get("url").getAsString());
		} else {
			send(MSG_FAILED, 0, 0, null);
		}
		// Every path answers false, so no refusal is reported as dealt with here.
		return false;
	}
}
