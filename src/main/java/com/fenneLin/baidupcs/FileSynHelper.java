/*
 * A singleton between the screens and BaiduPCS. Disk calls and sign-in run one at a time, in
 * order, on a single worker thread as PCSCallTask and PCSSignInTask. Their results come back
 * through handler on the main thread as PCSResultTask and LoginNotifyTask, which call deliver and
 * notifyLogin. Transfers are queued on BookCacheManager, which calls this helper back as its
 * TransferListener; each TransferTask carries its BookSynTask in tag. Delegates and observers sit
 * in copy-on-write lists, so one can be added or removed during a notification without disturbing
 * it.
 */
package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.activityComm.Activity_BaiduYunSearch;
import com.fenneLin.activityComm.MenuFragment;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.cache.BookCacheManager;
import com.fenneLin.config.Config;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.entity.User;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.transfer.TransferListener;
import com.fenneLin.transfer.TransferTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Books on the cloud disk: sign-in, listing and searching the app's folder there, uploading shelf
 * books, downloading books and fonts, deleting. Results reach the delegates and observers on the
 * main thread.
 */
public class FileSynHelper implements TransferListener {

	/** The app's folder on the disk. */
	public static final String KYunRoot = "/apps/ibook/焦糖";

	/** Told the result of a sign-in to the disk, and of signing out. */
	public interface MLoginObserver {
		void OnLogin(boolean success);

		void OnLogout();
	}

	/** Told the results of the disk calls and of the transfers. */
	public interface FileSynDelegate {
		void onMakeDirFinish(boolean ok, Object result);

		void onSearchFilesFinish(boolean ok, List<BookSynTask> tasks);

		void onGetUserStorageInfo(long used, long total);

		/** files is null when the disk has no file at path. */
		void onGetFileInfoFinish(String path, List<PCSFile> files);

		void onGetYunBooksFinish(boolean ok, List<BookSynTask> tasks);

		void onDeleteFinish(boolean ok, List<BookSynTask> tasks);

		void onSynFilish(BookSynTask task);

		void onSynFail(BookSynTask task);

		void onUpdateProgress(BookSynTask task);
	}

	/** A book (or folder) of the disk, and its transfer when one runs. */
	public static class BookSynTask {
		public Book book;
		public int type;
		/** Shelf record of the book, or 0. */
		public long uniqueId;
		public long completeFileSize;
		public long totalFileSize;
		/**
		 * Set by queue; the TransferTask's tag points back here, so transfer callbacks find this
		 * task.
		 */
		TransferTask transfer;

		public BookSynTask(Book book) {
			this.book = book;
			// Starts at the book's size; progress callbacks replace it with the transfer's total.
			this.totalFileSize = book.getFilesize();
		}
	}

	private static FileSynHelper instance;

	/**
	 * Package-private so PCSCallTask can post its results to the main thread.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single thread, so disk calls and sign-ins run strictly in the order submitted, never at
	 * the same time.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final List<FileSynDelegate> delegates = new CopyOnWriteArrayList<FileSynDelegate>();
	private final List<MLoginObserver> loginObservers = new CopyOnWriteArrayList<MLoginObserver>();
	/** Told once, about the next sign-in only. */
	private final List<MLoginObserver> pendingObservers = new CopyOnWriteArrayList<MLoginObserver>();
	/**
	 * Set by each loginBaiduYun and read when its result arrives; a later call overrides one still
	 * running.
	 */
	private boolean showLoginToast;

	public static synchronized FileSynHelper getInstance() {
		if (instance == null)
			instance = new FileSynHelper();
		return instance;
	}

	// ---------------------------------------------------------------- sign-in

	/**
	 * Opens the account sign-in page (CommonLogin); host (an activity, a fragment, a view or a
	 * context) gets the page's result under requestCode when it can take one (requestCode >= 0).
	 */
	public void login(Object host, String scope, int requestCode) {
		// A host that is none of Fragment, View or Context throws ClassCastException here.
		Context context = host instanceof Fragment ? ((Fragment) host).getActivity()
				: host instanceof View ? ((View) host).getContext() : (Context) host;
		Intent intent = new Intent();
		intent.setClassName(context, "com.fenneLin.activityComm.CommonLogin");
		intent.putExtra("scope", scope);
		intent.putExtra("default_intent_key", requestCode);
		// A fragment host gets the result in its own onActivityResult: requestCode 5 from a
		// fragment goes through the fragment, not its activity.
		if (requestCode >= 0 && host instanceof Fragment) {
			((Fragment) host).startActivityForResult(intent, requestCode);
		} else if (requestCode >= 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// Starting an activity from a non-activity context, such as the application, requires
			// FLAG_ACTIVITY_NEW_TASK, and no result can come back then.
			if (!(context instanceof Activity))
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public void login(Context context, String scope) {
		// -1 never asks for a result.
		login(context, scope, -1);
	}

	/** Signs in to the cloud disk (the plain stand-in sign-in) under the last user name. */
	public void loginBaiduYun(Activity activity, boolean silent) {
		BaiduPCS.OauthClient client = BaiduPCS.getInstance(activity).getOauthClient();
		// Set on the first sign-in; later calls reuse the same listener.
		if (client.getAuthListener() == null)
			client.initAuthListener(activity);
		showLoginToast = !silent;
		// Signs in under the user name saved by the last successful sign-in, or "reader" before
		// any.
		worker.execute(new PCSSignInTask(client, Config.GetString(BaiduPCS.KUserKey, "reader")));
	}

	/** Stays registered: told of every sign-in and sign-out. */
	public void addLoginOvserver(MLoginObserver observer) {
		// contains compares with equals, so registering twice has no effect.
		if (!loginObservers.contains(observer))
			loginObservers.add(observer);
	}

	/** Told of the next sign-in's result only. */
	public void addBaiduYunLoginOvserver(MLoginObserver observer) {
		if (!pendingObservers.contains(observer))
			pendingObservers.add(observer);
	}

	public boolean isLogin(Context context) {
		// Signed in means only that a non-empty token is stored; the context is not consulted.
		return BaiduPCS.token().length() > 0;
	}

	public String getBaiduUserName() {
		return isLogin(null) ? Config.GetString(BaiduPCS.KUserKey, "") : "";
	}

	/** Called by the sign-in's listener, on any thread. */
	void onSignedIn(Bundle values) {
		String token = values.getString("access_token");
		boolean ok = token != null && token.length() > 0;
		if (ok) {
			// The token is stored before the notification is posted, so isLogin is already true
			// when OnLogin(true) runs.
			Config.PutString(BaiduPCS.KTokenKey, token);
			if (values.getString("user_name") != null)
				Config.PutString(BaiduPCS.KUserKey, values.getString("user_name"));
		}
		handler.post(new LoginNotifyTask(this, ok ? 1 : 0));
	}

	void onSignInFailed(String message) {
		// The message is dropped; observers hear only OnLogin(false).
		handler.post(new LoginNotifyTask(this, 0));
	}

	/* result: 1 signed in, 0 failed, -1 signed out */
	final void notifyLogin(int result) {
		// A sign-out reaches only the permanent observers; the pending ones wait for the next
		// sign-in.
		if (result < 0) {
			for (MLoginObserver o : loginObservers)
				o.OnLogout();
			return;
		}
		if (showLoginToast)
			Toast.makeText(MyApplication.getInstance(), result == 1 ? "网盘登录成功" : "网盘登录失败", Toast.LENGTH_SHORT).show();
		for (MLoginObserver o : loginObservers)
			o.OnLogin(result == 1);
		// The list is copied and cleared before calling out, so an observer that registers again
		// inside OnLogin stays pending for the next sign-in.
		List<MLoginObserver> once = new ArrayList<MLoginObserver>(pendingObservers);
		pendingObservers.clear();
		for (MLoginObserver o : once)
			o.OnLogin(result == 1);
	}

	/**
	 * Signs out of the cloud disk, and of the account too when clearAccount; the login observers
	 * hear OnLogout.
	 */
	public void logout(boolean clearAccount, boolean showToast) {
		// Cleared at once, so isLogin is false before the observers hear OnLogout.
		Config.PutString(BaiduPCS.KTokenKey, "");
		if (clearAccount) {
			InforSyn.getInstance().setUser(new User());
			// the menu shows the signed-out user, as CommonLogin tells it of a sign-in
			if (MenuFragment.getInstance() != null)
				MenuFragment.getInstance().onLogout();
		}
		if (showToast)
			Toast.makeText(MyApplication.getInstance(), "已退出登录", Toast.LENGTH_SHORT).show();
		handler.post(new LoginNotifyTask(this, -1));
	}

	// ---------------------------------------------------------------- disk calls

	public void addDelegate(FileSynDelegate delegate) {
		// Duplicates by equals are ignored; a removal during a callback does not disturb the
		// iteration in progress.
		if (!delegates.contains(delegate))
			delegates.add(delegate);
	}

	public void removeDelegate(FileSynDelegate delegate) {
		delegates.remove(delegate);
	}

	/** Lists the app's folder; onGetYunBooksFinish. */
	public void getYunBooks() {
		worker.execute(new PCSCallTask(this, PCSCallTask.OP_YUN_BOOKS, KYunRoot));
	}

	/** Searches the app's folder by name; onSearchFilesFinish. */
	public void searchFiles(String keyword) {
		worker.execute(new PCSCallTask(this, PCSCallTask.OP_SEARCH, keyword));
	}

	/** onGetUserStorageInfo. */
	public void getUserStorageInfo() {
		// On failure delegates hear nothing, because deliver skips OP_STORAGE when the call did
		// not succeed.
		worker.execute(new PCSCallTask(this, PCSCallTask.OP_STORAGE, null));
	}

	/** Deletes the books' files on the disk; onDeleteFinish. */
	public void deleteYunBooks(List<BookSynTask> tasks) {
		// All the books go in one delete request, and delegates get back this same list.
		worker.execute(new PCSCallTask(this, PCSCallTask.OP_DELETE, tasks));
	}

	/** The book the disk file downloads to: fonts into the fonts folder, books into the download folder. */
	static Book bookOf(PCSFile f) {
		String name = f.getName();
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// E.g. "A.TTF" lowercases to end in ".ttf" and goes to sdcard/iBook/fonts/A.TTF; other
		// names go to the syspref_downloadpath setting, by default sdcard/iBook/downbooks/.
		String dir = name.toLowerCase().endsWith(".ttf") ? sdcard + "/iBook/fonts/"
				: Config.GetString("syspref_downloadpath", sdcard + "/iBook/downbooks/");
		// File(dir, name) adds the separator, so a download path without a trailing slash still
		// works.
		return new Book(new File(dir, name).getAbsolutePath(), f.path, f.size, f.isDir, f.mtime);
	}

	/* Runs on the main thread with the result of a PCSCallTask. */
	final void deliver(int op, boolean ok, Object arg, Object result) {
		// On failure result is null, so the list callbacks get false and a null list; a delete
		// passes back the tasks it was given, whatever the outcome.
		for (FileSynDelegate d : delegates) {
			switch (op) {
			case PCSCallTask.OP_YUN_BOOKS:
				d.onGetYunBooksFinish(ok, (List<BookSynTask>) result);
				break;
			case PCSCallTask.OP_SEARCH:
				d.onSearchFilesFinish(ok, (List<BookSynTask>) result);
				break;
			case PCSCallTask.OP_STORAGE:
				if (ok)
					d.onGetUserStorageInfo(((long[]) result)[0], ((long[]) result)[1]);
				break;
			case PCSCallTask.OP_DELETE:
				d.onDeleteFinish(ok, (List<BookSynTask>) arg);
				break;
			default:
				break;
			}
		}
	}

	/** A link to the disk file that opens without signing in. */
	public String getCloudLink(String path) {
		return BaiduPCS.shareLink(path);
	}

	/** Opens the cloud books to pick from (from the shelf group groupId's add menu). */
	public void showYunBook(int groupId) {
		ActivityStackManager.getInstance();
		ActivityStackManager.startTopActivityByClass(Activity_BaiduYunSearch.class, new Bundle());
	}

	// ---------------------------------------------------------------- transfers

	private void queue(BookSynTask task, int direction, String localPath, String remotePath) {
		// The two tasks point at each other: tag lets the callbacks find the BookSynTask, and
		// transfer lets RapidUpload set the hashes.
		TransferTask t = new TransferTask(direction, localPath, remotePath);
		t.totalSize = task.totalFileSize;
		t.uniqueId = task.uniqueId;
		t.tag = task;
		task.transfer = t;
		BookCacheManager manager = BookCacheManager.getInstance();
		// Registered before the transfer is added, so this helper is already a listener when it is
		// queued.
		manager.register(this);
		manager.add(t);
	}

	/** Uploads the books into the app's folder, replacing files of the same name. */
	public void uploadBooks(boolean showToast, Book... books) {
		// Each book gets a new BookSynTask that the caller never sees, so its progress arrives
		// only through the delegates.
		for (Book book : books)
			queue(new BookSynTask(book), TransferTask.UPLOAD, book.getLocalFullPath(), book.getRemoteFullPath());
		if (showToast && books.length > 0)
			Toast.makeText(MyApplication.getInstance(), "开始上传" + books.length + "本书", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores at remotePath a copy of a file the disk holds already, named by its MD5s, CRC32 and
	 * size; onSynFilish or onSynFail.
	 */
	public void RapidUpload(String contentMd5, String sliceMd5, String crc32, String remotePath, long size) {
		BookSynTask task = new BookSynTask(new Book("", remotePath, size, false, 0));
		queue(task, TransferTask.RAPID_UPLOAD, "", remotePath);
		// The hashes travel on the TransferTask, set after queue has created it.
		task.transfer.md5 = contentMd5;
		task.transfer.sliceMd5 = sliceMd5;
		task.transfer.crc32 = crc32;
	}

	/** True when the task's file is downloading or waiting to. */
	public boolean isContainTast(BookSynTask task) {
		// Matched by remote path and by direction, so an upload of the same file does not count.
		return BookCacheManager.getInstance().contains(task.book.getRemoteFullPath(), TransferTask.DOWNLOAD);
	}

	/** Downloads the task's file to its local path; false when it is queued already. */
	public boolean download(BookSynTask task) {
		if (isContainTast(task))
			return false;
		queue(task, TransferTask.DOWNLOAD, task.book.getLocalFullPath(), task.book.getRemoteFullPath());
		return true;
	}

	@Override
	public void onDownloadUpdate(TransferTask info) {
		onUploadUpdate(info);
	}

	@Override
	public void onUploadUpdate(TransferTask info) {
		// A transfer whose tag is not a BookSynTask was not queued by this helper and is ignored.
		if (!(info.tag instanceof BookSynTask))
			return;
		BookSynTask task = (BookSynTask) info.tag;
		// Copied into the task so delegates can read progress from it; one method serves both
		// directions.
		task.completeFileSize = info.doneSize;
		task.totalFileSize = info.totalSize;
		for (FileSynDelegate d : delegates)
			d.onUpdateProgress(task);
	}

	/**
	 * A downloaded font joins the reading fonts; a downloaded shelf book becomes ready to read.
	 */
	@Override
	public void onComplete(TransferTask info) {
		if (!(info.tag instanceof BookSynTask))
			return;
		BookSynTask task = (BookSynTask) info.tag;
		// Set to the total so a finished task reads as complete.
		task.completeFileSize = info.totalSize;
		if (info.direction == TransferTask.DOWNLOAD) {
			// E.g. a download to ".../fonts/x.TTF" adds font "x.TTF" at that path; the extension's
			// case is ignored.
			if (info.localPath.toLowerCase().endsWith(".ttf")) {
				Config.AddReadTtfs(new File(info.localPath).getName(), info.localPath);
			} else if (task.uniqueId > 0) {
				BookShelfItem item = new BookShelfItem();
				item.iId = task.uniqueId;
				item.iBookState = 0;
				Config.UpdateReadRecord(item, new String[] { "bookstate" });
			}
		}
		for (FileSynDelegate d : delegates)
			d.onSynFilish(task);
	}

	@Override
	public void onFail(TransferTask info) {
		if (!(info.tag instanceof BookSynTask))
			return;
		// Upload and download failures alike reach onSynFail.
		for (FileSynDelegate d : delegates)
			d.onSynFail((BookSynTask) info.tag);
	}
}
