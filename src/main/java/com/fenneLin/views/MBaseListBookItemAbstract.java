/*
 * Subclasses build or inflate their own child views and implement setData; each subclass decides
 * what data is and casts it, such as one book or a list of books.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of a bookstore book list that shows the data given to setData.
 */
public abstract class MBaseListBookItemAbstract extends LinearLayout
{
	public MBaseListBookItemAbstract(Context context)
	{
		super(context);
	}

	public MBaseListBookItemAbstract(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public abstract void setData(Object data);
}
