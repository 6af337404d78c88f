/*
 * A single callback that carries the view and the index of the picked entry.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Told when an entry of a list setting view is picked; which is the entry's index.
 */
public interface ListSetupListener {
	void onItemSelected(View view, int which);
}
