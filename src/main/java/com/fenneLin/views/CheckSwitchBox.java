/*
 * Shows a labelled switch row in which tapping anywhere on the row toggles the switch. A
 * CheckBoxChangeListener built around this box is attached to the switch as its checked-change
 * listener. The one-argument constructor, meant for creation in code, inflates the layout and
 * initialises it at once. The XML constructors only inflate and leave setup to onFinishInflate.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.misc.AlphaUtils;

public class CheckSwitchBox extends RelativeLayout implements View.OnClickListener
{
	TextView titleTv;
	CheckSwitchButton switcher;
	CheckChangeCallback listener;
	/**
	 * isChecked returns this field rather than asking the switch. setSwitchChecked is the only
	 * method here that writes it.
	 */
	boolean checked = false;
	CompoundButton.OnCheckedChangeListener checkListener = new CheckBoxChangeListener(this);

	public CheckSwitchBox(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.check_switch_box, this);
		// Android calls onFinishInflate only for views inflated from XML, so a box built in code
		// must run setup here.
		initViews();
		applyNightMode();
	}
	
	public CheckSwitchBox(Context context, AttributeSet attrs)	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.check_switch_box, this);
	}
	
	public CheckSwitchBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.check_switch_box, this);
	}
	
	private void initViews(){
		titleTv = (TextView)findViewById(R.id.titleTv);
		switcher = (CheckSwitchButton)findViewById(R.id.switchercb);
		switcher.setOnCheckedChangeListener(checkListener);
		setOnClickListener(this);
	}
	
	// dims the switch in night mode
	private void applyNightMode(){
		if(Config.ReaderSec.iNightmode) 
			AlphaUtils.setAlpha(switcher, 0.75f);
	}
	
	public final void applyStyle(){
		// Without a unit this size is in sp.
		titleTv.setTextSize(14);
	}
	
	public final void setLabelColor(int titleColor){
		titleTv.setTextColor(titleColor);
	}
	
	public final void setCheckCallback(CheckChangeCallback listener) {
		this.listener = listener;
	}
	
	public final void setLabel(String title) {
		titleTv.setText(title);
	}

	public final void setSwitchChecked(boolean ckd) {
		checked = ckd;
		switcher.setChecked(checked);
	}

	public final void setAccentColor(int color) {
		switcher.setThumbColor(color);
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setSwitchColor(int color) {
		switcher.setTrackColor(color);
	}

	@Override
	public void onClick(View v) {
		// performClick toggles the switch, which in turn notifies checkListener.
		switcher.performClick();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		applyNightMode();
	}
}
