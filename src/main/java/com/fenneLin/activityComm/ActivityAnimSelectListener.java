/*
 * Handles item selection in the system settings screen. When the selection comes from the
 * page-switch view, the selected position picks an entry from the activity animation values array,
 * and that entry's name is parsed as an integer and stored through Config.SetActivityAnimStyle.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.SettingListModel;
import com.fenneLin.views.ListSetupListener;

final class ActivityAnimSelectListener implements ListSetupListener {
    final SystemSetting settings;

    ActivityAnimSelectListener(SystemSetting settings2) {
        settings = settings2;
    }

    @Override
    public final void onItemSelected(View paramView, int mSelectedPos) {
        if (paramView == settings.pageSwitchView)
            Config.SetActivityAnimStyle(Integer.parseInt(settings.buildDataList(R.array.sys_activityanim_list_preference_values).get(mSelectedPos).name));
    }
}
