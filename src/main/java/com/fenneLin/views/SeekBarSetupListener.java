/*
 * Callback receiving the view whose value changed and its new progress.
 */
package com.fenneLin.views;

import android.view.View;

/**
 * Told when the value of a seek bar setting view changes.
 */
public interface SeekBarSetupListener {
	void onProgressChanged(View view, int progress);
}
