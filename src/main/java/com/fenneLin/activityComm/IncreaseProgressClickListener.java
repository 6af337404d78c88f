/*
 * Click listener that raises the seek bar's progress by one step.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.SkinSeekBar;

//点击亮度+
final class IncreaseProgressClickListener implements View.OnClickListener {

	private final SkinSeekBar pbar;
	private final TextReader reader;
	
	IncreaseProgressClickListener(TextReader _reader,SkinSeekBar pbar) {
		reader = _reader;
		this.pbar = pbar;
	}

	@Override
	public void onClick(View view) {
		int progress = pbar.getProgress();
		// The cap is 255: progress 254 rises to 255, while 255 is left alone.
		if (progress < 255) {
			pbar.setProgress(progress + 1);
		}
	}
}
