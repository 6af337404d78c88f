/*
 * Panel that adjusts the text shadow's X offset, Y offset and radius with seek bars and step
 * buttons. onCreate fills labels and bars from Config.ReaderSec, mapping offsets -9..9 onto
 * progress 0..18 and radius 1..9 onto 0..8. It attaches one shared seek listener and one shared
 * click listener, both built with this activity. The static applyShadowParam finds the TextReader
 * activity through ActivityStackManager, passes the value to applySetting, and, when given a bar,
 * moves the bar and rewrites its value label.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;

public class FontShadowParamPanel extends BaseActivity
{
	/**
	 * Value labels showing the current X offset, Y offset and radius as plain numbers.
	 */
	private TextView offsetXText, offsetYText, radiusText;
	SeekBar offsetXSeekBar, offsetYSeekBar, radiusSeekBar;
	ImageView prevButtonX, nextButtonX, prevButtonY, nextButtonY, prevButtonRadius, nextButtonRadius;
	/**
	 * One seek listener and one click listener each serve all three rows.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new FontShadowSeekBarListener(this);
	private View.OnClickListener clickListener = new ShadowAdjustClickListener(this);

	/**
	 * 把阴影参数应用到阅读界面，并同步进度条和数值显示。
	 * 104为X偏移，105为Y偏移（进度条偏移9），106为半径（进度条偏移-1）
	 */
	static void applyShadowParam(int paramId, int value, SeekBar bar)
	{
		ActivityStackManager.getInstance();
		TextReader reader = (TextReader) ActivityStackManager.findActivity(TextReader.class);
		switch (paramId)
		{
			case 104:
				reader.applySetting(104, value);
				if (bar != null)
				{
					// Offsets are stored as -9..9 and shown on a 0..18 bar, so -3 becomes progress
					// 6. The value label is the child at index 1 of the bar's grandparent, so the
					// row layout must keep that nesting.
					bar.setProgress(value + 9);
					((TextView) ((ViewGroup) bar.getParent().getParent()).getChildAt(1)).setText(String.valueOf(value));
				}
				break;
			case 105:
				reader.applySetting(105, value);
				if (bar != null)
				{
					bar.setProgress(value + 9);
					((TextView) ((ViewGroup) bar.getParent().getParent()).getChildAt(1)).setText(String.valueOf(value));
				}
				break;
			case 106:
				reader.applySetting(106, value);
				if (bar != null)
				{
					// Radius is stored as 1..9 on a 0..8 bar, so radius 1 becomes progress 0.
					bar.setProgress(value - 1);
					((TextView) ((ViewGroup) bar.getParent().getParent()).getChildAt(1)).setText(String.valueOf(value));
				}
				break;
			// Any other id is ignored and nothing is applied.
			default:
				break;
		}
	}
	
	@Override
	public final void applyTheme()
	{
		// A fixed background resource, not a skin drawable, so this panel does not change with the
		// skin.
		this.getWindow().getDecorView().setBackgroundResource(R.drawable.read_layout_bg2);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fontshadow_param);
        offsetXText = (TextView)findViewById(R.id.name_tv1);
        offsetYText = (TextView)findViewById(R.id.name_tv2);
        radiusText = (TextView)findViewById(R.id.name_tv3);
        offsetXSeekBar = (SeekBar)findViewById(R.id.seekbar_entry1);
        offsetYSeekBar = (SeekBar)findViewById(R.id.seekbar_entry2);
        radiusSeekBar = (SeekBar)findViewById(R.id.seekbar_entry3);
        prevButtonX = (ImageView) findViewById(R.id.prev_btn1);
        nextButtonX = (ImageView) findViewById(R.id.next_btn1);
        prevButtonY = (ImageView) findViewById(R.id.prev_btn2);
        nextButtonY = (ImageView) findViewById(R.id.next_btn2);
        prevButtonRadius = (ImageView) findViewById(R.id.prev_btn3);
        nextButtonRadius = (ImageView) findViewById(R.id.next_btn3);
        offsetXText.setText(String.valueOf(Config.ReaderSec.iFontShadowXOffset));
        offsetYText.setText(String.valueOf(Config.ReaderSec.iFontShadowYOffset));
        radiusText.setText(String.valueOf(Config.ReaderSec.iFontShadowRadius));
        offsetXSeekBar.setMax(18);
        offsetYSeekBar.setMax(18);
        radiusSeekBar.setMax(8);
        offsetXSeekBar.setProgress(Config.ReaderSec.iFontShadowXOffset+9);
        offsetYSeekBar.setProgress(Config.ReaderSec.iFontShadowYOffset+9);
        radiusSeekBar.setProgress(Config.ReaderSec.iFontShadowRadius-1);
        offsetXSeekBar.setOnSeekBarChangeListener(seekListener);
        offsetYSeekBar.setOnSeekBarChangeListener(seekListener);
        radiusSeekBar.setOnSeekBarChangeListener(seekListener);
        prevButtonX.setOnClickListener(clickListener);
        nextButtonX.setOnClickListener(clickListener);
        prevButtonY.setOnClickListener(clickListener);
        nextButtonY.setOnClickListener(clickListener);
        prevButtonRadius.setOnClickListener(clickListener);
        nextButtonRadius.setOnClickListener(clickListener);
        applyTheme();
    }
}
