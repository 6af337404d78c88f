/*
 * Caps a numeric EditText at 24. After each edit, the text saved by beforeTextChanged is parsed
 * unless c.a.a.e.a_2.b returns true for it, and any value above 24 is replaced by "24" with the
 * cursor after its two digits.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

	final class FontSizeWatcher implements TextWatcher {
		final ReaderSetting setting;
		final EditText input;

		FontSizeWatcher(ReaderSetting _setting, EditText _input) {
			setting = _setting;
			input = _input;
		}

		private CharSequence temp;

		@Override
		public final void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public final void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			temp = s;
		}

		@Override
		public final void afterTextChanged(Editable s) {
			if (!c.a.a.e.a_2.b(temp.toString())) {
				int number = Integer.parseInt(temp.toString());
				if (number > 24) {
					// Example: "30" becomes "24". setText calls this watcher again, but 24 is not
					// above the cap, so the rewrite stops there.
					number = 24;
					input.setText(String.format("%d",number));
					input.setSelection(2);
				}
			}
		}
	}
