/*
 * Base class for MyGallery: it holds the adapter, which subclasses set, and the click listener;
 * subclasses call performItemClick with the tapped position.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * View group showing the items of an adapter; a tapped item is told to itemClickListener.
 */
public abstract class MyAdapterView<T extends Adapter> extends ViewGroup {
	/** Told of a tapped item; null for none. */
	public PageChangeListener itemClickListener;
	T adapter;

	public MyAdapterView(Context context) {
		super(context);
	}

	public MyAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public T getItemAdapter() {
		return adapter;
	}

	final void performItemClick(int position) {
		// With no listener a tap is ignored; otherwise the listener gets this view and the
		// position.
		if (itemClickListener != null)
			itemClickListener.onItemClick(this, position);
	}
}
