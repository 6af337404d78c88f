/*
 * Forwards only user-made progress changes of a seek bar to its CustomSeekBarSetupView; the start
 * and stop of a touch do nothing.
 */
package com.fenneLin.views;

import android.widget.SeekBar;

/**
 * Passes the user's moves of a CustomSeekBarSetupView's seek bar to the view.
 */
final class SetupSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final CustomSeekBarSetupView owner;

	SetupSeekListener(CustomSeekBarSetupView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is false for progress set from code, so values the owner sets itself are not
		// sent back to it.
		if (fromUser)
			owner.onValueChanged(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
