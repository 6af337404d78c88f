/*
 * Handles taps on the options of the restore dialog by mapping the tapped view id to a
 * SystemSetting.startRestore mode. The sysrestore_tv option starts a restore only when
 * Config.isBackup() returns true, and otherwise shows a toast.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class RestoreOptionClickListener implements View.OnClickListener {
    final SystemSetting settings;
    final SlideDialog dialog;

    RestoreOptionClickListener(SystemSetting paramSystemSetting, SlideDialog paramSlideDialog) {
        this.settings = paramSystemSetting;
        this.dialog = paramSlideDialog;
    }

    @Override
    public final void onClick(View paramView) {
        // The dialog is dismissed before the switch, so any tap, including an unknown id, closes
        // it.
        this.dialog.dismiss();
        switch (paramView.getId()) {
            default:
                break;
            case R.id.systodefault_tv:
                // systodefault_tv passes MODE_LOCAL, while sysrestore_tv below passes
                // MODE_DEFAULT.
                SystemSetting.startRestore(this.settings, SystemSetting.MODE_LOCAL);
                break;
            case R.id.sysrestore_tv:
                if (Config.isBackup())
                    SystemSetting.startRestore(this.settings, SystemSetting.MODE_DEFAULT);
                else
                    Toast.makeText(this.settings, "没有发现备份数据", Toast.LENGTH_SHORT).show();
                break;
            case R.id.sysrestore_net_tv:
                SystemSetting.startRestore(this.settings, SystemSetting.MODE_NETWORK);
                break;
        }
    }
}
