/*
 * List selection listener held by the speech settings screen; its selection callback takes no
 * action for any item.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.ListSetupListener;

final class SpeechSettingTouchListener implements ListSetupListener {
    final SpeechSetting setting;

    SpeechSettingTouchListener(SpeechSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onItemSelected(View view, int iTtsVol) {
    }
}
