/*
 * Writes a checkbox's state to Config according to the button's tag. Tag 0 sets the page-edge
 * flag. Tag 1 sets iPageBywire and also sets iVolumePageAction to 2 when checked and 1 when not.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

import com.fenneLin.config.Config;

final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final ReaderPreferencePanel panel;
	
	SettingCheckedListener(ReaderPreferencePanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton v, boolean isChecked)
	{
		// The tag must be an Integer, because unboxing a null tag throws.
		switch ((Integer)(v.getTag()))
		{
		case 0:
			Config.ReaderSec.iPageEdgeEnable = isChecked;
			break;
			
		case 1:
			Config.ReaderSec.iPageBywire = isChecked;
			Config.ReaderSec.iVolumePageAction = isChecked?2:1;
			break;
			
		default:
			break;
		}
	}
}
