/*
 * Click listener that holds one menu index, fixed when ListMenuDialog builds the entry, and passes
 * it to the MenuItemListener on every tap.
 */
package com.fenneLin.dialog;

import android.view.View;

import com.fenneLin.adapter.MenuItemListener;

/**
 * Passes the index of a tapped ListMenuDialog entry to the menu's listener.
 */
final class MenuEntryClickListener implements View.OnClickListener {
	private final MenuItemListener listener;
	private final int index;

	MenuEntryClickListener(MenuItemListener listener, int index) {
		this.listener = listener;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		listener.onMenuItemSelected(index);
	}
}
