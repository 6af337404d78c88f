/*
 * Detaches the panel's root from its container, then hides the panel and resets its state, in that
 * order.
 */
package com.fenneLin.activityComm;

final class RemoveViewRunnable implements Runnable
{
	final ReaderPreferencePanel panel;
	
	RemoveViewRunnable(ReaderPreferencePanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public final void run()
	{
		panel.container.removeView(panel.root);
		panel.hidePanel();
		panel.resetState();
	}
}
