/*
 * When a view gains focus, posts a HideKeyboardRunnable built with this handler and the input
 * method manager.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings the keyboard up when a search box takes the focus.
 */
final class SearchFocusHandler implements View.OnFocusChangeListener {
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Posting lets it run after the focus change has been handled. Losing focus does
			// nothing.
			v.post(new HideKeyboardRunnable(this,
					(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)));
		}
	}
}
