/*
 * When the dialog returns, starts a BackgroundTask on the settings screen with the message 正在清理缓存.
 * The task receives the integer 10 and the netbookcover directory under the external path. The
 * confirm value is not checked, so any result starts the task.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.DeviceEnvironment;

final class ClearCacheListener implements ResultCallback {
    final SystemSetting settings;

    ClearCacheListener(SystemSetting systemsetting) {
        settings = systemsetting;
    }

    @Override
    public final void onResult(int confirm) {
        String s = DeviceEnvironment.externalPath + "/.iBook_tmp123/netbookcover/";
        SystemSetting systemsetting = settings;
        SystemSetting systemsetting1 = settings;
        Object aobj[] = {Integer.valueOf(10), s};
        (new BackgroundTask(systemsetting1, " ", "正在清理缓存", systemsetting)).start(aobj);
    }
}
