/*
 * Holds the shared state of the order-list binders: context, raw data list, a dirty flag cleared
 * on construction, and per-instance and static selection indexes, both starting at -1.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class BaseOrderAdapter implements ItemBinder {

	public List<?> dataList;

	public List<? extends ListItem> items;

	public Context context;

	public boolean dirty;

	public BaseOrderAdapter(Context context, List<?> dataList) {
		this.context = context;
		this.dataList = dataList;
		dirty = false;
	}

	public int selection = -1;
	public static int sGlobalSelection = -1;

	/**
	 * Static, so one value is shared by every adapter instance.
	 */
	public static void setGlobalSelection(int position) {
		sGlobalSelection = position;
	}

	public void onViewRecycled(View holder) {

	}

}
