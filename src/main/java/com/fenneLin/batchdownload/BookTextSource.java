/*
 * Contract through which the reading screen pulls a book's chapter count, titles and text by
 * index.
 */
package com.fenneLin.batchdownload;

/**
 * A book read chapter by chapter: what the reading screen asks a source for.
 */
public interface BookTextSource {
	int getChapterCount();

	String getChapterTitle(int index);

	/** Text of the chapter, one paragraph a line; null when it is not at hand yet. */
	String getChapterText(int index);
}
