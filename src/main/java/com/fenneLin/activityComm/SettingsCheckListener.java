/*
 * Saves settings switches through Config. The flow switch stores the inverse of its checked state
 * under savetraffic, so checking it stores false. The day mode switch stores its state as given
 * under syspref_autoswitchdaynightskin. Choices from other views are ignored.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.CustomSingleChoice;
import com.fenneLin.views.ChoiceSetupListener;

final class SettingsCheckListener implements ChoiceSetupListener {
    final SystemSetting settings;

    SettingsCheckListener(SystemSetting setting) {
        settings = setting;
    }

    @Override
    public final void onChoiceChanged(CustomSingleChoice customsinglechoice, boolean flag) {
        if (customsinglechoice == settings.flowSwitch) {
            Config.PutBoolean("savetraffic", !flag);
        } else if (customsinglechoice == settings.dayModeSwitch) {
            Config.PutBoolean("syspref_autoswitchdaynightskin", flag);
        }
    }
}
