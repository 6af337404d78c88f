/*
 * Wraps a SectionIndex that is made on the first setSections call and updated in place afterwards;
 * until then the SectionIndexer methods report no sections and -1 positions. getHeaderState uses
 * those lookups to tell a pinned header when to be pushed up.
 */
package com.fenneLin.adapter;

import android.widget.SectionIndexer;

import com.fenneLin.misc.SectionIndex;
import com.fenneLin.views.SectionHeaderDecorator;

/**
 * Holder-bound list adapter whose rows are grouped into consecutive sections (a title and a row
 * count each), for lists that pin the header of the section at the top.
 */
public abstract class BaseLayoutAdapter extends BookListAdapter3 implements SectionIndexer, SectionHeaderDecorator {
	private SectionIndex sectionIndex;

	protected BaseLayoutAdapter(int layoutId) {
		super(layoutId);
	}

	protected final void setSections(String[] titles, int[] counts) {
		if (sectionIndex == null)
			sectionIndex = new SectionIndex(titles, counts);
		else
			sectionIndex.update(titles, counts);
	}

	@Override
	public Object[] getSections() {
		return sectionIndex == null ? new String[0] : sectionIndex.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndex == null ? -1 : sectionIndex.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndex == null ? -1 : sectionIndex.getSectionForPosition(position);
	}

	public String getSectionLabel(int section) {
		Object[] titles = getSections();
		// A section index out of range gets an empty label instead of an exception.
		return section >= 0 && section < titles.length ? (String) titles[section] : "";
	}

	/** 0 without rows, 2 on the last row of a section (its header is pushed up), else 1. */
	@Override
	public int getHeaderState(int position) {
		if (sectionIndex == null || getCount() == 0 || position < 0)
			return 0;
		// Start of the next section: with counts {3, 2}, position 2 lies in section 0 and the next
		// section starts at 3, so 2 is its last row and the state is 2; a -1 answer gives state 1.
		int next = getPositionForSection(getSectionForPosition(position) + 1);
		return next != -1 && position == next - 1 ? 2 : 1;
	}
}
