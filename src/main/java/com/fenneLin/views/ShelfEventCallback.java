/*
 * Passes a shelf grid's hold and swipe outcomes to its owner; ShelvesView sends
 * onReleaseHint(true) once a press has been held long enough for details.
 */
package com.fenneLin.views;

/**
 * Gesture events of a shelf grid: a press held until the item opens its details, the hint to
 * show while a press is held, and the menu (delete) of an item.
 */
public interface ShelfEventCallback
{
	public void onItemDetail(int position);

	public void onReleaseHint(boolean detail);

	public void onItemMenu(int position);
}
