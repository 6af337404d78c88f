/*
 * Shows the title of each MBookStoreStyle in a list as a centred TextView, 40 dp tall, styled from
 * the day skin.
 */
package com.fenneLin.activityComm;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;

final class StoreStyleAdapter2 extends BaseAdapter
{
	final Activity_MonthPay activity;
	/**
	 * getCount reads the size on every call, so any change to this list must be followed by a
	 * data-set-changed notification.
	 */
	public List<MBookStoreStyle> items;
	
	public StoreStyleAdapter2(Activity_MonthPay activity, List<MBookStoreStyle> items)
	{
		this.activity = activity;
		this.items = items;
	}
	
	public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int position)
    {
        return items.get(position);
    }

    public final long getItemId(int position)
    {
        // The id is the position, so ids follow order rather than the items themselves.
        return position;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	MBookStoreStyle m = (MBookStoreStyle) getItem(position);
    	TextView titlev = (TextView)convertView;
    	// A recycled view keeps its styling. Only a new view is styled, but the text is set on
    	// every call. The colour is slot 3 of the skin's day colours.
    	if (titlev == null)
    	{
    		titlev = new TextView(activity);
    		titlev.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(40.0F)));
    		titlev.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
    		titlev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    		titlev.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
    		titlev.setGravity(Gravity.CENTER);
    	}
    	titlev.setText(m.title);
        return titlev;
    }
}
