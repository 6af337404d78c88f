/*
 * These cells come from ShelfGridViewHolder with showCovers cleared. It is cleared after super
 * returns, so the parent constructor sees the default value.
 */
package com.fenneLin.activityComm;

import android.content.Context;

import java.util.List;

/**
 * The cells of a long group picker: groups are shown by name and the default covers of their
 * books, without loading cover images.
 */
final class GridItemAdapter extends ShelfGridViewHolder
{
	GridItemAdapter(BookShelfManager fragment, Context context, List list)
	{
		super(fragment, context, list);
		showCovers = false;
	}
}
