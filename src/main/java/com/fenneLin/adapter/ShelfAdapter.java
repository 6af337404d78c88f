/*
 * Base list adapter for drag-and-drop grids. It keeps the item list and a hidden slot, and defines
 * the hooks a grid calls during a drag; here those hooks do nothing or refuse, and subclasses
 * override them. Hiding takes two steps: setHiddenPosition marks the slot and setAllVisible(false)
 * turns hiding on. setAllVisible(true) turns hiding off and forgets the slot.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the adapters of the draggable grids: holds the items, and hides one position (the slot
 * of an item being dragged or removed) while setAllVisible(false) is in force.
 */
public abstract class ShelfAdapter extends BaseAdapter
{
	public Context context;
	public List items;
	private boolean allVisible = true;
	private int hiddenPosition = -1;

	public ShelfAdapter(Context context, List items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		// A null list reports zero, so the grid asks for no items.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Leading positions that are not items (none by default).
	 */
	public int getHeaderCount()
	{
		return 0;
	}

	public boolean isPositionEnabled(int position)
	{
		// Only indexes inside the list are enabled; negative indexes and indexes past the end are
		// refused, and isDraggable inherits that.
		return position >= 0 && position < getCount();
	}

	@Override
	public boolean isEnabled(int position)
	{
		return isPositionEnabled(position);
	}

	public boolean isGroupPosition(int position)
	{
		return false;
	}

	/**
	 * Whether the item at position may be picked up and moved.
	 */
	public boolean isDraggable(int position)
	{
		return isPositionEnabled(position);
	}

	/**
	 * Whether the item at from may be dropped onto the item at to to merge with it.
	 */
	public boolean canMerge(int from, int to)
	{
		return false;
	}

	/**
	 * Puts the item at from into the item at to (for adapters that allow merging); the item stays
	 * at from until removeMerged. Returns whether the merge took place.
	 */
	public boolean mergeInto(int from, int to)
	{
		return false;
	}

	/**
	 * Takes the merged item at position out of the list.
	 */
	public void removeMerged(int position)
	{
	}

	public void setAllVisible(boolean visible)
	{
		allVisible = visible;
		if (visible)
		{
			// Forgetting the slot means a later setAllVisible(false) hides nothing until
			// setHiddenPosition is called again.
			hiddenPosition = -1;
		}
	}

	public void setHiddenPosition(int position)
	{
		hiddenPosition = position;
	}

	public boolean isHiddenPosition(int position)
	{
		// Both conditions must hold: a marked slot still shows while all are visible, and with
		// hiding on, the initial -1 matches no row.
		return !allVisible && position == hiddenPosition;
	}

	/**
	 * Moves the item at from to to (the items between shift by one); the hidden slot follows it.
	 */
	@SuppressWarnings("unchecked")
	public void moveItem(int from, int to)
	{
		if (from != to && from >= 0 && to >= 0 && from < getCount() && to < getCount())
		{
			// The item is removed first, then added at to, so to counts positions after the
			// removal: moving from 1 to 3 in [a, b, c, d] gives [a, c, d, b].
			items.add(to, items.remove(from));
			// Only a move of the hidden item itself updates the slot.
			if (hiddenPosition == from)
			{
				hiddenPosition = to;
			}
		}
	}

	/**
	 * Called when an item is picked up for a drag.
	 */
	public void onDragStart()
	{
	}

	/**
	 * Called when a drag has ended; moved tells whether items changed places, so the new order
	 * can be stored.
	 */
	public void onDragEnd(boolean moved)
	{
	}
}
