/*
 * Inflates the layout a subclass names through getLayoutId into a parent without attaching it, and
 * keeps the result in rootView.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutHolder {
	protected View rootView;
	
	protected abstract int getLayoutId();
	
	public final View inflate(LayoutInflater inflater, ViewGroup parent) {
		rootView = inflater.inflate(getLayoutId(), parent, false);
		return rootView;
	}
}
