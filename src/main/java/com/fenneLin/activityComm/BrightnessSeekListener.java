/*
 * Applies brightness live from a seek bar. Each progress change is stored in the night or the day
 * brightness field, depending on night mode, and set on the reader's window.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenneLin.config.Config.ReaderSec;

//改变亮度
final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
		
		private final TextReader reader;
		BrightnessSeekListener(TextReader _reader) {
			reader = _reader;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is floored at 1, so the window never receives brightness 0; a progress of 0
			// becomes 1/255.
			if (progress <= 0) {
				progress = 1;
			}
			WindowManager.LayoutParams lps = reader.getWindow().getAttributes();
			if (ReaderSec.iNightmode) {
				ReaderSec.iNightBrightness = progress;
			} else {
				ReaderSec.iBrightness = progress;
			}
			lps.screenBrightness = progress / 255.0f;
			reader.getWindow().setAttributes(lps);
		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar arg0) {
		}

	}
