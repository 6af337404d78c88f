/*
 * Holds one download's settings and state. DownloadRunnable writes the file and updates
 * notificationBuilder, and DownloadHandler finishes the task.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.NotificationCompat;

import com.fenneLin.entity.PointsTask;

final class DownloadTask{
	public String filePath;
	public String packageName;
	public String title;
	public String url;
	public int notificationId;
	public boolean resumable;//已下载并部分下载成功，尝试断点续传
	/**
	 * The value "0" makes DownloadHandler report the points task on success; any other value only
	 * caches it.
	 */
	public String completeFlag;
	public long taskId;
	public PointsTask task;
	NotificationCompat.Builder notificationBuilder;
	final DownloadService downloadService;

	DownloadTask(DownloadService downloadService){
		this.downloadService = downloadService;
	}
}
