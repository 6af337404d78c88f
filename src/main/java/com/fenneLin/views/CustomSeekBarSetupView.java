package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Settings row for a number of minutes: a header with the title and the value (0 shows as off),
 * and below it, when opened, a seek bar from 0 to the maximum. Each change is told to the
 * SeekBarSetupListener.
 */
public class CustomSeekBarSetupView extends LinearLayout {
	private final AutoNightTextView titleView;
	private final AutoNightTextView summaryView;
	private final LinearLayout toolbar;
	private final SeekBar seekBar;
	private SeekBarSetupListener listener;

	public CustomSeekBarSetupView(Context context) {
		this(context, null);
	}

	public CustomSeekBarSetupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int pad = AppUtils.dpToPx(15.0F);
		LinearLayout header = new LinearLayout(context);
		header.setId(R.id.header);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(pad, pad, pad, pad);
		titleView = new AutoNightTextView(context);
		titleView.setId(R.id.title);
		titleView.setTextSize(16.0F);
		header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		summaryView = new AutoNightTextView(context);
		summaryView.setId(R.id.summary);
		summaryView.setTextSize(14.0F);
		header.addView(summaryView);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toolbar = new LinearLayout(context);
		toolbar.setId(R.id.toolbar);
		toolbar.setPadding(pad, 0, pad, pad);
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(new SetupSeekListener(this));
		toolbar.addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toolbar.setVisibility(View.GONE);
		addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		SkinManager skin = SkinManager.getInstance();
		if (skin != null) {
			titleView.setTextColors(skin.dayColors[2], skin.nightColors[2]);
			summaryView.setTextColors(skin.dayColors[3], skin.nightColors[3]);
		}
	}

	public void init(int max, int value, String title) {
		titleView.setText(title);
		seekBar.setMax(max);
		seekBar.setProgress(value);
		showValue(value);
	}

	public void setOnSeekSetupListener(SeekBarSetupListener seekListener) {
		listener = seekListener;
	}

	/** Shows the seek bar, or hides it when shown. */
	public void toggleExpand() {
		toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	final void onValueChanged(int value) {
		showValue(value);
		if (listener != null)
			listener.onProgressChanged(this, value);
	}

	private void showValue(int value) {
		summaryView.setText(value == 0 ? "关闭" : value + "分钟");
	}
}
