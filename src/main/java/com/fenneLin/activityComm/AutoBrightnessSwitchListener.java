/*
 * Reacts to the auto-brightness switch. It stores the choice in Config.ReaderSec, enables the
 * manual slider and sun/moon icons only while auto is off, and writes a brightness to the reader's
 * window. With auto off, the value comes from the night or the day field, whichever mode is
 * active.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.ImageView;

import com.fenneLin.config.Config;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.theme.AppLog;
import com.fenneLin.views.CheckChangeCallback;
import com.fenneLin.views.CheckSwitchBox;
import com.fenneLin.views.SkinSeekBar;

//自动亮度改变
final class AutoBrightnessSwitchListener implements CheckChangeCallback {
	private final CheckSwitchBox autoBrightnessBox;
	private final SkinSeekBar brightnessSeekBar;
	private final ImageView moonIcon;
	private final ImageView sunIcon;
	private final TextReader reader;
	
	AutoBrightnessSwitchListener(TextReader _reader,CheckSwitchBox autoBrightness, SkinSeekBar pbar, ImageView imgView,
			ImageView imgView2) {
		reader = _reader;
		autoBrightnessBox = autoBrightness;
		brightnessSeekBar = pbar;
		sunIcon = imgView;
		moonIcon = imgView2;
	}

	@Override
	public void onSwitchChanged(CheckSwitchBox checkBox, boolean switchState) {
		// Callbacks from any other switch box are ignored.
		if (checkBox == autoBrightnessBox) {
			Config.ReaderSec.iAutoBrightness = switchState;
			brightnessSeekBar.setEnabled(!switchState);
			sunIcon.setEnabled(!switchState);
			moonIcon.setEnabled(!switchState);
			WindowManager.LayoutParams params;
			if (switchState) {
				params = reader.getWindow().getAttributes();
				// -1 is the window manager's "no override" value, so the window follows the system
				// brightness.
				params.screenBrightness = -1f;
			} else {
				params = reader.getWindow().getAttributes();
				if (ReaderSec.iNightmode) {
					// The stored value is divided by 255 to map it onto the window's 0–1 range;
					// 128 gives about 0.50.
					params.screenBrightness = ReaderSec.iNightBrightness / 255.0f;
				} else {
					AppLog.log("++++iBrightness = " + Config.ReaderSec.iBrightness);
					params.screenBrightness = ReaderSec.iBrightness / 255.0f;
				}
			}
			reader.getWindow().setAttributes(params);
		}
	}
}
