/*
 * Runs on the service's handler and finishes each download that DownloadRunnable reports: what 0
 * is success, 1 is failure and 2 is a delayed check that stops the service. Every success or
 * failure lowers taskCount and removes the task's stored record by file path. When the count
 * reaches zero, the stored list is deleted and a stop check is queued five seconds later. A
 * success also installs an APK or announces a font, and updates the task's points record.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.theme.AppUtils;

import common.util.text.strings.StringUtils2;

final class DownloadHandler extends Handler{
	final DownloadService service;
	
	DownloadHandler(DownloadService service_){
		service = service_;
	}

	public final void handleMessage(Message msg) {
		DownloadTask task = (DownloadTask)msg.obj;
		switch (msg.what) {
		case 0:
			service.notificationManager.cancel(task.notificationId);
			// A .ttf file is only announced; any other file is handed to AppUtils.installApk.
			if(task.filePath.toLowerCase().endsWith(".ttf")){
				Toast.makeText(service, "字体下载完成，阅读时自动加载",Toast.LENGTH_SHORT).show();
			}else{
				// When the points task has no package name in params0, the name is read from the
				// downloaded archive. Any failure there leaves params0 empty.
				if(task.task != null && StringUtils2.isEmpty((String)task.task.iParamsMap.get("params0"))){//没有包名，从apk读取
					try{
						PackageInfo pi = service.getPackageManager().getPackageArchiveInfo(task.filePath,PackageManager.GET_ACTIVITIES);
						if(pi != null){
							ApplicationInfo ai = pi.applicationInfo;
							task.task.iParamsMap.put("params0", ai.packageName);//这里未更新数据库
						}
					}catch(Exception e){
					}
				}
				AppUtils.installApk(service, task.filePath, task.title);
			}			
			if(task.task != null){
				// completeFlag "0" reports the task at once. Any other flag only caches it, first
				// copying complete = 1 from the stored record with the same questId and stamping
				// params3 with the current time in milliseconds.
				if("0".equalsIgnoreCase(task.completeFlag)){
					DownloadService.reportPointsTask(service, (String)task.task.iParamsMap.get("action"), (Long)task.task.iParamsMap.get("questId"));
				}else{
					PointsTask nt = new PointsTask();
					nt.iParamsMap.put("questId",task.task.iParamsMap.get("questId"));
					if(Config.GetTaskRecord(nt) && ((Integer)nt.iParamsMap.get("complete")).intValue()==1){
						task.task.iParamsMap.put("complete", 1);
					}
					task.task.iParamsMap.put("params3", String.valueOf(System.currentTimeMillis()));
					Config.CacheTaskRecord(task.task);
				}
				// Install reports go out for "ad/install" tasks whatever completeFlag is.
				if("ad/install".equalsIgnoreCase((String)task.task.iParamsMap.get("action"))){
					DownloadService.reportInstall(service, task.taskId, task.packageName);
				}
			}
			service.taskCount--;
			Config.RemoveDownloadTask(task.filePath);
			// Example: with two downloads running, the first success leaves taskCount at 1 and
			// nothing is scheduled. The second leaves it at 0 and queues message 2.
			if(service.taskCount<=0){
				Config.DeleteDownloadTask();
				sendEmptyMessageDelayed(2, 5000);//5s后关闭服务
			}
			break;
		case 1:
			// Failure reuses the task's notification builder, so the entry under the same
			// notificationId turns into an auto-cancelling failure notice that plays the default
			// sound.
			task.notificationBuilder.setAutoCancel(true);
			task.notificationBuilder.setDefaults(Notification.DEFAULT_SOUND);
			task.notificationBuilder.setContentTitle(task.title);
			task.notificationBuilder.setContentText("下载失败");
			task.notificationBuilder.setContentIntent(service.contentIntent);
			Notification fnotification = task.notificationBuilder.build();
			fnotification.flags = Notification.FLAG_AUTO_CANCEL;
			service.notificationManager.notify(task.notificationId, fnotification);
			service.taskCount--;				
			Config.RemoveDownloadTask(task.filePath);
			if(service.taskCount<=0){
				Config.DeleteDownloadTask();
				sendEmptyMessageDelayed(2, 5000);
			}
			break;
		case 2:
			// taskCount is read again when the delay ends, so the service stops only if no task is
			// counted by then.
			if(service.taskCount<=0){
				Config.DeleteDownloadTask();
				service.stopSelf();
			}
		}
	}
}
