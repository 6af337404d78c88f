package com.fenneLin.application;

import android.app.ActivityManager;

/**
 * Posted from onVisibilityChanged; records the time the app went to background when this app's
 * process is no longer in the foreground.
 */
final class ForegroundCheckTask implements Runnable {
	final MyApplication application;
	
	ForegroundCheckTask(MyApplication application) {
        this.application = application;
    }
	
	@Override
	public final void run() {
        final MyApplication application = this.application;
        // Reads this process's own importance; anything below foreground counts as background.
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        boolean background = processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (background) {
            // onVisibilityChanged(false) reads this timestamp.
            MyApplication.backgroundTimestamp = System.currentTimeMillis();
            application.setForegroundService(true);
        }
    }
}
