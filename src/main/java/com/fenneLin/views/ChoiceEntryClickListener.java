/*
 * Forwards a tap on an entry view to its CustomListSetupView, passing the fixed position the
 * listener was created with.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Selects one entry of a CustomListSetupView when it is tapped.
 */
final class ChoiceEntryClickListener implements View.OnClickListener {
	private final CustomListSetupView owner;
	private final int index;

	ChoiceEntryClickListener(CustomListSetupView owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		owner.select(index);
	}
}
