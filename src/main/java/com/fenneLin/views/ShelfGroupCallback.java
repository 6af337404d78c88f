/*
 * Lets the shelf offer group actions once an open folder is fully shown.
 */
package com.fenneLin.views;

/**
 * Told when an open folder has finished showing, so its group actions can be offered.
 */
public interface ShelfGroupCallback
{
	public void onGroupAction();
}
