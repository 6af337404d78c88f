package com.fenneLin.adapter;

import android.view.View;

/**
 * Makes the holder of a row view and binds an item to the row through it.
 */
public interface ItemBinder {
	/** A holder of the views found in the row view. */
	BaseOrderAdapter createHolder(View view);

	/** Shows the item at the position in this holder's row. */
	void bindData(int position, Object item);
}
