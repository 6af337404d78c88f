/*
 * Click handler for a dialog button that closes the given SlideDialog with its animated dismiss
 * and does nothing more.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

 final class DismissClickListener implements View.OnClickListener {
		final ReaderSetting setting;
		final SlideDialog callback;

		DismissClickListener(ReaderSetting _setting, SlideDialog _callback) {
			setting = _setting;
			callback = _callback;
		}
		
		@Override
		public final void onClick(View v) {
			callback.dismissAnimated();
		}
	}
