/*
 * Settings listener bound to a SpeechSetting screen; it stores the screen and overrides nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.SettingsSetupListener;

final class SpeechSettingSwitchListener implements SettingsSetupListener {
    final SpeechSetting setting;

    SpeechSettingSwitchListener(SpeechSetting setting) {
        this.setting = setting;
    }
}
