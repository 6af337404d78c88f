/*
 * Single-method callback with no arguments, called to ask for a reload.
 */
package com.fenneLin.views;

/**
 * Asked to load the data again.
 */
public interface RefreshCallback
{
	public void onRefresh();
}
