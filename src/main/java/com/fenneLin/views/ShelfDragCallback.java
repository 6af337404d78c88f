/*
 * Reports a press held on a shelf grid: down when the hold begins, each move while it lasts, and
 * up when it ends.
 */
package com.fenneLin.views;

/**
 * Raw touch events of a shelf grid. Down and up carry the grid position under the finger (-1 when
 * none); move carries the local and the raw (screen) coordinates.
 */
public interface ShelfDragCallback
{
	public void onTouchDown(int position, int x, int y);

	public void onTouchMove(int x, int y, int rawX, int rawY);

	/**
	 * Position comes last here but first in onTouchDown.
	 */
	public void onTouchUp(int x, int y, int position);
}
