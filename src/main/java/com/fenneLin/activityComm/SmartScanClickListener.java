/*
 * Handles the smart-scan options in the dialog's group_2_ll row, each tagged with its Integer
 * setting. Tapping an unselected option selects it and writes its tag to
 * Config.SystemSec.iSmartScan.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class SmartScanClickListener implements View.OnClickListener {
    final MyBooksActivity activity;
    final SlideDialog dialog;

    SmartScanClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog) {
        this.activity = myBooksActivity;
        this.dialog = slideDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            // This clears the option tagged with the old value, so it must run before the write
            // below.
            dialog.findViewById(R.id.group_2_ll).findViewWithTag(Config.SystemSec.iSmartScan).setSelected(false);
            Config.SystemSec.iSmartScan = ((Integer) view.getTag()).intValue();
        }
    }
}
