/*
 * Runs the book bar's send and download jobs from one process-wide instance. Each send method
 * first records a PublishTask through newTask. It then builds a POST with the user added by
 * BookShareAPI.addUser and a PublishReply as listener, which calls finished() when the answer
 * comes. finished sets the task's state and message, shows a toast, and tells ShareManager and the
 * registered listener. singleDownLoad instead hands the book to BookShelfManager and marks its
 * task done at once.
 */
package com.fenneLin.bookshare;

import android.widget.Toast;

import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.activityComm.PublishData;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookDownloadTask;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookSourceInfo;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.MultipartForm;
import com.fenneLin.misc.ConnectionHelper;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends what the publish screen wrote to the book bar (a post with its pictures, or a reply to a
 * post) in the background, and downloads the books shared in it to the shelf. Each job is kept in
 * the task list (the screen of the book bar's tasks shows it) with its state; the screen of a
 * shared book hears when a post was sent.
 */
public final class BookSharePublishManager {
	/** The screen that shows a shared book: told when a post went out or failed. */
	public interface TopicPublisRfesh {
		void onComplete(long topicId);

		void onCancel();
	}

	/**
	 * A task starts as STATE_SENDING and is set to DONE or FAILED in finished(), or to DONE at the
	 * end of singleDownLoad.
	 */
	public static final int STATE_SENDING = 1;
	public static final int STATE_DONE = 2;
	public static final int STATE_FAILED = 3;

	/** One job of the manager: what it is, its state and the message of its end. */
	public static final class PublishTask {
		public String title;
		public boolean download;
		public int state = STATE_SENDING;
		public String message = "";
	}

	/**
	 * Created on first use under the class lock in getInstance; the private constructor leaves
	 * that as the only way to get one.
	 */
	private static BookSharePublishManager instance;

	private final List<PublishTask> tasks = new ArrayList<PublishTask>();
	/**
	 * Only one listener at a time: setting another replaces it, and null leaves finished() without
	 * callbacks.
	 */
	private TopicPublisRfesh refreshListener;
	private BookShareMeta.MBookBarShareItem currentUploadBook;

	private BookSharePublishManager() {
	}

	public static synchronized BookSharePublishManager getInstance() {
		if (instance == null) {
			instance = new BookSharePublishManager();
		}
		return instance;
	}

	/** A short unique name (8 hex digits), for the files of a post's pictures. */
	public static String buildShortUUID() {
		// A random UUID has 32 hex digits once its four dashes are removed. Keeping the first 8
		// gives 16^8 = 4,294,967,296 possible names.
		return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
	}

	public void setTopicPublicRefreshListener(TopicPublisRfesh listener) {
		refreshListener = listener;
	}

	/** The shared book the publish screen is writing about (null when none). */
	public void setCurrentUploadBook(BookShareMeta.MBookBarShareItem book) {
		currentUploadBook = book;
	}

	/** The jobs, newest first. */
	public synchronized List<PublishTask> getTasks() {
		// Copied under the lock so callers can walk the list while tasks are added. Reversing puts
		// the last added first, e.g. tasks A, B, C come back as C, B, A.
		List<PublishTask> list = new ArrayList<PublishTask>(tasks);
		java.util.Collections.reverse(list);
		return list;
	}

	/** Sends a new post: its title, text, kind, forum, book and pictures. */
	public void SendPublishData(PublishData data) {
		// The task is named by the title, or by the text when the title is null or empty.
		PublishTask task = newTask(data.publishTitle != null && data.publishTitle.length() > 0 ? data.publishTitle
				: data.publishContent, false);
		HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/bar/post",
				HttpMethod.METHOD_POST, new PublishReply(this, task));
		BookShareAPI.addUser(request);
		request.addParam("title", data.publishTitle);
		request.addParam("content", data.publishContent);
		request.addParam("type", String.valueOf(data.type));
		request.addParam("typeStr", data.typeStr);
		// A forum id of 0 or less is sent as 0.
		request.addParam("forum", String.valueOf(data.forumId > 0 ? data.forumId : 0));
		request.addParam("book", String.valueOf(data.bid));
		request.addParam("store", String.valueOf(data.bookStore));
		request.addParam("bookName", data.bookName);
		MultipartForm form = new MultipartForm();
		try {
			// Each picture becomes a part named pic0, pic1 and so on, in list order. Its stream is
			// closed in finally whether or not addFile succeeds.
			for (int i = 0; i < data.picPaths.size(); i++) {
				File pic = new File(data.picPaths.get(i));
				InputStream in = new FileInputStream(pic);
				try {
					form.addFile("pic" + i, pic.getName(), in, "image/jpeg");
				} finally {
					in.close();
				}
			}
			form.addText("attach", String.valueOf(data.attachChecked));
		} catch (IOException e) {
			// A picture that cannot be read ends the task as failed before the request is sent, so
			// no part of the post reaches the server.
			finished(task, false, "图片读取失败", 0);
			return;
		}
		request.setForm(form);
		BookShareAPI.send(request);
	}

	/** Sends a reply to the post data.topicId. */
	public void SendTopicReply(PublishData data) {
		// A reply has no title, so its task is named by its text; unlike a post, it is sent
		// without a form.
		PublishTask task = newTask(data.publishContent, false);
		HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/bar/reply",
				HttpMethod.METHOD_POST, new PublishReply(this, task));
		BookShareAPI.addUser(request);
		request.addParam("topic", String.valueOf(data.topicId));
		request.addParam("content", data.publishContent);
		BookShareAPI.send(request);
	}

	/**
	 * Downloads a shared book from its cloud link into the download folder and puts it on the shelf.
	 */
	public void singleDownLoad(BookShareMeta.MBookBarShareItem item) {
		// Flagged as a download so the task screen can tell it apart from posts.
		PublishTask task = newTask(item.iBookName, true);
		BookMeta.MBookDetailInfo info = new BookMeta.MBookDetailInfo();
		info.title = item.iBookName;
		info.author = item.iAuthor;
		BookSourceInfo source = new BookSourceInfo();
		source.url = item.iCloudLink;
		source.name = FileUtils.formatSize(item.iFileSize);
		info.source = source;
		BookDownloadTask download = BookShelfManager.createTask(info, item.iFormat, null, "书吧");
		// Registers the file in the reading record before the download starts. When the first
		// returned value is -10, the third is taken as the download's uniqueId.
		long[] record = Config.AddReadRecord(-1, download.filePath, "", FileUtils.getFileType(download.filePath), 0,
				source.name, "", false, false, 2, 2, Integer.MAX_VALUE);
		if (record[0] == -10) {
			download.uniqueId = record[2];
		}
		// Starting only when the same task is not already running keeps a repeated request from
		// downloading the book twice.
		if (!BookShelfManager.isTaskRunning(download)) {
			BookShelfManager.startTask(download);
		}
		// The task counts as done once the download is queued; the download's own end is not
		// followed by this task.
		task.state = STATE_DONE;
		task.message = "已加入下载";
	}

	/**
	 * Synchronized with getTasks, so the list is never copied while a task is being added.
	 */
	private synchronized PublishTask newTask(String title, boolean download) {
		PublishTask task = new PublishTask();
		task.title = title;
		task.download = download;
		tasks.add(task);
		return task;
	}

	/** The server's answer to a post or reply (on the main thread). */
	void finished(PublishTask task, boolean ok, String message, long id) {
		// Reached from PublishReply for every answer, and directly when a picture cannot be read.
		// The id is the one the server returned, 0 when it gave none.
		task.state = ok ? STATE_DONE : STATE_FAILED;
		task.message = message;
		Toast.makeText(MyApplication.getInstance(), ok ? "发表成功" : "发表失败：" + message, Toast.LENGTH_SHORT).show();
		if (ok) {
			ShareManager.getInstance().onShareSucceeded();
		} else {
			ShareManager.getInstance().onShareFail();
		}
		// The listener hears of every post and reply that ends, not only the ones its own screen
		// sent.
		if (refreshListener != null) {
			if (ok) {
				refreshListener.onComplete(id);
			} else {
				refreshListener.onCancel();
			}
		}
	}
}
