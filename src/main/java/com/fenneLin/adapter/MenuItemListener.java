/*
 * Declares a single callback method, so an anonymous class can serve as the listener.
 */
package com.fenneLin.adapter;

/**
 * Receives the index of the entry picked in a list menu.
 */
public interface MenuItemListener {
	void onMenuItemSelected(int menuIndex);
}
