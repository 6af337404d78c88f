/*
 * ShelfBaseAdapter calls these after notifyDataSetChanged, at drag start, and at drag end after
 * saving the order.
 */
package com.fenneLin.adapter;

/**
 * Told when a shelf adapter's data changed and when a drag over its items starts and ends.
 */
public interface ShelfAdapterListener
{
	public void onAdapterChanged();

	public void onDragStarted();

	public void onDragEnded();
}
