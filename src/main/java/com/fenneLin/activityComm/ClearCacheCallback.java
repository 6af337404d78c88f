/*
 * Dialog callback that starts a BackgroundTask, showing a "clearing cache" message, on the
 * netbookcover folder under the external storage path.
 */
package com.fenneLin.activityComm;

import android.app.Activity;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.DeviceEnvironment;

final class ClearCacheCallback implements ResultCallback {
    final MenuFragment owner;

    ClearCacheCallback(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int i) {
        // The result code is not checked, so every result value starts the clean-up.
        String s = DeviceEnvironment.externalPath + "/.iBook_tmp123/netbookcover/";
        MenuFragment fragment = owner;
        Activity activity = owner.hostActivity;
        // The task's start arguments are 10 and the folder path, while the fragment itself goes to
        // the task's constructor.
        Object[] obj = {10, s};
        (new BackgroundTask(activity," ", "正在清理缓存", owner)).start(obj);
    }
}
