/*
 * Base for a popup's host: only the anchor view must be supplied, and the show and dismiss hooks
 * do nothing unless overridden.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Hosts a popup shown by a scrolling layout: names the view the popup belongs to, and is told when
 * the popup shows and when it is dismissed.
 */
public abstract class ShelfPopupHost
{
	public abstract View getAnchorView();

	public void onShow()
	{
	}

	public void onDismiss()
	{
	}
}
