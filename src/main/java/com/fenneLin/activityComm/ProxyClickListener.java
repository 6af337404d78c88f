/*
 * Forwards a click on a setting row to its CheckSwitchButton through performClick, so tapping the
 * row acts like tapping the switch.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.CheckSwitchButton;

	final class ProxyClickListener implements View.OnClickListener {
		final ReaderSetting setting;
		final CheckSwitchButton button;

		ProxyClickListener(ReaderSetting _setting, CheckSwitchButton _button) {
			setting = _setting;
			button = _button;
		}
		
		@Override
		public final void onClick(View v) {
			button.performClick();
		}
	}
