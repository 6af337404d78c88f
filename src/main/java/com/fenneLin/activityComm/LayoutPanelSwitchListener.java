/*
 * Each switch carries its effect number as an Integer tag. The effect is written to the reader
 * settings and the page is redrawn at once.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.CheckChangeCallback;
import com.fenneLin.views.CheckSwitchBox;

/**
 * Effect switches of the layout panel, by tag: 0 bold, 1 smoothing, 2 shadow.
 */
final class LayoutPanelSwitchListener implements CheckChangeCallback {
	final ReaderPreferenceView view;

	LayoutPanelSwitchListener(ReaderPreferenceView view) {
		this.view = view;
	}

	/**
	 * Static, so an effect can be set without a listener; an unknown tag changes nothing.
	 */
	static void applyEffect(int tag, boolean on) {
		switch (tag) {
			case 0:
				Config.ReaderSec.iFontBold = on;
				break;
			case 1:
				Config.ReaderSec.iFontAntiAlias = on;
				break;
			case 2:
				Config.ReaderSec.iFontShadow = on;
				break;
			default:
				break;
		}
	}

	@Override
	public final void onSwitchChanged(CheckSwitchBox box, boolean checked) {
		applyEffect((Integer) box.getTag(), checked);
		TextReader.updatePageView(view.reader, 1);
	}
}
