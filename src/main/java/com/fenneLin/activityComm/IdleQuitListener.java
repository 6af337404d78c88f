/*
 * Switch callback for the idle-quit option that saves the checked state to the reader config and
 * updates the matching timer option view. When the option is turned on, the reader's personal menu
 * tip is shown. The timer option whose tag equals the saved exit mode then has its first child
 * selected and animated, and turning the option off clears that selection.
 */
package com.fenneLin.activityComm;

import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.CheckChangeCallback;
import com.fenneLin.views.CheckSwitchBox;

final class IdleQuitListener implements CheckChangeCallback
{
	IdleQuitListener(TtsController v)
	{
		this.owner=v;
	}
	@Override
	public final void onSwitchChanged(CheckSwitchBox view, boolean isChecked) 
	{
		// The setting is saved before any view is touched, so it holds even if the view lookup
		// below fails.
		Config.ReaderSec.iTtsIdleQuit=isChecked;
		if (isChecked)
		{
			owner.reader.showPersonalMenuTip();
			// The option row is found by its tag, which must equal iTtsIdleExitMode; if no row has
			// that tag, the cast result is null and the call fails.
			TextView child = (TextView)((LinearLayout)owner.timerOptions.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode)).getChildAt(0);
			child.setSelected(true);
			child.startAnimation(AnimationUtils.loadAnimation(owner.reader,R.anim.scale_from_2sx_to_1x));
		}
		else
		{
			((LinearLayout)owner.timerOptions.findViewWithTag(Config.ReaderSec.iTtsIdleExitMode)).getChildAt(0).setSelected(false);
		}
	}
	
	private TtsController owner;
}
