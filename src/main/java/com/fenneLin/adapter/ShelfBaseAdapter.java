/*
 * Shared base of the shelf and folder adapters. It reads the entries of source.dataList, the same
 * list object rather than a copy, and sorts each entry into one of four view types. Each row is
 * built by inflating its type's layout, stamping the type's id, and storing a holder from
 * source.createHolder as the tag. Counting helpers scan the list for header cards, special entries
 * and pinned entries. notifyDataSetChanged and the drag hooks forward to the listener, and
 * onDragEnd first calls the subclass's saveOrder when items moved.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of shelf entries drawn by a BaseOrderAdapter source. layouts and ids are parallel arrays
 * indexed by view type: 0 the sign-in and store cards (iFileTypeRaw -1, -3), 1 the add-book entry
 * (-2), 2 a book and 3 a group. Each row view gets the id of its type, which tells the row holder
 * made by source.createHolder what the row holds.
 */
public abstract class ShelfBaseAdapter extends ShelfAdapter
{
	public static final int TYPE_FAKE = 0;
	public static final int TYPE_IMPORT = 1;
	public static final int TYPE_ITEM = 2;
	public static final int TYPE_GROUP = 3;

	public final BaseOrderAdapter source;
	final int[] layouts;
	final int[] ids;
	/** The pinned entries, in shelf order, as of the last updateTopItems. */
	public List<BookShelfItem> topItems = new ArrayList<BookShelfItem>();
	private int offset;
	ShelfAdapterListener listener;

	public ShelfBaseAdapter(BaseOrderAdapter source, int[] layouts, int[] ids)
	{
		// source must not be null, since its context and dataList are read here. The list is
		// shared, so a change made on either side shows on both.
		super(source.context, source.dataList);
		this.source = source;
		this.layouts = layouts;
		this.ids = ids;
	}

	public final void setListener(ShelfAdapterListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Offset of the first pinned entry after the headers.
	 */
	public final void setOffset(int offset)
	{
		this.offset = offset;
	}

	public final int getTopOffset()
	{
		return offset;
	}

	public final BookShelfItem getItemAt(int position)
	{
		// A missing list or an out-of-range position gives null instead of throwing; isDraggable
		// and canMerge check for that null.
		if (items == null || position < 0 || position >= items.size())
		{
			return null;
		}
		return (BookShelfItem) items.get(position);
	}

	static boolean isSpecial(BookShelfItem item)
	{
		// A group is never special, even when it has one of these raw types.
		return !(item instanceof BookShelfGroup)
				&& (item.iFileTypeRaw == -1 || item.iFileTypeRaw == -2 || item.iFileTypeRaw == -3);
	}

	/**
	 * The sign-in cards at the head of the shelf.
	 */
	@Override
	public int getHeaderCount()
	{
		// Only the leading run is counted: for [-1, -1, book, -1] the result is 2, because the
		// loop stops at the first group or non -1 entry.
		int count = 0;
		for (int i = 0; i < getCount(); i++)
		{
			BookShelfItem item = getItemAt(i);
			if (item instanceof BookShelfGroup || item.iFileTypeRaw != -1)
			{
				break;
			}
			count++;
		}
		return count;
	}

	/**
	 * Entries that are neither books nor groups.
	 */
	public final int getSpecialCount()
	{
		int count = 0;
		for (int i = 0; i < getCount(); i++)
		{
			if (isSpecial(getItemAt(i)))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Pinned entries (iTop > 0) on the shelf now.
	 */
	public final int getTopCount()
	{
		int count = 0;
		for (int i = 0; i < getCount(); i++)
		{
			// Any entry with a positive iTop is counted, special cards included.
			if (getItemAt(i).iTop > 0)
			{
				count++;
			}
		}
		return count;
	}

	public final void updateTopItems()
	{
		// topItems is refilled in place, so anyone holding this list object sees the new contents.
		topItems.clear();
		for (int i = 0; i < getCount(); i++)
		{
			BookShelfItem item = getItemAt(i);
			if (item.iTop > 0)
			{
				topItems.add(item);
			}
		}
	}

	/**
	 * Index of the last book or group, -1 when there is none.
	 */
	public final int getLastItemIndex()
	{
		// The scan runs from the end, so trailing cards are skipped: in [book, group, add-book]
		// the result is 1.
		for (int i = getCount() - 1; i >= 0; i--)
		{
			if (!isSpecial(getItemAt(i)))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean isGroupPosition(int position)
	{
		return getItemAt(position) instanceof BookShelfGroup;
	}

	@Override
	public boolean isDraggable(int position)
	{
		BookShelfItem item = getItemAt(position);
		return item != null && !isSpecial(item);
	}

	@Override
	public int getViewTypeCount()
	{
		return 4;
	}

	@Override
	public int getItemViewType(int position)
	{
		BookShelfItem item = getItemAt(position);
		if (item instanceof BookShelfGroup)
		{
			return TYPE_GROUP;
		}
		// Groups are tested first because raw types do not classify them; any raw type not named
		// here counts as a book.
		if (item.iFileTypeRaw == -2)
		{
			return TYPE_IMPORT;
		}
		if (item.iFileTypeRaw == -1 || item.iFileTypeRaw == -3)
		{
			return TYPE_FAKE;
		}
		return TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type = getItemViewType(position);
		View view = convertView;
		BaseOrderAdapter holder;
		// A row is rebuilt when there is none, when its id shows another view type, or when its
		// tag is not a holder, since a holder is made for the views of one layout.
		if (view == null || view.getId() != ids[type] || !(view.getTag() instanceof BaseOrderAdapter))
		{
			view = LayoutInflater.from(context).inflate(layouts[type], parent, false);
			view.setId(ids[type]);
			holder = source.createHolder(view);
			view.setTag(holder);
		}
		else
		{
			holder = (BaseOrderAdapter) view.getTag();
		}
		// onViewRecycled runs before every bind, fresh rows included.
		holder.onViewRecycled(view);
		holder.bindData(position, getItem(position));
		// Visibility is set on every bind so that a recycled row that was hidden shows again; the
		// dragged slot stays INVISIBLE and keeps its space.
		view.setVisibility(isHiddenPosition(position) ? View.INVISIBLE : View.VISIBLE);
		return view;
	}

	@Override
	public void notifyDataSetChanged()
	{
		// The listener is told only after the base class has notified the list's observers.
		super.notifyDataSetChanged();
		if (listener != null)
		{
			listener.onAdapterChanged();
		}
	}

	@Override
	public void onDragStart()
	{
		if (listener != null)
		{
			listener.onDragStarted();
		}
	}

	@Override
	public void onDragEnd(boolean moved)
	{
		// The order is saved before onDragEnded, so the listener runs once the new order is
		// stored.
		if (moved)
		{
			saveOrder();
		}
		if (listener != null)
		{
			listener.onDragEnded();
		}
	}

	/**
	 * Stores the order of the entries after a drag.
	 */
	protected abstract void saveOrder();
}
