/*
 * Binds each ChannelItem of the given list to a grid cell, showing the icon that ReadMenuConfig
 * gives for the item's id and the item's name. addItem and removeAt change that list and redraw at
 * once. setEditable takes effect only at the next redraw.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.ReadMenuConfig;

import java.util.List;

/**
 * The buttons of one of the reader's menu grids (the shortcut bar or the bottom menu), over the
 * list that ReadMenuConfig keeps, so that moving a button between the grids changes the kept
 * order. While not editable the last cell stays empty: it is the place a moved button flies to.
 */
public final class ChannelAdapter extends BaseAdapter {
	private final Context context;
	private final List<DataMeta.ChannelItem> items;
	private boolean editable = true;

	public ChannelAdapter(Context context, List<DataMeta.ChannelItem> items) {
		this.context = context;
		// The list is kept by reference, not copied. Changes made through this adapter reach the
		// caller's list, and changes made outside show at the next redraw.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEditable(boolean editable) {
		// Nothing is redrawn here; call refreshLayout, or make another change, for the last cell's
		// visibility to follow the new setting.
		this.editable = editable;
	}

	public void addItem(DataMeta.ChannelItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void removeAt(int position) {
		// remove(int) removes by index; a position outside the list throws
		// IndexOutOfBoundsException.
		items.remove(position);
		notifyDataSetChanged();
	}

	/** Lays the grid out again after a button left it. */
	public void refreshLayout() {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.channel_grid_item, parent, false);
		}
		DataMeta.ChannelItem item = items.get(position);
		((ImageView) v.findViewById(R.id.itemImage)).setImageResource(ReadMenuConfig.getIconResource(item.iId));
		((TextView) v.findViewById(R.id.itemText)).setText(item.iName);
		// Visibility is set on every call because a recycled cell keeps its old state, and
		// INVISIBLE keeps the last cell's space. With four items and editing off, position 3 is
		// hidden and positions 0 to 2 show.
		v.setVisibility(!editable && position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
		return v;
	}
}
