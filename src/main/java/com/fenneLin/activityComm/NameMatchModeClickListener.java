/*
 * Handles the name-match options in the dialog's group_1_ll row, where each option's tag is its
 * Integer mode. Tapping an unselected option selects it and makes its tag the new
 * Config.SystemSec.iNameMatchMode.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class NameMatchModeClickListener implements View.OnClickListener {
    final SlideDialog dialog;
    final MyBooksActivity activity;

    NameMatchModeClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog) {
        this.activity = myBooksActivity;
        this.dialog = slideDialog;
    }

    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            view.setSelected(true);
            // The old option is found by the stored mode, so it has to be cleared before that mode
            // is overwritten.
            dialog.findViewById(R.id.group_1_ll).findViewWithTag(Config.SystemSec.iNameMatchMode).setSelected(false);
            Config.SystemSec.iNameMatchMode = ((Integer) view.getTag()).intValue();
        }
    }
}
