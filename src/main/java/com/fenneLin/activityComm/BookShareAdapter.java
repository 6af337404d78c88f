/*
 * Turns a list of share items into rows for an AdapterView, each row a text label inside a
 * round-rect outline. getView reuses recycled rows through a ShareItemViewHolder kept as the
 * view's tag and colours the outline and text from the skin palette. It also gives each row a
 * ShareItemClickListener for its position, which forwards taps to the listener set through
 * setItemClickListener. That listener is read when a row is tapped, not when the row is built.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;

final class BookShareAdapter extends BaseAdapter {
	
	List<BookShareMeta.MbookBarBaseStyleItem> items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private LayoutInflater inflater = null;
    OnShareItemClickListener itemClickListener;
	
	public BookShareAdapter(Context context,List<BookShareMeta.MbookBarBaseStyleItem> list) {
		// The given list replaces the empty default, and it is kept rather than copied, so later
		// changes to it show up in getCount.
		items = list;
		inflater = LayoutInflater.from(context);
    }
	
	public final void setItemClickListener(OnShareItemClickListener l){
    	itemClickListener = l;
	}
	
    @Override
    public final int getCount() {
        return items.size();
    }

	@Override
	public final Object getItem(int position) {
		// This returns the position itself, not the share item; the click path reads items
		// directly.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ShareItemViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dlg_shubar_share_item, null);
			holder = new ShareItemViewHolder();
			holder.nameView = (TextView)convertView.findViewById(R.id.textBarName);
			holder.roundRect = (RoundRectLayout)convertView.findViewById(R.id.roundRect);
			convertView.setTag(holder);
		}else {
			holder = (ShareItemViewHolder) convertView.getTag();
		}
		// Items in search mode use palette slot 4 and the others use slot 3, and the text colour
		// follows the night-mode flag.
		if(items.get(position).iSearchMode)
		{			
			holder.roundRect.setColors(SkinManager.getInstance().dayColors[4].iValue, SkinManager.getInstance().nightColors[4].iValue);
			holder.nameView.setTextColor(Config.ReaderSec.iNightmode ? SkinManager.getInstance().nightColors[4].iValue : SkinManager.getInstance().dayColors[4].iValue);
		}
		else
		{
			holder.roundRect.setColors(SkinManager.getInstance().nightColors[3].iValue, SkinManager.getInstance().dayColors[3].iValue);
			holder.nameView.setTextColor(Config.ReaderSec.iNightmode ? SkinManager.getInstance().nightColors[3].iValue : SkinManager.getInstance().dayColors[3].iValue);
		}
		holder.roundRect.setPaintStyle(Paint.Style.STROKE);
		holder.nameView.setText(items.get(position).iTitle);
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		holder.nameView.setOnClickListener(new ShareItemClickListener(this, position));
		return convertView;
	}
}
