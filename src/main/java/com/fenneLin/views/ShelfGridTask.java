/*
 * Runs one delayed gesture step on a shelf grid, and kind picks which grid method runs. One
 * instance is made for each kind, so the same object can be posted and later removed by identity.
 */
package com.fenneLin.views;

/**
 * The delayed steps of a shelf grid's gestures: the long press, the hold that asks for details,
 * the hold that readies a merge, a step of scrolling while dragging and a step of a drop.
 */
final class ShelfGridTask implements Runnable
{
	static final int LONG_PRESS = 0;
	static final int DETAIL = 1;
	static final int MERGE = 2;
	static final int SCROLL = 3;
	static final int DROP = 4;

	final ShelvesView grid;
	final int kind;

	ShelfGridTask(ShelvesView grid, int kind)
	{
		this.grid = grid;
		this.kind = kind;
	}

	@Override
	public void run()
	{
		switch (kind)
		{
		case LONG_PRESS:
			grid.onLongPress();
			break;
		case DETAIL:
			grid.onDetailHold();
			break;
		case MERGE:
			grid.onMergeHold();
			break;
		case SCROLL:
			grid.onScrollTick();
			break;
		// Any kind not listed above, DROP among them, calls onDropStep on the grid as a
		// FolderGridView, so such tasks may only be made for FolderGridView grids.
		default:
			((FolderGridView) grid).onDropStep();
			break;
		}
	}
}
