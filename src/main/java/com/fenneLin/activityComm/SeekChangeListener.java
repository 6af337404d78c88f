/*
 * Turns drags on ReaderPreferenceView seek bars into setting values. The setting code is read from
 * element 1 of the bar's Object[] tag. offsetOf shifts the progress into that setting's range, and
 * applySeekValue applies the result.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;

/**
 * Seek bars of the layout panel: the bar's tag is {0, setting code}; its progress plus the code's
 * offset is the new value, applied while the reader drags.
 */
final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
	final ReaderPreferenceView view;

	SeekChangeListener(ReaderPreferenceView view) {
		this.view = view;
	}

	/** Value of the setting code at progress 0 (see ReaderPreferenceView.applySeekValue). */
	static int offsetOf(int code) {
		// Code 3 at progress 10 gives 10 + (-6) = 4, and code 5 at progress 0 gives 50. Codes not
		// listed get no shift.
		switch (code) {
			case 0:
			case 108:
				return 8;
			case 1:
				return 4;
			case 3:
				return -6;
			case 5:
				return 50;
			case 101:
				return 10;
			default:
				return 0;
		}
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set from code is skipped, so moving a bar programmatically does not apply the
		// value again.
		if (!fromUser)
			return;
		int code = (Integer) ((Object[]) seekBar.getTag())[1];
		ReaderPreferenceView.applySeekValue(view, code, progress + offsetOf(code), seekBar);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
