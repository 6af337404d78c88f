/*
 * Confirmation callback that calls SystemSetting.restoreData with the stored enable flag and true,
 * but only when the dialog reports 1. Any other result does nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class SettingConfirmListener implements ResultCallback {
    final SystemSetting settings;
    final boolean enable;

    SettingConfirmListener(SystemSetting setting, boolean enable) {
        settings = setting;
        this.enable = enable;
    }

    @Override
    public final void onResult(int confirm) {
        if (confirm == 1) {
            SystemSetting.restoreData(settings, enable, Boolean.valueOf(true));
        }
    }
}
