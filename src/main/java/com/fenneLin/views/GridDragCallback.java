/*
 * Holds no state: the grid calls these methods as a drag nears a merge target, leaves it, or is
 * dropped on it.
 */
package com.fenneLin.views;

/**
 * Merge events of a drag on the shelf grid: a dragged item hovers over an item it can merge with,
 * leaves it again, or was dropped on it (from, to are shelf positions).
 */
public interface GridDragCallback
{
	public void onMergeReady();

	public void onMergeCancel();

	public void onDragMerge(int from, int to);
}
