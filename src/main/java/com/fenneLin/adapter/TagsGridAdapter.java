/*
 * Builds the cells of a category or tag grid. Each cell's background is a state-list drawable
 * built from SkinManager colors. In mode 1 the fill depends on whether the category is selected.
 * Other modes use a light outline. The category id decides the text color or a transparent
 * placeholder, and positions the base adapter reports as hidden stay invisible.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;

/**
 * 定制GridView外观的Adapter
 *
 */
public final class TagsGridAdapter extends ShelfAdapter {

	/**
	 * Set only to 0 here, so no leading positions are treated as headers.
	 */
	private int headerCount = 0;
	private int mode;
	
    public TagsGridAdapter(Context c, List<BookStoreCategory> data, int mode) {        
		super(c, data);
		this.mode = mode;
	}

	@Override
	public final int getHeaderCount()
	{
		return headerCount;
	}
	
	/**
     * @return whether the item at this position is enabled or not
     */
    @Override
	public final boolean isPositionEnabled(int position) {
		// Positions before the header count or at or past getCount() are disabled.
		if (position<headerCount || position>=getCount()) return false;
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {		
		TextView tview=null;
		// A fresh layout is inflated on each call, and convertView is not reused.
		LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.tags_gridview_item, null);
		BookStoreCategory item = (BookStoreCategory)getItem(position);

		if(mode==1)//标签模式
		{
			// Selected and unselected tags share the stroke and pressed fill. Only the default
			// fill differs: selected uses the palette color passed through applyAlpha with 60, and
			// unselected uses the raw color.
			if(item.selected)//选中，采用另一种选定的背景设置
			{
				GradientDrawable defalt = new GradientDrawable();//默认状态
				defalt.setShape(GradientDrawable.RECTANGLE);
				defalt.setStroke(AppUtils.dpToPx(1.0F), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[10].iValue,100));
				defalt.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[10].iValue,60));
				GradientDrawable selected = new GradientDrawable();//按下状态
				selected.setShape(GradientDrawable.RECTANGLE);
				selected.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[10].iValue,80));
				StateListDrawable sld = new StateListDrawable();
				// The pressed state is added first because StateListDrawable uses the first entry
				// that matches. The empty state set matches anything, so it serves as the
				// fallback.
				sld.addState(new int[]{android.R.attr.state_pressed}, selected);
				sld.addState(new int[]{}, defalt);
				layout.setBackgroundDrawable(sld);
			}
			else
			{
				GradientDrawable defalt = new GradientDrawable();//默认状态
				defalt.setShape(GradientDrawable.RECTANGLE);
				defalt.setStroke(AppUtils.dpToPx(1.0F), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[10].iValue,100));
				defalt.setColor(SkinManager.getInstance().dayColors[10].iValue);
				GradientDrawable selected = new GradientDrawable();//按下状态
				selected.setShape(GradientDrawable.RECTANGLE);
				selected.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[10].iValue,80));
				StateListDrawable sld = new StateListDrawable();
				sld.addState(new int[]{android.R.attr.state_pressed}, selected);
				sld.addState(new int[]{}, defalt);
				layout.setBackgroundDrawable(sld);
			}
		}
		else//简单模式
		{
			// Modes other than 1 have a transparent default fill (color 0) with a faint outline,
			// and show the outline color only while pressed.
			GradientDrawable defalt = new GradientDrawable();//默认状态
			defalt.setShape(GradientDrawable.RECTANGLE);
			defalt.setStroke(AppUtils.dpToPx(1.0F), AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue,30));
			defalt.setColor(0);
			GradientDrawable selected = new GradientDrawable();//按下状态
			selected.setShape(GradientDrawable.RECTANGLE);
			selected.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue,30));
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[]{android.R.attr.state_pressed}, selected);
			sld.addState(new int[]{}, defalt);
			layout.setBackgroundDrawable(sld);
		}
		
		// Id -3 marks a blank cell. Its background becomes transparent and no text is set.
		if(item.id == -3) 
		{
			layout.setBackgroundResource(R.drawable.transparentbg);
		}
		else 
		{
			// Other negative ids get the tag palette color. Non-negative ids in mode 1 get one of
			// two fixed colors chosen by the night-mode flag.
			if(item.id <0)//站位
			{
				tview = (TextView)layout.findViewById(R.id.name_tv);
				tview.setTextColor(SkinManager.getInstance().dayColors[10].iValue);
			}
			else 
			{
				tview = (TextView)layout.findViewById(R.id.name_tv);
				if(mode==1)//标签模式
					tview.setTextColor(Config.ReaderSec.iNightmode?0xffc0c0c0:0xffffffff);
				else//简明模式
					tview.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
				
			}
			tview.setText(item.name);
		}
		
		// INVISIBLE keeps the cell's space in the grid, so later cells stay in place.
		if(isHiddenPosition(position)) {
			layout.setVisibility(View.INVISIBLE);
		}
		return layout;        
	}
	
}
