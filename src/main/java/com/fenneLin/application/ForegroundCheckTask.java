package com.fenneLin.application;

import android.app.ActivityManager;

import java.util.List;

/**
 * Posted from onVisibilityChanged; records the time the app went to background when the top task
 * belongs to another package.
 */
final class ForegroundCheckTask implements Runnable {
	final MyApplication application;
	
	ForegroundCheckTask(MyApplication application) {
        this.application = application;
    }
	
	@Override
	public final void run() {
        final MyApplication application = this.application;
        ActivityManager activityManager = (ActivityManager)application.getSystemService("activity");
        // Returns at most the top task; an empty list counts as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        boolean background;
        if (tasks.isEmpty()) {
            background = false;
        } else {
            String name = tasks.get(0).topActivity.getPackageName();
            background = !name.equals(application.getPackageName());
        }
        if (background) {
            // onVisibilityChanged(false) reads this timestamp.
            MyApplication.backgroundTimestamp = System.currentTimeMillis();
            application.setForegroundService(true);
        }
    }
}
