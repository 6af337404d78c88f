/*
 * Top-level shelf adapter that adds merging. canMerge lets a plain book drop onto any book or
 * group, except special entries and package groups. mergeInto puts the book into an existing
 * group, or builds a new group in the target's slot, and removeMerged then takes the dragged book
 * out of the list. saveOrder numbers every book across the shelf with the groups flattened, then
 * stores those numbers and the pinned entries.
 */
package com.fenneLin.adapter;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the shelf itself (grid or list, after the layouts given): the top-level entries.
 * A book dropped on another book makes a new group of both; dropped on a group it joins it.
 */
public class ShelfGridAdapter extends ShelfBaseAdapter
{
	public ShelfGridAdapter(BaseOrderAdapter source, int[] layouts, int[] ids)
	{
		super(source, layouts, ids);
	}

	static boolean isPackageGroup(BookShelfItem item)
	{
		// A group counts as a package group when it has a positive month package id or its group
		// id equals this fixed value; such groups refuse dropped books.
		return item instanceof BookShelfGroup && (item.iMonthPkgId > 0L || item.iGroupId == -2147483647);
	}

	@Override
	public boolean canMerge(int from, int to)
	{
		BookShelfItem dragged = getItemAt(from);
		BookShelfItem target = getItemAt(to);
		// Only a single book can be merged; a dragged group can move but cannot merge. The null
		// checks refuse positions outside the list.
		return from != to && dragged != null && target != null && !(dragged instanceof BookShelfGroup)
				&& !isSpecial(dragged) && !isSpecial(target) && !isPackageGroup(target);
	}

	/**
	 * Puts the book at from into the group at to, or into a new group that takes the place of the
	 * book at to (holding that book first). The book stays at from until removeMerged. Returns
	 * false when no group could be created.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean mergeInto(int from, int to)
	{
		BookShelfItem dragged = getItemAt(from);
		BookShelfItem target = getItemAt(to);
		List<BookShelfItem> moved = new ArrayList<BookShelfItem>();
		BookShelfGroup group;
		if (target instanceof BookShelfGroup)
		{
			group = (BookShelfGroup) target;
		}
		else
		{
			// A new group takes the target book's position and slot, and the target becomes its
			// first book. If Config returns no group, nothing has changed yet and false is
			// returned.
			group = Config.addDefaultBookShelf();
			if (group == null)
			{
				return false;
			}
			group.iPosition = target.iPosition;
			// The entry is replaced in place, so the count does not change and from still points
			// at the dragged book for removeMerged.
			items.set(to, group);
			target.iGroupId = group.iGroupId;
			target.iGroupName = group.iName;
			group.iItems.add(target);
			moved.add(target);
		}
		dragged.iGroupId = group.iGroupId;
		dragged.iGroupName = group.iName;
		group.iItems.add(dragged);
		moved.add(dragged);
		// Only the books whose group changed are passed: the target, when a new group was made,
		// and the dragged book.
		Config.updateBooksGroupAndClearTop(moved, group.iGroupId);
		return true;
	}

	/**
	 * Takes the merged book at position off the shelf (the order is stored when the drag ends).
	 */
	@Override
	public void removeMerged(int position)
	{
		items.remove(position);
		// Hiding ends here, and then the overridden notifyDataSetChanged redraws the grid and
		// tells the listener.
		setAllVisible(true);
		notifyDataSetChanged();
	}

	/**
	 * Numbers the books over the flattened shelf (a group's books in group order) and stores the
	 * numbers, and the order of the pinned entries.
	 */
	@Override
	protected void saveOrder()
	{
		List<BookShelfItem> ordered = new ArrayList<BookShelfItem>();
		// position starts at -1 so the first book gets 0. With [book A, group of B and C,
		// add-book], A gets 0, B 1 and C 2, while the group entry and the add-book entry get no
		// number.
		int position = -1;
		for (int i = 0; i < getCount(); i++)
		{
			BookShelfItem item = getItemAt(i);
			if (item instanceof BookShelfGroup)
			{
				for (BookShelfItem book : ((BookShelfGroup) item).iItems)
				{
					book.iPosition = ++position;
					ordered.add(book);
				}
			}
			else if (!isSpecial(item))
			{
				item.iPosition = ++position;
				ordered.add(item);
			}
		}
		Config.updateBooksOrder(ordered);
		// Pinned entries are collected after the numbering; resetTopItems is skipped when none are
		// pinned.
		updateTopItems();
		if (!topItems.isEmpty())
		{
			Config.resetTopItems(topItems);
		}
	}
}
