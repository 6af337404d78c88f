/*
 * Handles taps on five bookmark color rows. The tapped id gives an index from 0 to 4. That index
 * is compared with the bookmark's current color and Config.ReaderSec.iDefaultRemarkColor to pick
 * one of five cases: do nothing, make the current color the default, or move the selection and
 * apply the new color to the bookmark. Each row holds a label TextView at child 0 and a selectable
 * marker at child 1.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.batchdownload.RemarkInfo;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

//书签颜色选择
final class RemarkColorClickListener implements View.OnClickListener {
	private final RemarkInfo remarkSettings;
	private final RadioGroup colorGroup;
	private final long bookId;
	private final TextReader reader;
	RemarkColorClickListener(TextReader _reader,RemarkInfo rSetting, RadioGroup radioGroup, long bid){
		reader = _reader;
		remarkSettings = rSetting;
		colorGroup = radioGroup;
		bookId = bid;
	}
	@Override
	public void onClick(View view) {
		// An id outside the five rows leaves index at 0, so the click acts like a tap on the first
		// color.
		int index = 0;
		switch(view.getId()){
			case R.id.remark_color_one_ll:
				index=0;
				break;
			case R.id.remark_color_two_ll:
				index=1;
				break;
			case R.id.remark_color_three_ll:
				index=2;
				break;
			case R.id.remark_color_four_ll:
				index=3;
				break;
			case R.id.remark_color_five_ll:
				index =4;
				break;
		}
		if(index == remarkSettings.colorIndex
				 &&remarkSettings.colorIndex == Config.ReaderSec.iDefaultRemarkColor){
			// Tapping the color already in use, when it is already the default, changes nothing.
			;
		}
		else if(index == remarkSettings.colorIndex
				&&remarkSettings.colorIndex != Config.ReaderSec.iDefaultRemarkColor){
				((TextView)((ViewGroup)colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0)).setText("");
				((TextView)((ViewGroup)colorGroup.getChildAt(index)).getChildAt(0)).setText("默认");
				((TextView)((ViewGroup)colorGroup.getChildAt(index)).getChildAt(0)).setTextColor(SkinManager.getInstance().dayColors[3].iValue);
				// Re-tapping the current non-default color makes it the default. The lines above
				// moved the default label from the old default row to this one.
				Config.ReaderSec.iDefaultRemarkColor = remarkSettings.colorIndex;
		}
		else if(index!=remarkSettings.colorIndex 
				&&remarkSettings.colorIndex==Config.ReaderSec.iDefaultRemarkColor){
			
			//原来默认色没有了
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(false);
			// Moving off a color that was the default: the old row is deselected but keeps its
			// label, and the new row gets the set-as-default prompt.
			remarkSettings.colorIndex = index;
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(true);
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setText("设为默认");
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setTextColor(SkinManager.getInstance().dayColors[4].iValue);
			reader.pageView.setRemarkColor(bookId, remarkSettings.colorIndex);
			reader.pageView.refresh();
		}
		else if(index!=remarkSettings.colorIndex
				&&index == Config.ReaderSec.iDefaultRemarkColor){
			//有默认色,索引是默认色
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setText("");
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(false);
			// The target is already the default, so no prompt is written for it; only the old
			// row's label is cleared.
			remarkSettings.colorIndex = index;
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(true);
			reader.pageView.setRemarkColor(bookId, remarkSettings.colorIndex);
			reader.pageView.refresh();
		}
		else{	
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setText("");
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(false);
			// Neither color is the default, so the old row's label is cleared and the new row gets
			// the prompt. For example, with default 2 and current 0, tapping index 3 lands here.
			remarkSettings.colorIndex = index;	
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setText("设为默认");
			((TextView)((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(0)).setTextColor(SkinManager.getInstance().dayColors[4].iValue);
			((ViewGroup)colorGroup.getChildAt(remarkSettings.colorIndex)).getChildAt(1).setSelected(true);
			reader.pageView.setRemarkColor(bookId, remarkSettings.colorIndex);
			reader.pageView.refresh();
		}
	}

}
