/*
 * Writes a toggled setting switch into Config.ReaderSec, choosing the field by which view changed.
 * For gravity and page edge, an open TextReader found through ActivityStackManager applies the
 * change at once; the other flags only update the config.
 */
package com.fenneLin.activityComm;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.views.ChoiceSetupListener;
import com.fenneLin.views.CustomSingleChoice;

final class SwitchChangeListener implements ChoiceSetupListener {
	final ReaderSetting setting;
	SwitchChangeListener(ReaderSetting _setting) { setting = _setting; }
	@Override
	public final void onChoiceChanged(CustomSingleChoice view, boolean checked) {
		if (setting.placeOnFileSwitch == view) {
			Config.ReaderSec.iGravity = checked;
			BaseActivity activity = (BaseActivity) ActivityStackManager.getInstance().findActivity(TextReader.class);
			if (activity != null) ((TextReader) activity).applyGravity(false);
		} else if (setting.keepLineSwitch == view) {
			Config.ReaderSec.iReserveLine = checked;
		} else if (setting.bookEdgeSwitch == view) {
			Config.ReaderSec.iPageEdgeOn = checked;
			BaseActivity activity = (BaseActivity) ActivityStackManager.getInstance().findActivity(TextReader.class);
			if (activity != null) ((TextReader) activity).updatePageEdge();
		} else if (setting.pagewireSwitch == view) {
			Config.ReaderSec.iPageBywire = checked;
		} else if (setting.pagevolumeSwitch == view) {
			// Volume-key paging is stored as 2 when on and 1 when off.
			Config.ReaderSec.iVolumePageAction = checked ? 2 : 1;
		} else if(setting.switchScreenSwitch == view) {
			// With AppUtils.needsExtraPadding set, full screen is forced off whatever the switch
			// shows. Otherwise is_set_full_screen is written false, and an open reader gets
			// applyFullScreen(true); iFullScreen takes the checked value only when no reader is
			// open.
			if (AppUtils.needsExtraPadding) {
				Config.ReaderSec.iFullScreen = false;
			} else {
				com.fenneLin.config.Config.PutBoolean("is_set_full_screen", false);
				BaseActivity activity = (BaseActivity) ActivityStackManager.getInstance().findActivity(TextReader.class);
				if (activity != null) ((TextReader) activity).applyFullScreen(true);
				else Config.ReaderSec.iFullScreen = checked;
			}
		}
	}
}
