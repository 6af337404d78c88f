/*
 * Reads the item's listener and data at tap time, so a later listener or binding still applies.
 * Without a listener, taps are ignored.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Passes a tap on a PersonalCenterItem on to its item listener.
 */
final class PersonalCenterItemClick implements View.OnClickListener {
	final PersonalCenterItem item;

	PersonalCenterItemClick(PersonalCenterItem item) {
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (item.itemListener != null)
			item.itemListener.onItemClick(item, item.data);
	}
}
