/*
 * Lets a drag learn that its item's drop animation has ended.
 */
package com.fenneLin.views;

/**
 * Told when a drop animation of a dragged item has finished.
 */
public interface ShelfDragEndListener
{
	public void onDropFinished();
}
