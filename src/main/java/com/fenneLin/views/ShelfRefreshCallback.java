/*
 * Lets a listener act as soon as a folder begins opening.
 */
package com.fenneLin.views;

/**
 * Told when a folder starts to open.
 */
public interface ShelfRefreshCallback
{
	public void onRefresh();
}
