/*
 * Adapts a flat list of map entries in which header rows mark where each section starts, for
 * either letter or folder grouping. Headers and files use separate view types. A header's book
 * count comes from its own start_index and end_index values. The same section lookup (a backward
 * scan to the nearest header) serves the pinned-header callbacks. The SectionIndexer methods are
 * built on header positions that are recomputed on every call.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.views.SectionHeaderDecorator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local book list of MyBooksActivity: section headers (entries with is_dir true: a letter, or
 * a folder) each followed by its book files. A header view carries its entry as tag. In selection
 * mode files show their check mark and headers whether their section is selected.
 */
final class BookListAdapter extends BaseAdapter implements SectionHeaderDecorator, SectionIndexer
{
	final MyBooksActivity activity;
	final LayoutInflater inflater;
	/**
	 * Entries are read by these keys: name, is_dir, start_index, end_index, select_type, path,
	 * info, imported and check_type. The list is held by reference, not copied.
	 */
	List<Map<String, Object>> items;
	Map<String, Object> letterHeaders;
	List<String> folderHeaders;
	/**
	 * This flag picks the header layout and whether a file row shows its path in front of its
	 * info.
	 */
	boolean byLetter;

	BookListAdapter(MyBooksActivity activity, Context context, List<Map<String, Object>> items, Map<String, Object> headers)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		setLetterItems(items, headers);
	}

	BookListAdapter(MyBooksActivity activity, Context context, List<Map<String, Object>> items, List<String> headers)
	{
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		setFolderItems(items, headers);
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so the caller must notify after swapping data.
	 * Only the header collection of the chosen mode is replaced.
	 */
	void setLetterItems(List<Map<String, Object>> items, Map<String, Object> headers)
	{
		this.items = items;
		letterHeaders = headers;
		byLetter = true;
	}

	void setFolderItems(List<Map<String, Object>> items, List<String> headers)
	{
		this.items = items;
		folderHeaders = headers;
		byLetter = false;
	}

	void clear()
	{
		// This empties the caller's own list, because items is that same list object.
		items.clear();
	}

	@Override
	public int getCount()
	{
		return items.size();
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
	 * An entry with no is_dir value counts as a header.
	 */
	static boolean isHeader(Map<String, Object> entry)
	{
		return entry.get("is_dir") == null || ((Boolean) entry.get("is_dir")).booleanValue();
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Headers are view type 0 and files are type 1, which matches the count of 2 returned by
		// getViewTypeCount.
		return isHeader(items.get(position)) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Map<String, Object> entry = items.get(position);
		View view = convertView;
		if (isHeader(entry))
		{
			int layout = byLetter ? R.layout.mybookslist_item_header : R.layout.list_item_header;
			// Both header layouts share view type 0, so the layout id is stored as the view id.
			// This tells a recycled view from the other mode apart so it gets inflated again.
			if (view == null || view.getId() != layout)
			{
				view = inflater.inflate(layout, parent, false);
				view.setId(layout);
			}
			bindHeader(view, entry);
		}
		else
		{
			// A recycled file view is reused without a check, because view type 1 only ever holds
			// this layout.
			if (view == null)
			{
				view = inflater.inflate(R.layout.mybooks_list_item, parent, false);
			}
			bindFile(view, entry);
		}
		return view;
	}

	void bindHeader(View view, Map<String, Object> header)
	{
		int start = ((Integer) header.get("start_index")).intValue();
		int end = ((Integer) header.get("end_index")).intValue();
		// An end_index of -1 means the section runs to the end of the list. For example, start 3
		// and end 8 give 5 books, and start 7 with end -1 in a list of 10 gives 3.
		int count = (end == -1 ? items.size() : end) - start;
		((TextView) view.findViewById(R.id.header_text)).setText((String) header.get("name"));
		((TextView) view.findViewById(R.id.count_tv)).setText("(" + count + "本)");
		ImageView icon = (ImageView) view.findViewById(R.id.header_iv);
		if (activity.selectionMode)
		{
			Object type = header.get("select_type");
			// In selection mode, a select_type of 1 shows the section as fully selected. Any other
			// value, or no value, shows it unselected.
			icon.setImageResource(type != null && ((Integer) type).intValue() == 1 ? R.drawable.selected_pin : R.drawable.unselected);
		}
		else
		{
			icon.setImageResource(R.drawable.mybooks_smart_import);
		}
		// Click handling can read the header's entry back from the view's tag.
		view.setTag(header);
	}

	void bindFile(View view, Map<String, Object> entry)
	{
		((TextView) view.findViewById(R.id.bookname_tv)).setText((String) entry.get("name"));
		((TextView) view.findViewById(R.id.info_tv)).setText(byLetter ? (String) entry.get("path") + "  " + entry.get("info")
				: (String) entry.get("info"));
		Object imported = entry.get("imported");
		view.findViewById(R.id.imported_tv).setVisibility(imported != null && ((Integer) imported).intValue() == 1
				? View.VISIBLE : View.GONE);
		ImageView check = (ImageView) view.findViewById(R.id.check_iv);
		Object checkType = entry.get("check_type");
		// check_type holds a drawable resource id. A value of 0 or a missing value hides the check
		// even in selection mode.
		if (activity.selectionMode && checkType != null && ((Integer) checkType).intValue() != 0)
		{
			check.setImageResource(((Integer) checkType).intValue());
			check.setVisibility(View.VISIBLE);
		}
		else
		{
			check.setVisibility(View.GONE);
		}
	}

	/**
	 * The header of the section that holds position.
	 */
	Map<String, Object> headerOf(int position)
	{
		// The scan starts at the last item when the position is past the end, and walks back to
		// the nearest header. It returns null when no header comes before the position.
		for (int i = Math.min(position, items.size() - 1); i >= 0; i--)
		{
			if (isHeader(items.get(i)))
			{
				return items.get(i);
			}
		}
		return null;
	}

	@Override
	public int getHeaderState(int position)
	{
		// Returns 0 when there is no section at this position, 2 when the next row starts a new
		// section, and 1 otherwise.
		if (items.isEmpty() || position < 0 || headerOf(position) == null)
		{
			return 0;
		}
		if (position + 1 < items.size() && isHeader(items.get(position + 1)))
		{
			return 2;
		}
		return 1;
	}

	@Override
	public void configureHeader(View header, int position)
	{
		Map<String, Object> entry = headerOf(position);
		if (entry != null)
		{
			// The floating header view is rebound with the entry of the section that holds the
			// position.
			bindHeader(header, entry);
		}
	}

	/**
	 * The positions are rebuilt by a full scan on every call, so each SectionIndexer call costs
	 * one pass over the items.
	 */
	List<Integer> headerPositions()
	{
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < items.size(); i++)
		{
			if (isHeader(items.get(i)))
			{
				positions.add(Integer.valueOf(i));
			}
		}
		return positions;
	}

	@Override
	public Object[] getSections()
	{
		List<Integer> positions = headerPositions();
		Object[] sections = new Object[positions.size()];
		for (int i = 0; i < sections.length; i++)
		{
			sections[i] = items.get(positions.get(i).intValue()).get("name");
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section)
	{
		List<Integer> positions = headerPositions();
		// Returns -1 for a section index outside the header list.
		return section >= 0 && section < positions.size() ? positions.get(section).intValue() : -1;
	}

	@Override
	public int getSectionForPosition(int position)
	{
		List<Integer> positions = headerPositions();
		int section = -1;
		// Example: with headers at positions 0, 4 and 9, position 6 gives section 1. A position
		// before the first header is clamped to section 0 by Math.max.
		for (int i = 0; i < positions.size() && positions.get(i).intValue() <= position; i++)
		{
			section = i;
		}
		return Math.max(section, 0);
	}
}
