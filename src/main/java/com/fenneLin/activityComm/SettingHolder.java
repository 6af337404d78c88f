/*
 * Holds the ReaderSetting screen for use as its SettingsSetupListener.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.SettingsSetupListener;

final class SettingHolder implements SettingsSetupListener {
	final ReaderSetting setting;
	
	SettingHolder(ReaderSetting _setting) {setting = _setting;}
	
}
