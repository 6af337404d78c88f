/*
 * A tab page indicator that keeps a LayoutInflater from its construction context, an enabled flag
 * that starts true, and a NaviTabClickListener built around this instance.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class BookStoreNaviTabIndicator extends TabPageIndicator
{

	private LayoutInflater inflater;
	private boolean enabled = true;

	public BookStoreNaviTabIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	private final View.OnClickListener clickListener = new NaviTabClickListener(this);

}
