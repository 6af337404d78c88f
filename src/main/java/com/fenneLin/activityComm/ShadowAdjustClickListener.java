/*
 * Handles the step buttons of the font shadow panel. A click moves the parameter of the SeekBar
 * beside the button one step and applies it through FontShadowParamPanel.applyShadowParam: code
 * 104 for the X buttons, 105 for Y, and 106 for radius.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 *  Adjustment panel click dispatcher
 *  
 */
final class ShadowAdjustClickListener implements View.OnClickListener {
    ShadowAdjustClickListener(FontShadowParamPanel panel) { panel_ = panel; }

    public final void onClick(final View v) {
        // Depends on the layout: the button's parent must be a ViewGroup whose second child is the
        // SeekBar.
        SeekBar seekBar = (SeekBar) ((ViewGroup)v.getParent()).getChildAt(1);
        final int progress = seekBar.getProgress();
        if (v == panel_.prevButtonX) {
            // Offset bars store value + 9, so progress 0..18 means -9..9. E.g. progress 9 is 0, so
            // prev applies -1. Steps beyond -9 or 9 are ignored.
            final int value = progress - 9 - 1;
            if (value >= -9) {
                FontShadowParamPanel.applyShadowParam(104, value, seekBar);
            }
            return;
        } else if (v == panel_.nextButtonX) {
            final int value = progress - 9 + 1;
            if (value <= 9) {
                FontShadowParamPanel.applyShadowParam(104, value, seekBar);
            }
            return;
        } else if (v == panel_.prevButtonY) {
            final int value = progress - 9 - 1;
            if (value >= -9) {
                FontShadowParamPanel.applyShadowParam(105, value, seekBar);
            }
            return;
        } else if (v == panel_.nextButtonY) {
            final int value = progress - 9 + 1;
            if (value <= 9) {
                FontShadowParamPanel.applyShadowParam(105, value, seekBar);
            }
            return;
        } else if (v == panel_.prevButtonRadius) {
            // The radius bar stores value - 1. Prev applies progress only if above 0; next applies
            // progress + 2 only up to 9. E.g. progress 3 (radius 4) gives 3 or 5.
            final int value = progress + 1 - 1;
            if (value > 0) {
                FontShadowParamPanel.applyShadowParam(106, value, seekBar);
            }
            return;
        } else if (v == panel_.nextButtonRadius) {
            final int value = progress + 1 + 1;
            if (value <= 9) {
                FontShadowParamPanel.applyShadowParam(106, value, seekBar);
            }
        }
    }

    private final FontShadowParamPanel panel_;
}
