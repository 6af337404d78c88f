/*
 * One callback serves both taps and selection; position is the index of the item in parent.
 */
package com.fenneLin.views;

/**
 * Told by a MyGallery which item was tapped (its itemClickListener) or has become the selected
 * one after a scroll (its page listener).
 */
public interface PageChangeListener {
	void onItemClick(MyAdapterView<?> parent, int position);
}
