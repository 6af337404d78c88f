/*
 * Seek bar listener held by the speech settings screen; its progress callback takes no action for
 * any value.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SeekBarSetupListener;

final class SpeechSettingItemListener implements SeekBarSetupListener {
    final SpeechSetting setting;

    SpeechSettingItemListener(SpeechSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onProgressChanged(View view, int value) {
    }
}
