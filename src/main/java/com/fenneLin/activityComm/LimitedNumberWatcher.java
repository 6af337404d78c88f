/*
 * Limits an EditText to at most 24. After each edit, the text kept from beforeTextChanged is
 * parsed unless c.a.a.e.a_2.b returns true for it, and a larger value is rewritten as "24" with
 * the cursor at index 2.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

	final class LimitedNumberWatcher implements TextWatcher {
		final ReaderSetting setting;
		final EditText input;

		LimitedNumberWatcher(ReaderSetting _setting, EditText _input) {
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
					// Example: "57" becomes "24". The watcher runs again on the new text, finds 24
					// within the limit, and leaves it.
					number = 24;
					input.setText(String.format("%d",number));
					input.setSelection(2);
				}
			}
		}
	}
