/*
 * Stores a group's new book order after a drag. saveOrder gathers the books, skipping special
 * entries, in their new list order along with the positions they held. It then sorts those
 * positions, hands them out again in list order, and has Config.updateBooksOrder store the result.
 */
package com.fenneLin.adapter;

import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of the books of an open group. Reordering gives the books the group's own positions
 * again, in the new order, so the group keeps its place on the shelf.
 */
public class FolderAdapter extends ShelfBaseAdapter
{
	public FolderAdapter(BaseOrderAdapter source, int[] layouts, int[] ids)
	{
		super(source, layouts, ids);
	}

	@Override
	protected void saveOrder()
	{
		List<BookShelfItem> books = new ArrayList<BookShelfItem>();
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < getCount(); i++)
		{
			BookShelfItem item = getItemAt(i);
			if (!isSpecial(item))
			{
				books.add(item);
				positions.add(Integer.valueOf(item.iPosition));
			}
		}
		// Example: books A, B and C at positions 7, 9 and 12, dragged into the order C, A, B, come
		// out as C 7, A 9 and B 12.
		Collections.sort(positions);
		for (int i = 0; i < books.size(); i++)
		{
			books.get(i).iPosition = positions.get(i).intValue();
		}
		Config.updateBooksOrder(books);
	}
}
