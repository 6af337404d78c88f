/*
 * Connects a page seek bar to a cartoon reader. While the bar is dragged, the shared StringBuilder
 * label is updated and shown; on release, the reader jumps to the chosen page and refreshes its
 * page info.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

  final class ReaderProgressListener implements SeekBar.OnSeekBarChangeListener {
  final ReaderOfUmdCartoon reader;
	final StringBuilder progressText;
	final TextView progressView;
  
  ReaderProgressListener(ReaderOfUmdCartoon _cartoon, StringBuilder text, TextView view) {
  	reader = _cartoon;
  	progressText = text;
  	progressView=view;
  }
  
  @Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The text from index 7 up to the first '/' is replaced by the progress, with 0 shown as
		// 1.
		progressText.replace(7, progressText.indexOf("/"), String.valueOf(progress<=0?1:progress));
		progressView.setText(progressText);
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// pages are counted from 1, the page view is zero-based
		reader.currentPage = seekBar.getProgress()<=0?1:seekBar.getProgress();
		reader.pageView.showPage(reader.currentPage-1);
		reader.refreshPageInfo();
		
	}
}
