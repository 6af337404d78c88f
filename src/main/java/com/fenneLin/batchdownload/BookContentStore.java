/*
 * A singleton that holds one open book at a time. open sets the folder, id and online type, then
 * reloads the chapter list; the instance lock guards that list, because fetches run on other
 * threads. getChapterText reads a stored chapter file. For a missing chapter, loadChapter starts a
 * ChapterFetch, which calls fetch to save the text as the file named by its index and message the
 * handler. Messages go only to a handler that has been set, so setHandler comes before loading.
 */
package com.fenneLin.batchdownload;

import android.database.Cursor;
import android.os.Handler;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.application.MyApplication;
import com.fenneLin.book.TaskResult;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.PriceInfo;
import com.fenneLin.bookstore.RequestType;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.misc.ConnectionHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * The open online book: its contents (stored by Config.SaveOnlineContents) and its chapters,
 * one file a chapter in the book's folder, named by the chapter's index. A chapter not yet in
 * the folder is fetched from its address; the reader is told on its handler: 10000 with the
 * chapter (TaskResult: total chapters, data the index) once it is stored, 11 when it failed, 20005
 * (sign in) or 20007 (the purchase panel, priceInfo) when the server refused a paid chapter.
 */
public final class BookContentStore implements BookTextSource {
	private static BookContentStore instance;

	public long bookId;
	public String bookName = "";
	/** Title the downloads are filed under. */
	public String bookTitle = "";
	/** Chapters the next batch download fetches. */
	public int batchDownCount;

	private String folder;
	private int onlineType;
	private Object source;
	private String author = "";
	private List<BookMeta.MBookContent> contents = new ArrayList<BookMeta.MBookContent>();
	private TextReader reader;
	private Handler handler;
	/** What the store offers for the paid chapter refused last (the purchase panel's options). */
	public PriceInfo priceInfo;
	/** Purchase address waiting for the reader's answer. */
	private String pendingPurchase;

	private BookContentStore() {
		// Created once, so it registers under keys 4 and 5 just once.
		BookTextSources.register(4, this);
		BookTextSources.register(5, this);
	}

	public static synchronized BookContentStore getInstance() {
		if (instance == null)
			instance = new BookContentStore();
		return instance;
	}

	/** Writes a chapter's text to path; the path, or null when it can't be written. */
	public static String saveContent(String path, StringBuilder content) {
		File f = new File(path);
		File dir = f.getParentFile();
		// mkdirs returns false for a folder that already exists, so isDirectory is checked first;
		// only a real failure to create the folder gives null.
		if (dir != null && !dir.isDirectory() && !dir.mkdirs())
			return null;
		try {
			OutputStream out = new FileOutputStream(f);
			try {
				// Any existing file is overwritten, in UTF-8.
				out.write(content.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return f.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Opens the book whose chapter file (or folder) is filePath; its contents are read from the
	 * database, else made of the chapter files found.
	 */
	public synchronized void open(String filePath, int onlineType, Long id, Object source, boolean loaded) {
		File f = new File(filePath);
		// E.g. the file "/sd/X/3" gives folder "/sd/X" and bookName "X"; a folder path is used as
		// it is. A bare name has no parent, so folder is null and no chapter file is ever found.
		this.folder = f.isDirectory() ? f.getAbsolutePath() : f.getParent();
		this.onlineType = onlineType;
		// A null id reads as 0.
		this.bookId = id == null ? 0 : id.longValue();
		this.source = source;
		File dir = new File(folder == null ? "." : folder);
		this.bookName = dir.getName();
		this.bookTitle = bookName;
		reloadContents();
	}

	/** Reads the contents again from the database (or the folder). */
	public synchronized void reloadContents() {
		List<BookMeta.MBookContent> list = new ArrayList<BookMeta.MBookContent>();
		Cursor c = BooksDatabase.getInstance(MyApplication.getInstance()).getReadableDatabase().rawQuery(
				"SELECT title, url, chapter_id, volume FROM " + BooksDatabase.T_CONTENTS
						+ " WHERE bookid=? AND onlinetype=? ORDER BY chapter_index",
				new String[]{String.valueOf(bookId), String.valueOf(onlineType)});
		try {
			while (c.moveToNext()) {
				BookMeta.MBookContent ch = new BookMeta.MBookContent();
				ch.title = c.getString(0);
				ch.iChapterUrl = c.getString(1);
				ch.chapterId = c.getInt(2);
				ch.volume = c.getString(3);
				// chapterIndex is the row's position in the list, not the stored chapter_index.
				ch.chapterIndex = list.size();
				list.add(ch);
			}
		} finally {
			c.close();
		}
		if (list.isEmpty()) {
			// Counts chapter files from 0 and stops at the first gap: files 0, 1 and 3 give two
			// chapters, each titled from its 1-based number.
			for (int i = 0; chapterFile(i) != null; i++) {
				BookMeta.MBookContent ch = new BookMeta.MBookContent();
				ch.title = "第" + (i + 1) + "章";
				ch.chapterIndex = i;
				list.add(ch);
			}
		}
		// The list is replaced whole, so a copy taken earlier by getChapterList never changes.
		contents = list;
	}

	// the stored file of chapter i: named i, with or without an extension
	private File chapterFile(int i) {
		if (folder == null)
			return null;
		// The bare index is tried first; fetch saves chapters under that name.
		File f = new File(folder, String.valueOf(i));
		if (f.isFile())
			return f;
		File[] files = new File(folder).listFiles();
		if (files != null) {
			String prefix = i + ".";
			for (File x : files) {
				// For i 1 the prefix is "1.": "1.txt" matches, "10.txt" does not start with it,
				// and "1.txt.bak" is refused for its second '.'.
				if (x.isFile() && x.getName().startsWith(prefix) && x.getName().indexOf('.', prefix.length()) < 0)
					return x;
			}
		}
		return null;
	}

	public void setReader(TextReader reader) {
		this.reader = reader;
		// the book's own name: the folder's is the name as buildOnlineCachePath escaped it
		if (reader != null && reader.getBookName().length() > 0) {
			bookName = reader.getBookName();
			bookTitle = bookName;
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Contents handed over by the contents screen. */
	public synchronized void setContents(List<BookMeta.MBookContent> list) {
		// A null list is ignored; otherwise the list is copied, so later changes by the caller
		// don't reach the store.
		if (list != null)
			contents = new ArrayList<BookMeta.MBookContent>(list);
	}

	public synchronized List<BookMeta.MBookContent> getChapterList() {
		return new ArrayList<BookMeta.MBookContent>(contents);
	}

	public String getAuthor() {
		return author;
	}

	/** Key of the book's source, as the downloads file it. */
	public String getSourceKey() {
		// String.valueOf of the source, or of the online type when there is no source.
		return source == null ? String.valueOf(onlineType) : String.valueOf(source);
	}

	/** Index of the chapter at url, or -1. */
	public synchronized int indexOfUrl(String url) {
		for (int i = 0; i < contents.size(); i++) {
			// A null url never matches, so the result is -1.
			if (url != null && url.equals(contents.get(i).iChapterUrl))
				return i;
		}
		return -1;
	}

	/** A purchase page of the store is to be shown before the chapter can be read. */
	public void openPurchaseUrl(String url) {
		pendingPurchase = url;
		// Message 20006 carries a TaskResult whose data is {current chapter index, url}; without a
		// reader the index is 0.
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(20006, result(new Object[]{reader == null ? 0 : currentChapter(), url})));
	}

	private int currentChapter() {
		return reader == null ? 0 : reader.getBookmarkRecord().chapterIndex;
	}

	/** The purchase waiting was dropped. */
	public void cancelPending() {
		pendingPurchase = null;
	}

	/** The reader's answer to a purchase: a cancel drops it, and the reader is told. */
	public void reportResult(RequestType type) {
		// Only a cancel is handled; any other answer leaves the pending purchase set.
		if (type == RequestType.CANCEL) {
			pendingPurchase = null;
			if (handler != null)
				handler.sendEmptyMessage(20012);
		}
	}

	private TaskResult result(Object data) {
		TaskResult r = new TaskResult();
		// total is the chapter count at the moment the message is built.
		r.total = getChapterCount();
		r.data = data;
		return r;
	}

	@Override
	public synchronized int getChapterCount() {
		return contents.size();
	}

	@Override
	public synchronized String getChapterTitle(int index) {
		// An index out of range, or a null title, gives an empty title.
		return index >= 0 && index < contents.size() && contents.get(index).title != null ? contents.get(index).title : "";
	}

	@Override
	public String getChapterText(int index) {
		File f = chapterFile(index);
		if (f == null)
			return null;
		try {
			// Read whole as UTF-8; null when no file is stored or reading fails.
			return normalize(new String(readAll(new FileInputStream(f)), "UTF-8"));
		} catch (IOException e) {
			return null;
		}
	}

	private static String normalize(String s) {
		// "\r\n" is replaced first, else it would become two line breaks: "a\r\nb\rc" gives
		// "a\nb\nc".
		return s.replace("\r\n", "\n").replace('\r', '\n');
	}

	/** Fetches chapter index when it is not stored; the handler hears when it is there. */
	public void loadChapter(int index, boolean sync) {
		// A stored chapter is answered at once with 10000, on the caller's thread.
		if (chapterFile(index) != null) {
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(10000, result(Integer.valueOf(index))));
			return;
		}
		String url;
		// Read under the lock because setContents or reloadContents may replace the list at the
		// same time.
		synchronized (this) {
			url = index >= 0 && index < contents.size() ? contents.get(index).iChapterUrl : null;
		}
		// An index out of range, or a chapter without an address, fails with 11.
		if (url == null) {
			if (handler != null)
				handler.sendEmptyMessage(11);
			return;
		}
		ChapterFetch fetch = new ChapterFetch(this, index, url);
		// With sync the fetch runs on this thread; otherwise each call starts its own thread.
		if (sync)
			fetch.run();
		else
			new Thread(fetch, "ChapterFetch").start();
	}

	/** Downloads the chapter at url into the book's folder (off the UI thread). */
	void fetch(int index, String url) {
		try {
			HttpURLConnection conn = ConnectionHelper.open(url);
			try {
				int code = conn.getResponseCode();
				// With no handler, a 401 or 402 skips this branch, throws below, and no message is
				// sent.
				if ((code == 401 || code == 402) && handler != null) {
					// refused: sign in (20005) on the page the answer names, or (20007) the
					// purchase panel with what the store offers the signed-in reader
					JsonObject answer = JsonParser.parseString(new String(readAll(conn.getErrorStream()), "UTF-8"))
							.getAsJsonObject();
					// priceInfo is replaced from the error body for both codes, and the answer's
					// "url" becomes the page in the data {index, page}.
					priceInfo = new Gson().fromJson(answer, PriceInfo.class);
					String page = answer.get("url").getAsString();
					handler.sendMessage(handler.obtainMessage(code == 401 ? 20005 : 20007,
							result(new Object[]{Integer.valueOf(index), page})));
					return;
				}
				if (code != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + code);
				byte[] data = readAll(conn.getInputStream());
				// Saved under the bare index, the name chapterFile tries first.
				String path = saveContent(new File(folder, String.valueOf(index)).getAbsolutePath(),
						new StringBuilder(new String(data, "UTF-8")));
				if (path == null)
					throw new IOException("not stored");
			} finally {
				conn.disconnect();
			}
			// 10000 is sent only after a successful save and disconnect; a non-200 status or a
			// failed save ends in 11 instead.
			if (handler != null)
				handler.sendMessage(handler.obtainMessage(10000, result(Integer.valueOf(index))));
		} catch (IOException e) {
			if (handler != null)
				handler.sendEmptyMessage(11);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Reads until read returns -1; the stream is closed even when reading fails.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
