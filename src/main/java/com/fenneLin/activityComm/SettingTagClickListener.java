/*
 * Handles taps on the preference panel's tagged tiles. Each tile is a LinearLayout whose first
 * child shows the selection. A tap clears the old tile, found by the tag of the current Config
 * value, selects and animates the new one, and applies the choice through TextReader.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;

final class SettingTagClickListener implements View.OnClickListener
{
	final ReaderPreferencePanel panel;
	/**
	 * Keeps the tag of the last tap.
	 */
	int clickedTag;
	
	SettingTagClickListener(ReaderPreferencePanel panel)
	{
		this.panel = panel;
	}
	
	// Tags: 60 and up select the read mode, 50 opens the settings,
	// 10 and up select the gesture or page animation, below 10 the page action
	@Override
	public final void onClick(View v)
	{
		clickedTag = (Integer)(v.getTag());
		// For example, tag 62 gives read mode 2. Tapping the tile that is already selected does
		// nothing.
		if (clickedTag>=60)
		{
			int readMode = clickedTag - 60;
			if (readMode != Config.ReaderSec.iReadMode)
			{
				((LinearLayout)(panel.subContainer.findViewWithTag(Config.ReaderSec.iReadMode+60))).getChildAt(0).setSelected(false);
				TextView mTv = ((TextView)(((LinearLayout)(panel.subContainer.findViewWithTag(clickedTag))).getChildAt(0)));
				mTv.setSelected(true);
				mTv.startAnimation(AnimationUtils.loadAnimation(panel.context, R.anim.scale_from_2sx_to_1x));
				TextReader.setReadMode(panel.reader, readMode);
			}
		}
		else if (clickedTag == 50)
		{
			// Progress is saved first, and the settings screen opens 250 ms later through
			// rootLayout.
			panel.reader.saveProgress();
			panel.reader.rootLayout.postDelayed(new OpenSettingsRunnable(this), 250);
		}
		else if (clickedTag>=10)
		{
			int type = clickedTag - 10;
			// When the read mode is not 0, tag minus 10 is a page animation type. When the read
			// mode is 0 it is a gesture type, and only types 0 to 2 are allowed. For example, tag
			// 13 in read mode 0 gives type 3, which only shows a toast.
			if (Config.ReaderSec.iReadMode!=0)
			{
				if (type != Config.ReaderSec.iPageAnimType)
				{
					((LinearLayout)(panel.subContainer.findViewWithTag(Config.ReaderSec.iPageAnimType+10))).getChildAt(0).setSelected(false);
					TextView mTv = ((TextView)(((LinearLayout)(panel.subContainer.findViewWithTag(clickedTag))).getChildAt(0)));
					mTv.setSelected(true);
					mTv.startAnimation(AnimationUtils.loadAnimation(panel.context, R.anim.scale_from_2x_to_1x));
					TextReader.setPageAnimType(type);
				}
			}
			else
			{
				if (type>2)
				{
					Toast.makeText(panel.context, "手势翻页模式下不可用", Toast.LENGTH_SHORT).show();
				}
				else if (type != Config.ReaderSec.iGestureType)
				{
					((LinearLayout)(panel.subContainer.findViewWithTag(Config.ReaderSec.iGestureType+10))).getChildAt(0).setSelected(false);
					TextView mTv = ((TextView)(((LinearLayout)(panel.subContainer.findViewWithTag(clickedTag))).getChildAt(0)));
					mTv.setSelected(true);
					mTv.startAnimation(AnimationUtils.loadAnimation(panel.context, R.anim.scale_from_2x_to_1x));
					TextReader.setGestureType(panel.reader, type);
				}
			}
		}
		else if (clickedTag != Config.ReaderSec.iMovePageAction)
		{
			((LinearLayout)(panel.subContainer.findViewWithTag(Config.ReaderSec.iMovePageAction))).getChildAt(0).setSelected(false);
			// Tags below 10 are the move-page action value itself, so the old tile is found by
			// that value directly.
			TextView mTv = ((TextView)(((LinearLayout)(panel.subContainer.findViewWithTag(clickedTag))).getChildAt(0)));
			mTv.setSelected(true);
			mTv.startAnimation(AnimationUtils.loadAnimation(panel.context, R.anim.scale_from_2x_to_1x));
			TextReader.setMovePageAction(clickedTag);
		}
	}
}
