/*
 * Seek-bar listener on the reader settings screen that writes the progress value directly into
 * Config.ReaderSec.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.SeekBarSetupListener;

/**
 * The read-rest view sets iReadRestTime and the idle-exit view sets iIdleExitMode. Changes from
 * any other view are ignored.
 */
final class ReadRestTimeListener implements SeekBarSetupListener {	final ReaderSetting setting;		ReadRestTimeListener(ReaderSetting _setting) {		setting = _setting;	}		@Override	public final void onProgressChanged(View view, int progress) {		if (setting.readRestView == view) {			Config.ReaderSec.iReadRestTime = progress;		} else if (setting.readQuitView == view) {			Config.ReaderSec.iIdleExitMode = progress;		} 			}}
