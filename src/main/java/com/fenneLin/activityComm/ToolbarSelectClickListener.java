/*
 * Switches a preference selector's mode when a tile with a different tag is tapped. It moves the
 * selected state between tiles, stores the new mode and starts the shared animation on subFrame,
 * which is loaded once. A new listener carrying the type is attached before every start.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.aerfa.reader.R;

final class ToolbarSelectClickListener implements View.OnClickListener
{
	final ReaderPreferenceView selector;
	
	ToolbarSelectClickListener(ReaderPreferenceView selector)
	{
		this.selector = selector;
	}
	
	@Override
	public final void onClick(View v)
	{
		int type = (Integer)(v.getTag());
		if (type!=selector.mode)
		{
			((LinearLayout)selector.mainLayout.findViewWithTag(selector.mode)).getChildAt(0).setSelected(false);
			((LinearLayout)selector.mainLayout.findViewWithTag(type)).getChildAt(0).setSelected(true);
			selector.mode = type;
			if (selector.showAnimation == null)
			{
				selector.showAnimation = AnimationUtils.loadAnimation(selector.context, R.anim.scale_out_to_left_bottom);
			}
			selector.showAnimation.setAnimationListener(new ToolbarSelectAnimationListener(this, type));
			selector.subFrame.startAnimation(selector.showAnimation);
		}
	}
}
