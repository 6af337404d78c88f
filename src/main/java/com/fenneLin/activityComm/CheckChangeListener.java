/*
 * Passes each change of a layout-panel check box to LayoutPanelSwitchListener.applyEffect along
 * with the box's tag, then redraws the reader's page view.
 */
package com.fenneLin.activityComm;

import android.widget.CompoundButton;

/**
 * Check boxes of the layout panel, by tag: 0 bold, 1 smoothing, 2 shadow.
 */
final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	final ReaderPreferenceView view;

	CheckChangeListener(ReaderPreferenceView view) {
		this.view = view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean checked) {
		// The tag must be an Integer. A missing tag throws when it is unboxed.
		LayoutPanelSwitchListener.applyEffect((Integer) button.getTag(), checked);
		TextReader.updatePageView(view.reader, 1);
	}
}
