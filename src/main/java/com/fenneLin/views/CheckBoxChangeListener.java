/*
 * Copies each change of the compound button into the box's checked field before notifying its
 * listener, so a listener reading that field sees the new value. A null listener is skipped.
 */
package com.fenneLin.views;

final class CheckBoxChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final com.fenneLin.views.CheckSwitchBox box;

	CheckBoxChangeListener(CheckSwitchBox box)
	{
		super();
		this.box = box;
	}

	public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
	{
		box.checked = isChecked;
		if (box.listener != null)
		{
			box.listener.onSwitchChanged(box, isChecked);
		}
	}
}
