/*
 * Declares queries for a list split into titled sections with a total count.
 */
package com.fenneLin.adapter;

public interface SectionIndexer2 {

	int getSectionCount();

    String getSectionTitle(int sectionIndex);
    int getTotalCount();
}
