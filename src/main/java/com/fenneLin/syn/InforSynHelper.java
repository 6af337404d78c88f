/*
 * Uploads and downloads of reading records run as tasks on one worker thread, so they happen in
 * the order asked and never overlap, and their results come back to the main thread through the
 * handler. A download is cached in downloaded with handedOut as a page cursor, so repeated
 * getBookCategoryDetail calls page through one download until force or another category starts a
 * new one. A successful sign-in, init and each saved read record trigger syncUp, which reads the
 * shelf on the calling thread and merges on the worker.
 */
package com.fenneLin.syn;

import android.os.Handler;
import android.os.Looper;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookReadedRecord;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.InfoSynResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the account's information on the cloud disk: the reading records (what was read, of which
 * category, when) go up after each sign-in to the disk and come back down page by page; the
 * avatar goes up and its link becomes the user's portrait.
 */
public class InforSynHelper implements FileSynHelper.MLoginObserver {

	/** Told the answer of getBookCategoryDetail, on the main thread. */
	public interface InforSynListener {
		void onInforSynResponse(InfoSynResponse rsp);
	}

	static final String KRecordsPath = FileSynHelper.KYunRoot + "/.sync/readrecords.json";
	static final String KAvatarPath = FileSynHelper.KYunRoot + "/.user/avatar.jpg";
	static final int KPageSize = 20;

	private static InforSynHelper instance;

	/**
	 * One thread, so ReadRecordsStore's shared cache file and the disk's records file are never
	 * used by two tasks at once.
	 */
	final ExecutorService worker = Executors.newSingleThreadExecutor();
	final Handler handler = new Handler(Looper.getMainLooper());
	/* Records of the last download (of downloadedCategory), and how many were handed out. */
	List<BookReadedRecord> downloaded;
	String downloadedCategory;
	int handedOut;

	/**
	 * Starts the helper (at the application's start) and syncs the records up when signed in; the
	 * reader calls it again whenever it saves a read record.
	 */
	public static synchronized void init() {
		InforSynHelper helper = getInstance();
		// Without a cloud disk sign-in nothing is synced now; the observer added by getInstance
		// syncs once a sign-in succeeds.
		if (FileSynHelper.getInstance().isLogin(null))
			helper.syncUp();
	}

	public static synchronized InforSynHelper getInstance() {
		if (instance == null) {
			instance = new InforSynHelper();
			// Registered once, when the instance is created.
			FileSynHelper.getInstance().addLoginOvserver(instance);
		}
		return instance;
	}

	/** Stops the helper (at the application's exit). */
	public static synchronized void destory() {
		if (instance != null) {
			// Interrupts the running task and drops queued ones; a later getInstance makes a new
			// helper with a new worker.
			instance.worker.shutdownNow();
			instance = null;
		}
	}

	/** The shelf's books as reading records: started when last read, finished at 100%. */
	static List<BookReadedRecord> localRecords() {
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		Config.getAllBooks(books, new ArrayList<BookShelfItem>(), null);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<BookReadedRecord> records = new ArrayList<BookReadedRecord>();
		for (BookShelfItem item : books) {
			BookReadedRecord r = new BookReadedRecord();
			r.iBookName = item.iName;
			r.iCategory = item.iCategory;
			try {
				// An empty, missing or unparsable last-read time gives 0, which sorts the record
				// last.
				r.iStartTime = item.iLastRead != null && item.iLastRead.length() > 0 ? format.parse(item.iLastRead).getTime() : 0;
			} catch (ParseException e) {
				r.iStartTime = 0;
			}
			// A finished book's finish time is its last-read time; an unfinished book or an
			// unknown percent gives 0.
			r.iFinishTime = item.iReadPercentRaw != null && item.iReadPercentRaw >= 100 ? r.iStartTime : 0;
			records.add(r);
		}
		return records;
	}

	/** Merges the shelf's records into those on the disk. */
	final void syncUp() {
		// The shelf is read now, on the caller's thread; only the disk work waits for the worker.
		worker.execute(new ReadRecordsUpTask(localRecords()));
	}

	/**
	 * Reading records of a category ("" or null for all), newest first, KPageSize at a time: force
	 * downloads them again and answers the first page, otherwise the next page is answered (an
	 * empty list when there is no more).
	 */
	public void getBookCategoryDetail(String category, boolean force, InforSynListener listener) {
		String key = category == null ? "" : category;
		// A cached download is reused only for the same category; null and "" are the same key.
		if (force || downloaded == null || !key.equals(downloadedCategory))
			worker.execute(new ReadRecordsDownTask(this, key, listener));
		else
			handler.post(new SynResponseTask(listener, nextPage(), null));
	}

	/* Runs on the main thread with a fresh download. */
	final void onRecordsDownloaded(String category, List<BookReadedRecord> records, String error,
			InforSynListener listener) {
		// On an error the earlier download and its cursor stay as they were.
		if (error != null) {
			listener.onInforSynResponse(SynResponseTask.response(null, error));
			return;
		}
		downloaded = records;
		downloadedCategory = category;
		handedOut = 0;
		listener.onInforSynResponse(SynResponseTask.response(nextPage(), null));
	}

	final List<BookReadedRecord> nextPage() {
		// With 45 records the cursor goes 0, 20, 40, 45, and then subList(45, 45) gives an empty
		// page; each page is copied, so pages already handed out never change.
		int end = Math.min(handedOut + KPageSize, downloaded.size());
		List<BookReadedRecord> page = new ArrayList<BookReadedRecord>(downloaded.subList(handedOut, end));
		handedOut = end;
		return page;
	}

	/** Uploads the avatar picture; its link becomes the user's portrait. */
	public void uploadUserAvatar(String avatarPath) {
		worker.execute(new AvatarTask(this, avatarPath));
	}

	/** Takes the portrait link of the avatar on the disk, if one was uploaded. */
	public void updateUserAvatar() {
		worker.execute(new AvatarTask(this, null));
	}

	@Override
	public void OnLogin(boolean success) {
		// Only the current helper syncs; one replaced after destory ignores sign-ins it still
		// hears of.
		if (success && instance == this)
			syncUp();
	}

	@Override
	public void OnLogout() {
	}
}
