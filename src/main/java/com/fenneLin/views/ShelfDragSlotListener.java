/*
 * Lets a listener mark or unmark the cell a dragged item occupies; ShelvesView hides the old cell
 * before a move and shows the new one after it.
 */
package com.fenneLin.views;

import android.view.ViewGroup;

/**
 * Told when the slot under a dragged item opens (shown) or closes (hidden) at a position of a grid.
 */
public interface ShelfDragSlotListener
{
	public void onSlotShown(ViewGroup grid, int position, boolean animate);

	public void onSlotHidden(ViewGroup grid, int position, boolean animate);
}
