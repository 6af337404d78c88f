/*
 * Receives the two row gestures of ShelfListview, each carrying the row's position.
 */
package com.fenneLin.views;

/**
 * Gestures on a row of the shelf list: a swipe asks for the row's menu, a long press selects it.
 */
public interface ShelfPageCallback
{
	public void onItemMenu(int position);

	public void onItemSelect(int position);
}
