/*
 * Turns each start command into a DownloadTask, with its own notification id, its own row in the
 * download table and its own DownloadRunnable thread; taskCount rises with each one. onCreate
 * prepares what all tasks share: the handler, the notification channel, the tap intent that opens
 * Splash, and the web view's default user agent. The static report helpers queue GET requests to
 * the book server through HttpManager's shared instance.
 */
package com.fenneLin.activityComm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebSettings;

import com.aerfa.reader.R;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.misc.ConnectionHelper;

/**
 * Downloads files in the background (app packages, fonts, speech engines), one thread each,
 * showing the progress in a notification. The intent gives "title", "downurl", the folder
 * "path", whether a partial file goes on ("continuedown") and, for a points task ("istask"), its
 * "questid", "action" and "reporttype". DownloadHandler finishes each download on the main
 * thread and stops the service when none is left.
 */
public class DownloadService extends Service {
	static final String CHANNEL_ID = "downloads";

	DownloadHandler handler;
	NotificationManager notificationManager;
	PendingIntent contentIntent;
	String userAgent;
	int taskCount;
	private int nextNotificationId = 1000;

	/** Where a download of the title goes in the folder. */
	public static String a(String dir, String title) {
		// A title without a dot gets ".apk" appended, so "Reader" in "/sdcard/dl" becomes
		// "/sdcard/dl/Reader.apk", while "font.ttf" keeps its own name. A folder that already ends
		// in a slash does not get a second one.
		String name = title.indexOf('.') >= 0 ? title : title + ".apk";
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	/** Tells the book server that a points task was done. */
	static void reportPointsTask(Context context, String action, Long questId) {
		HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/api/ad/task/report",
				HttpMethod.METHOD_GET, null);
		request.addParam("action", action);
		request.addParam("questid", String.valueOf(questId));
		HttpManager.getInstance().enqueue(request);
	}

	/** Tells the book server that the app of an ad was installed. */
	static void reportInstall(Context context, long taskId, String packageName) {
		HttpRequest request = new HttpRequest(0, ConnectionHelper.getServerUrl() + "/api/ad/install/report",
				HttpMethod.METHOD_GET, null);
		request.addParam("taskid", String.valueOf(taskId));
		request.addParam("package", packageName);
		HttpManager.getInstance().enqueue(request);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new DownloadHandler(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26 on. Creating a channel again with the same
		// id does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
		}
		// Tapping any download notification opens the Splash screen.
		Intent open = new Intent(this, Splash.class);
		contentIntent = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE);
		userAgent = WebSettings.getDefaultUserAgent(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start with no intent, or with no "downurl", does nothing. START_NOT_STICKY keeps the
		// system from restarting the service with a null intent.
		if (intent == null || intent.getStringExtra("downurl") == null) {
			return START_NOT_STICKY;
		}
		DownloadTask task = new DownloadTask(this);
		task.title = intent.getStringExtra("title");
		task.url = intent.getStringExtra("downurl");
		task.filePath = a(intent.getStringExtra("path"), task.title);
		// When "continuedown" is missing, resuming a partial file is the default.
		task.resumable = intent.getBooleanExtra("continuedown", true);
		// Ids start at 1000 and rise with each start within this service instance, so downloads
		// running side by side keep separate notifications.
		task.notificationId = nextNotificationId++;
		if (intent.getBooleanExtra("istask", false)) {
			PointsTask points = new PointsTask();
			// The quest id is stored twice: as a Long in the task's parameters and as taskId. Both
			// are 0 when the extra is missing.
			points.iParamsMap.put("questId", Long.valueOf(intent.getLongExtra("questid", 0)));
			points.iParamsMap.put("action", intent.getStringExtra("action"));
			points.iParamsMap.put("params0", "");
			task.task = points;
			task.taskId = intent.getLongExtra("questid", 0);
			task.completeFlag = intent.getStringExtra("reporttype");
		}
		task.notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.icon).setContentTitle(task.title).setContentText("等待下载")
				.setContentIntent(contentIntent);
		notificationManager.notify(task.notificationId, task.notificationBuilder.build());
		ContentValues cv = new ContentValues();
		cv.put("file_path", task.filePath);
		// The target path is recorded in the download table before the thread starts.
		BooksDatabase.getInstance(this).getWritableDatabase().insert(BooksDatabase.T_DOWNLOAD, null, cv);
		taskCount++;
		// The thread is named after the notification id, for example "download-1000".
		new Thread(new DownloadRunnable(this, task), "download-" + task.notificationId).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
