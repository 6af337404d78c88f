/*
 * Confirmation callback that wipes saved settings: it deletes the config file and themestyle.json,
 * clears all preferences and shows the restart dialog.
 */
package com.fenneLin.activityComm;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class ClearAllDataCallback implements ResultCallback {
    final MenuFragment owner;

    ClearAllDataCallback(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int i) {
        // Only result 0 does this; any other result leaves everything untouched.
        if (i == 0) {
            MyApplication.getInstance().deleteFile(Config.configFileName);
            MyApplication.getInstance().deleteFile("themestyle.json");
            Config.ClearPreferenceAll(true);
            SystemSetting.showRestartDialog(owner.hostActivity);
        }
    }
}
