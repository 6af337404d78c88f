/*
 * Click listener that lowers the seek bar's progress by one step.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

final class DecreaseProgressClickListener implements View.OnClickListener {
	private final SkinSeekBar pbar;
	private final TextReader reader;
	
	DecreaseProgressClickListener(TextReader _reader,SkinSeekBar pbar) {
		reader = _reader;
		this.pbar = pbar;
	}

	@Override
	public void onClick(View view) {
		int progress = pbar.getProgress();
		// The floor is 1: progress 2 drops to 1, while progress 1 or 0 is left alone.
		if (progress >= 2) {
			pbar.setProgress(progress - 1);
		}
	}
}
