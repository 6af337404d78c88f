/*
 * Seek bar listener that rewrites the range label on each move, reusing one StringBuilder; the
 * start and stop of tracking are ignored.
 */
package com.fenneLin.activityComm;

import android.widget.SeekBar;
import android.widget.TextView;

final class ContentsRangeSeekListener implements
		SeekBar.OnSeekBarChangeListener {
    final YdxOnline_BookContentsManager manager;
    final StringBuilder labelBuilder;
    final TextView labelView;
	ContentsRangeSeekListener(YdxOnline_BookContentsManager contentsManager, StringBuilder sb, TextView text){
        manager = contentsManager;
        labelBuilder = sb;
        labelView = text;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		labelBuilder.setLength(0);
		labelBuilder.append("从当前目录开始后: ");
		// Same mapping as the confirm step: progress 0 shows 5 chapters, and any progress of 196
		// or more reaches 201 and shows "all" instead of a number.
		int v = 5 + progress;
		if( v >= 201 ) labelBuilder.append("全部");
		else labelBuilder.append(v);
		labelBuilder.append(" 章节");
		labelView.setText(labelBuilder);
	}
}
