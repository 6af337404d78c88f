/*
 * Uploads or downloads one fixed remote zip through the shared transfer queue. Each task is tagged
 * with this singleton, so its listener callbacks ignore other transfers. An upload without a disk
 * sign-in is parked in pendingUpload and started from OnLogin once the sign-in succeeds. Results
 * appear as toasts, and a finished or failed download also reaches the download listener with 1 or
 * 0.
 */
package com.fenneLin.cloud;

import android.app.Activity;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.cache.BookCacheManager;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.transfer.TransferListener;
import com.fenneLin.transfer.TransferTask;

/**
 * Keeps the settings backup (the zip of SystemSetting.backupData) on the cloud disk and brings it
 * back for a restore.
 */
public class CloudBackupManager implements TransferListener, FileSynHelper.MLoginObserver {

	/** Where the backup lives on the disk. */
	public static final String KRemoteBackup = FileSynHelper.KYunRoot + "/backup/config.zip";

	private static CloudBackupManager instance;
	/** Told 1 when the downloaded backup is in place, 0 when the download failed. */
	private ResultCallback downloadListener;
	/** A backup to upload once the sign-in succeeds. */
	private String pendingUpload;

	public static synchronized CloudBackupManager getInstance() {
		if (instance == null)
			instance = new CloudBackupManager();
		return instance;
	}

	public void setDownloadListener(ResultCallback listener) {
		downloadListener = listener;
	}

	/** Signs in to the disk; with upload set, the last backup asked for goes up afterwards. */
	public void requestLogin(Activity activity, boolean upload) {
		// A plain sign-in clears any parked upload, so a later successful login does not send a
		// stale backup.
		if (!upload)
			pendingUpload = null;
		FileSynHelper.getInstance().addBaiduYunLoginOvserver(this);
		FileSynHelper.getInstance().loginBaiduYun(activity, false);
	}

	/** Uploads the local backup zip, signing in first when needed. */
	public void uploadBackup(Activity activity, String localZip) {
		if (!FileSynHelper.getInstance().isLogin(activity)) {
			pendingUpload = localZip;
			requestLogin(activity, true);
			return;
		}
		queue(TransferTask.UPLOAD, localZip);
		Toast.makeText(activity, "正在备份到网盘...", Toast.LENGTH_SHORT).show();
	}

	/** Downloads the backup on the disk to localZip; the download listener hears the result. */
	public void downloadBackup(Activity activity, String localZip) {
		// Unlike uploadBackup, no sign-in check is made before queuing.
		queue(TransferTask.DOWNLOAD, localZip);
		Toast.makeText(activity, "正在从网盘下载备份...", Toast.LENGTH_SHORT).show();
	}

	private void queue(int direction, String localZip) {
		// Both directions use the same remote path, so a restore fetches whatever backup was last
		// uploaded there.
		TransferTask task = new TransferTask(direction, localZip, KRemoteBackup);
		task.tag = this;
		BookCacheManager manager = BookCacheManager.getInstance();
		// register ignores repeats, so queuing many transfers leaves a single registration.
		manager.register(this);
		manager.add(task);
	}

	@Override
	public void OnLogin(boolean success) {
		if (success && pendingUpload != null) {
			queue(TransferTask.UPLOAD, pendingUpload);
			Toast.makeText(MyApplication.getInstance(), "正在备份到网盘...", Toast.LENGTH_SHORT).show();
		} else if (success) {
			// Without a parked upload, no transfer is queued here, so the reader is told to repeat
			// the restore.
			Toast.makeText(MyApplication.getInstance(), "已登录网盘，请再次选择网络恢复", Toast.LENGTH_SHORT).show();
		}
		// The parked upload is cleared after a failed sign-in too, so it is dropped and the reader
		// must ask again.
		pendingUpload = null;
	}

	@Override
	public void OnLogout() {
	}

	@Override
	public void onDownloadUpdate(TransferTask info) {
	}

	@Override
	public void onUploadUpdate(TransferTask info) {
	}

	@Override
	public void onComplete(TransferTask info) {
		// The queue tells every listener about every transfer, so tasks not tagged with this
		// instance are skipped.
		if (info.tag != this)
			return;
		if (info.direction == TransferTask.UPLOAD) {
			Toast.makeText(MyApplication.getInstance(), "已备份到网盘", Toast.LENGTH_SHORT).show();
		} else if (downloadListener != null) {
			downloadListener.onResult(1);
		}
	}

	@Override
	public void onFail(TransferTask info) {
		if (info.tag != this)
			return;
		if (info.direction == TransferTask.UPLOAD) {
			Toast.makeText(MyApplication.getInstance(), "网盘备份失败", Toast.LENGTH_SHORT).show();
		} else {
			// Any download failure, network errors included, is shown as no usable backup on the
			// disk.
			Toast.makeText(MyApplication.getInstance(), "网盘上没有可用的备份", Toast.LENGTH_SHORT).show();
			if (downloadListener != null)
				downloadListener.onResult(0);
		}
	}
}
