/*
 * Each start method first makes its callback the one current shelf, then either reads the shelf's
 * online books from Config or builds a request for HttpManager. Answers come back through the
 * listeners passed with the requests and leave through deliver or a posted StartupResultTask. A
 * cover download of a default book is tracked in covers from downloadCover until coverDone, and
 * the views that ask for that cover in between are queued there and given the bitmap once it is
 * decoded.
 */
package com.fenneLin.startup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.record.ReadRecord;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The work the shelf starts once it shows: the check of its online books for new chapters (the
 * store's /store/books answer, handed on as type 4), the upload of the reading progress of those
 * books for the signed-in user (POST /user/records), the welcome notice of the online parameters
 * (type 1), and on a nearly empty shelf the server's default books (GET /store/defaultbooks, a
 * list of MOnlineBookDetailInfo), which are put on the shelf (type 5) while their covers download.
 * Shelf views that show one of those covers while it downloads wait for it here.
 */
public final class StartupTasks {
	/**
	 * Ids given to the HttpRequests built here, one for each kind of request.
	 */
	static final int REQUEST_DEFAULT_BOOKS = 9201;
	static final int REQUEST_RECORDS = 9202;
	static final int REQUEST_COVER = 9203;

	/**
	 * The single shelf that results go to; every start method replaces it, and while it is null
	 * results are dropped.
	 */
	static StartupCallback callback;
	/** Cover downloads under way: cover URL to the views waiting for it. */
	static final Map<String, List<ImageView>> covers = new HashMap<String, List<ImageView>>();
	/**
	 * Bound to the main looper, so posted results run on the UI thread.
	 */
	static final Handler handler = new Handler(Looper.getMainLooper());
	static final Gson gson = new Gson();

	private StartupTasks() {
	}

	public static void startUpdateCheck(StartupCallback cb) {
		callback = cb;
		// Ids are joined with commas: books 12 and 34 give "12,34". With no online books no
		// request is made.
		StringBuilder ids = new StringBuilder();
		for (BookShelfItem item : onlineBooks()) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(item.iBookId);
		}
		if (ids.length() > 0) {
			BookStoreManager.getInstance().requestBook(ids.toString(), new ChapterUpdateListener());
		}
	}

	public static void startRecordSync(StartupCallback cb) {
		callback = cb;
		// Nothing is uploaded for a signed-out user.
		if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
			return;
		}
		JsonArray records = new JsonArray();
		for (BookShelfItem item : onlineBooks()) {
			JsonObject record = new JsonObject();
			record.addProperty("bookId", item.iBookId);
			record.addProperty("bookstore", item.iOnlineType);
			record.addProperty("chapter", item.iCurrentCharpter);
			record.addProperty("percent", item.iReadPercent);
			records.add(record);
		}
		// The request has no listener, so the server's answer is not looked at here.
		HttpRequest request = new HttpRequest(REQUEST_RECORDS, ConnectionHelper.getServerUrl()
				+ "/user/records", HttpMethod.METHOD_POST, null);
		request.addParam("user", String.valueOf(InforSyn.getInstance().getUser().getUserId()));
		request.addParam("records", records.toString());
		HttpManager.getInstance().enqueue(request);
	}

	public static void startNoticeCheck(StartupCallback cb) {
		callback = cb;
		// Nothing is fetched: a result with no data is posted to the main thread, and
		// StartupResultTask drops it if the shelf was cancelled meanwhile.
		handler.post(new StartupResultTask(cb, 1, null));
	}

	public static void addDefaultBooks(StartupCallback cb) {
		callback = cb;
		HttpRequest request = new HttpRequest(REQUEST_DEFAULT_BOOKS, ConnectionHelper.getServerUrl()
				+ "/store/defaultbooks", HttpMethod.METHOD_GET, new DefaultBooksListener());
		HttpManager.getInstance().enqueue(request);
	}

	/**
	 * The shelf is gone: its results are no longer delivered.
	 */
	public static void cancel(StartupCallback cb) {
		// Only the registered shelf can clear itself, so an old shelf closing after a new one
		// started leaves the new one's callback in place.
		if (callback == cb) {
			callback = null;
		}
	}

	/**
	 * The signed-in user changed: the progress goes to the new account.
	 */
	public static void refreshState() {
		// Sends the upload again for the shelf still registered; with no shelf nothing is sent.
		if (callback != null) {
			startRecordSync(callback);
		}
	}

	public static void clear() {
		callback = null;
		// Views waiting for covers are dropped; a download that still ends updates its record in
		// coverDone but shows the picture nowhere.
		covers.clear();
	}

	/**
	 * True while a default book's cover is downloading from this address.
	 */
	public static boolean canHandle(String coverUrl) {
		return covers.containsKey(coverUrl);
	}

	public static boolean contains(String coverUrl) {
		return canHandle(coverUrl);
	}

	/**
	 * The view gets the cover once its download is done.
	 */
	public static void loadCover(String coverUrl, ImageView view) {
		List<ImageView> views = covers.get(coverUrl);
		// Ignored when no download for this URL is under way, and a view asked for twice is queued
		// once.
		if (views != null && !views.contains(view)) {
			views.add(view);
		}
	}

	public static void submit(String coverUrl, ImageView view) {
		loadCover(coverUrl, view);
	}

	static List<BookShelfItem> onlineBooks() {
		List<BookShelfItem> items = new ArrayList<BookShelfItem>();
		// Only the first list that getAllBooks fills is read here.
		Config.getAllBooks(items, new ArrayList<BookShelfItem>(), null);
		List<BookShelfItem> online = new ArrayList<BookShelfItem>();
		for (BookShelfItem item : items) {
			// Online books have a store type other than 0 and a book id other than "0"; local
			// books are left out of both the chapter check and the upload.
			if (item.iOnlineType != 0 && !"0".equals(item.iBookId)) {
				online.add(item);
			}
		}
		return online;
	}

	static void deliver(int type, Object data) {
		// With no registered shelf the result is dropped.
		if (callback != null) {
			callback.onStartupResult(type, data);
		}
	}

	/**
	 * Puts the default books on the shelf and starts their cover downloads.
	 */
	static void addBooks(List<BookMeta.MOnlineBookDetailInfo> books) {
		boolean added = false;
		for (BookMeta.MOnlineBookDetailInfo book : books) {
			ReadRecord rec = new ReadRecord();
			rec.iType = 5;
			rec.iOnlineType = book.iBookStore;
			rec.iSubType = 2;
			rec.iGroupId = Integer.MAX_VALUE;
			// The path is that of the chapter file built from the book's id, store, format and
			// name.
			rec.iPath = Ydx_BsBookDetail_v2.buildChapterFilePath(book.iBid, book.iBookStore,
					book.format, book.iBookName);
			String coverUrl = book.iCoverUrl;
			// The cover URL is taken off the book before it is stored, so the record is saved
			// without it; the URL itself feeds the download, whose file path is written into the
			// record once it is done.
			book.iCoverUrl = null;
			long[] ids = Config.AddReadRecord(-1L, rec, book);
			// Only a first id of -10 starts a cover download and marks the batch for a type 5
			// result; ids[2] is the record id that the cover file is later written to.
			if (ids[0] == -10) {
				added = true;
				if (coverUrl != null && coverUrl.length() > 0) {
					downloadCover(ids[2], book.iBid, coverUrl);
				}
			}
		}
		// One type 5 result for the whole batch, and none if no book was added.
		if (added) {
			deliver(5, null);
		}
	}

	static void downloadCover(long recordId, long bookId, String coverUrl) {
		// Registered before the request is queued so that canHandle is true and views can queue
		// while it downloads; the URL and record id travel on the request to the listener.
		covers.put(coverUrl, new ArrayList<ImageView>());
		HttpRequest request = new HttpRequest(REQUEST_COVER, coverUrl, HttpMethod.METHOD_GET,
				new CoverDownloadListener(), coverUrl, Long.valueOf(recordId));
		// The file is saved under the cover cache path of the book id.
		request.setSavePath(AppUtils.getCoverCachePath(String.valueOf(bookId), 0));
		HttpManager.getInstance().enqueue(request);
	}

	/**
	 * A cover download ended: the record gets the file and the waiting views the picture.
	 */
	static void coverDone(String coverUrl, long recordId, String path) {
		// The entry is removed in every case, so a failed download (null path) ends the wait too
		// and its views keep what they show.
		List<ImageView> views = covers.remove(coverUrl);
		if (path == null) {
			return;
		}
		Config.UpdateReadRecord(recordId, path);
		// Decoded once and set on every queued view; a file that does not decode still updates the
		// record but shows nothing.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null && views != null) {
			for (ImageView view : views) {
				view.setImageBitmap(bitmap);
			}
		}
	}
}
