/*
 * Routes seek-bar changes from FontShadowParamPanel to applyShadowParam. The code passed is 104,
 * 105 or 106, depending on which of the panel's three bars moved.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

final class FontShadowSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final FontShadowParamPanel panel;

  FontShadowSeekBarListener(FontShadowParamPanel panel) {
    this.panel = panel;
  }

  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // the offset bars are centred on zero, the radius bar starts at one
    if (seekBar == this.panel.offsetXSeekBar) {
      // Progress 0 maps to -9 and progress 9 maps to 0, so the bar spans values on both sides of
      // zero.
      FontShadowParamPanel.applyShadowParam(104, progress - 9, seekBar);
      return;
    }

    if (seekBar == this.panel.offsetYSeekBar)
    {
      FontShadowParamPanel.applyShadowParam(105, progress - 9, seekBar);
      return;
    }
    // A radius progress of 0 becomes 1, so the value passed is never below 1.
    if (seekBar == this.panel.radiusSeekBar)
      FontShadowParamPanel.applyShadowParam(106, progress + 1, seekBar);
  }

  /**
   * Nothing happens when touch starts or stops; values are applied on every progress change
   * instead.
   */
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
