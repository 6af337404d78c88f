/*
 * Runs the shelf list's long-press step when posted after a held press.
 */
package com.fenneLin.views;

/**
 * The long press of a shelf list row.
 */
final class ShelfListTask implements Runnable
{
	final ShelfListview list;

	ShelfListTask(ShelfListview list)
	{
		this.list = list;
	}

	@Override
	public void run()
	{
		list.onLongPress();
	}
}
