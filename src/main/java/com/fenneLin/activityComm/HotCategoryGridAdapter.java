/*
 * Lists hot categories as grid cells. Each cell reuses a recycled view when one is offered and
 * shows the category name in the current skin's text colour.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookItem;
import com.fenneLin.theme.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot categories of a category page, one name per grid cell.
 */
final class HotCategoryGridAdapter extends BaseAdapter {
	final Cmcc_BsBookCategory_v2 activity;
	public List<BookItem> items;

	HotCategoryGridAdapter(Cmcc_BsBookCategory_v2 activity, List<BookItem> items) {
		this.activity = activity;
		// The caller's list is copied, so later changes to it do not reach the grid; only
		// replacing the public items field does.
		this.items = new ArrayList<BookItem>(items);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new cell is inflated against parent without being attached. A recycled cell only has
		// its text and colour set again.
		if (v == null) {
			v = LayoutInflater.from(activity).inflate(R.layout.hot_category_grid_item, parent, false);
		}
		TextView name = (TextView) v.findViewById(R.id.name_tv);
		name.setText(items.get(position).name);
		// The colour is read from the skin's day colours at index 2 on every bind, so a skin
		// change shows on the next redraw.
		name.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		return v;
	}
}
