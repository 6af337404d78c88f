/*
 * A single callback through which a list or retry view asks its owner to load chapter data in one
 * of two directions.
 */
package com.fenneLin.views;

/**
 * Told by a pull-to-refresh list (or an empty view's retry) that the user asks for data:
 * direction 0 reloads from the start (pulled down, or the previous chapter page), 1 loads the
 * next page (pulled up or reached the end).
 */
public interface ChapterPageListener {
	void onRefresh(int direction);
}
