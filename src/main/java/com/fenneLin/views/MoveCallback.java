/*
 * A single callback; position is the grid position the drag now covers.
 */
package com.fenneLin.views;

/**
 * Told when a dragged item moves over another position of the grid.
 */
public interface MoveCallback
{
	public void onMove(int position);
}
