/*
 * update turns per-section row counts into cumulative start rows and a total, which the two
 * lookups then read. One lookup returns a section's start row; the other scans for the last
 * section that starts at or before a given row.
 */
package com.fenneLin.misc;

/**
 * Sections of a list (their titles and how many rows each has), for a SectionIndexer.
 */
public class SectionIndex {
	String[] sections;
	/** First row of each section. */
	int[] starts;
	int total;

	public SectionIndex(String[] sections, int[] counts) {
		update(sections, counts);
	}

	public void update(String[] sections, int[] counts) {
		this.sections = sections;
		starts = new int[counts.length];
		int pos = 0;
		for (int i = 0; i < counts.length; i++) {
			// E.g. counts {3,0,2} give starts {0,3,3} and a total of 5.
			starts[i] = pos;
			pos += counts[i];
		}
		total = pos;
	}

	public String[] getSections() {
		return sections;
	}

	/** First row of the section, -1 for a section that doesn't exist. */
	public int getPositionForSection(int section) {
		if (section < 0 || section >= starts.length)
			return -1;
		return starts[section];
	}

	/** Section of the row, -1 for a row outside the list. */
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= total)
			return -1;
		int section = 0;
		for (int i = 0; i < starts.length; i++) {
			// When empty sections share a start, the last of them wins: with starts {0,3,3}, row 3
			// maps to section 2.
			if (starts[i] <= position)
				section = i;
			else
				break;
		}
		return section;
	}
}
