/*
 * Seek-bar settings row. init sets the range, the position and the header text together. Every
 * later change is routed through onValueChanged, which updates the header first and then the
 * listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;

/**
 * Settings row for a number of minutes: a header with the title and the value (0 shows as off),
 * and below it, when opened, a seek bar from 0 to the maximum. Each change is told to the
 * SeekBarSetupListener.
 */
public class CustomSeekBarSetupView extends SetupRowView {
	private final SeekBar seekBar;
	private SeekBarSetupListener listener;

	public CustomSeekBarSetupView(Context context) {
		this(context, null);
	}

	public CustomSeekBarSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = AppUtils.dpToPx(15.0F);
		body.setId(R.id.toolbar);
		body.setPadding(pad, 0, pad, pad);
		seekBar = new SeekBar(context);
		// SetupSeekListener carries bar changes back to onValueChanged.
		seekBar.setOnSeekBarChangeListener(new SetupSeekListener(this));
		body.addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The value should lie between 0 and max; the bar keeps it inside that range.
	 */
	public void init(int max, int value, String title) {
		titleView.setText(title);
		seekBar.setMax(max);
		seekBar.setProgress(value);
		showValue(value);
	}

	public void setOnSeekSetupListener(SeekBarSetupListener seekListener) {
		listener = seekListener;
	}

	/**
	 * The summary is refreshed before the listener hears, so the listener sees the shown value.
	 */
	final void onValueChanged(int value) {
		showValue(value);
		if (listener != null)
			listener.onProgressChanged(this, value);
	}

	private void showValue(int value) {
		// For example 0 shows the off text, and 30 shows 30 followed by the minutes suffix.
		summaryView.setText(value == 0 ? "关闭" : value + "分钟");
	}
}
