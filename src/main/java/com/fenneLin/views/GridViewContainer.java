/*
 * Wraps the list of item maps in a ShareGridAdapter and keeps the same list, so bindTexts can
 * rename items in place and then ask the adapter to redraw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

/**
 * Grid of share channels in a dialog: each item is a Map with an "image" drawable id and a
 * "name". The grid is as tall as all its rows.
 */
public class GridViewContainer extends NoScrollGridView {
	private List<Map<String, Object>> items;

	public GridViewContainer(Context context) {
		super(context);
	}

	public GridViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnCount(int count) {
		setNumColumns(count);
	}

	public void setItems(List<Map<String, Object>> list) {
		items = list;
		setAdapter(new ShareGridAdapter(getContext(), list));
	}

	/** Names for the first items, in order; a null text keeps that item's own name. */
	public void bindTexts(String... texts) {
		// Before setItems there is nothing to rename, so the call does nothing.
		if (items == null)
			return;
		// Only as many items as both counts allow are renamed: bindTexts(null, "Copy") keeps item
		// 0's name and names item 1, and texts past the last item are dropped.
		for (int i = 0; i < texts.length && i < items.size(); i++) {
			if (texts[i] != null)
				items.get(i).put("name", texts[i]);
		}
		((ShareGridAdapter) getAdapter()).notifyDataSetChanged();
	}

	public void setOnGridItemClickListener(AdapterView.OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}
}
