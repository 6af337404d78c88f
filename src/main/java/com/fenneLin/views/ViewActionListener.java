/*
 * Callback pair: one for cancelling, one for a click on a given view.
 */
package com.fenneLin.views;

public interface ViewActionListener
{
	public void onCancel();
	public void onViewClicked(android.view.View view);
}
