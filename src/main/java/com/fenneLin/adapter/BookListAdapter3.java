/*
 * Adapts the data list of a BaseOrderAdapter to a list view. getCount and getItem read
 * innerAdapter.dataList. getView inflates layoutId once for each new row, asks
 * innerAdapter.createHolder for a holder that it keeps as the row's tag, and has that holder bind
 * the item. The holder must be set, through the public constructor or setItemHolder, before the
 * list asks for rows; only getCount copes with its absence, by reporting zero.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter of the rows of an item holder: each row is inflated from one layout and bound by
 * a holder that the item holder makes for it. The item holder is reachable under each name its
 * callers use for it.
 */
public class BookListAdapter3 extends BaseAdapter {
	public BaseOrderAdapter innerAdapter;
	public BaseOrderAdapter dataSource;
	public BaseOrderAdapter data;
	public BaseOrderAdapter host;
	public BaseOrderAdapter listModel;
	public BaseOrderAdapter content;
	private final int layoutId;

	public BookListAdapter3(BaseOrderAdapter itemHolder, int layoutId) {
		this.layoutId = layoutId;
		setItemHolder(itemHolder);
	}

	/** For subclasses that set the item holder later. */
	protected BookListAdapter3(int layoutId) {
		this.layoutId = layoutId;
	}

	/**
	 * All six fields are assigned together, so any name a caller reads gives the same holder. The
	 * fields are public, so writing one of them directly leaves the others on the earlier holder.
	 */
	protected final void setItemHolder(BaseOrderAdapter itemHolder) {
		innerAdapter = itemHolder;
		dataSource = itemHolder;
		data = itemHolder;
		host = itemHolder;
		listModel = itemHolder;
		content = itemHolder;
	}

	@Override
	public int getCount() {
		// Zero when there is no holder or no list yet, so a list attached before setItemHolder
		// draws nothing and never reaches getItem.
		return innerAdapter == null || innerAdapter.dataList == null ? 0 : innerAdapter.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return innerAdapter.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseOrderAdapter rowHolder;
		if (convertView == null) {
			// attachToRoot is false because the list adds the row itself; parent is still passed
			// so that the layout parameters come from it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
			rowHolder = innerAdapter.createHolder(convertView);
			convertView.setTag(rowHolder);
		} else {
			// A recycled row keeps the holder made with it, and that holder is told of the reuse
			// before it binds the new item.
			rowHolder = (BaseOrderAdapter) convertView.getTag();
			rowHolder.onViewRecycled(convertView);
		}
		rowHolder.bindData(position, getItem(position));
		return convertView;
	}
}
