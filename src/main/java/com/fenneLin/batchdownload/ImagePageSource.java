/*
 * Opening, the chapter list, the author and the reader and handler are all passed through to the
 * BookContentStore singleton, whose id and name are copied at open. The reading check runs in two
 * steps: load checks the URL on the caller's thread and starts a worker, and fetch judges the
 * answer by its HTTP status alone. A rejection always posts message 20010 to the handler. An
 * acceptance has the store load the reader's current chapter with true.
 */
package com.fenneLin.batchdownload;

import android.os.Handler;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.misc.ConnectionHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * An online book of the mobile bookstore (the reader's bookType 1). Its contents and chapters
 * are kept by BookContentStore, as for the other online books; this adds the store's own steps:
 * its sign-in (getLoginType) and the answer pages of its reading check (load).
 */
public final class ImagePageSource {
	private static ImagePageSource instance;

	/**
	 * Copied from the store at open; bookName is copied again in setReader.
	 */
	public long bookId;
	public String bookName = "";
	/** Chapters the next batch download fetches. */
	public int batchDownCount;
	/**
	 * The bookType passed to open, returned by getSourceType.
	 */
	private int sourceType;
	private TextReader reader;
	private Handler handler;

	private ImagePageSource() {
	}

	public static synchronized ImagePageSource getInstance() {
		if (instance == null)
			instance = new ImagePageSource();
		return instance;
	}

	/** Opens the book whose chapter file (or folder) is filePath. */
	public synchronized void open(String filePath, int bookType, Integer id, Object source) {
		BookContentStore store = BookContentStore.getInstance();
		// An Integer id is widened to Long, and null stays null.
		store.open(filePath, bookType, id == null ? null : Long.valueOf(id.longValue()), source, false);
		bookId = store.bookId;
		bookName = store.bookName;
		sourceType = bookType;
	}

	/**
	 * The same reader and handler are passed on to the store, so both classes use one pair.
	 */
	public void setReader(TextReader reader) {
		this.reader = reader;
		BookContentStore.getInstance().setReader(reader);
		bookName = BookContentStore.getInstance().bookName;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
		BookContentStore.getInstance().setHandler(handler);
	}

	public String getAuthor() {
		return BookContentStore.getInstance().getAuthor();
	}

	public int getSourceType() {
		return sourceType;
	}

	public List<BookMeta.MBookContent> getChapterList() {
		return BookContentStore.getInstance().getChapterList();
	}

	/** How the store asks for a sign-in: 1, through its web page (Cmcc_Login). */
	public int getLoginType() {
		return 1;
	}

	/**
	 * Sends the answer of the reading check (the page at url). Accepted, the chapter is loaded
	 * again; refused, the reader is told (20010) and asks again.
	 */
	public void load(String url) {
		// Only strings starting with http are fetched; anything else is refused at once, on the
		// calling thread, with the same 20010 message as a rejected answer.
		if (url == null || url.length() == 0 || !url.startsWith("http")) {
			if (handler != null)
				handler.sendEmptyMessage(20010);
			return;
		}
		new Thread(new ImagePageLoadTask(this, url), "ImagePageLoad").start();
	}

	void fetch(String url) {
		boolean ok;
		try {
			// Only a 200 status counts as accepted, and the response body is never read; an
			// IOException counts as refused.
			HttpURLConnection conn = ConnectionHelper.open(url);
			try {
				ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			ok = false;
		}
		if (!ok) {
			if (handler != null)
				handler.sendEmptyMessage(20010);
			return;
		}
		// With no reader set, chapter 0 is loaded; handler messages go out from this worker
		// thread.
		int chapter = reader == null ? 0 : reader.getBookmarkRecord().chapterIndex;
		BookContentStore.getInstance().loadChapter(chapter, true);
	}
}
