/*
 * Passes the Integer tag of a clicked selection-bar button to SelectionManager.onButton. Every
 * button made by SelectionManager.button carries such a tag.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * A click on a button of the selection bar; the button's tag is its action.
 */
final class SelectionToolClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View view)
	{
		SelectionManager.onButton(((Integer) view.getTag()).intValue());
	}
}
