/*
 * Writes each speech-setting choice straight into the reader config. The headset choice sets
 * auto-stop on unplug, the call choice sets auto-resume after hang-up, and the timed quit choice
 * is stored inverted.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomSingleChoice;

final class SpeechChoiceChangeListener implements ChoiceSetupListener {
    final SpeechSetting setting;

    SpeechChoiceChangeListener(SpeechSetting setting) {
        this.setting = setting;
    }

    @Override
    public final void onChoiceChanged(CustomSingleChoice choice, boolean selected) {
        if (choice == this.setting.headsetEjectChoice) {
            Config.ReaderSec.iTtsAutoStopWhenUnplug = selected;
        } else if (choice == this.setting.callEndChoice) {
            Config.ReaderSec.iTtsAutoResumeWhenHangup = selected;
        } else if (choice == this.setting.timeQuitChoice) {
            // Selecting the timed quit choice sets the only-one flag to false, and clearing it
            // sets the flag to true.
            Config.ReaderSec.iTtsTimeQuitOnlyOne = !selected;
        }
    }
}
