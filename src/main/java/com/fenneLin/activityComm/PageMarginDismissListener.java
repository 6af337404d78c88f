/*
 * On dialog dismissal, reads the two trimmed field values. If c.a.a.e.a_2.b returns true for
 * either one, a short toast asks for a valid number and nothing is stored. Otherwise both are
 * parsed as ints and saved together with the switch state through
 * ReaderSetting.updateAutoSwitchSetting.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.views.CheckSwitchButton;

	final class PageMarginDismissListener implements DialogInterface.OnDismissListener {
		final ReaderSetting setting;
		final EditText firstField;
		final EditText secondField;
		final CheckSwitchButton checkButton;

		PageMarginDismissListener(ReaderSetting _setting, EditText _first, EditText _second, CheckSwitchButton _button) {
			setting = _setting;
			firstField = _first;
			secondField = _second;
			checkButton = _button;
		}
		
		@Override
		public final void onDismiss(DialogInterface dialog) {
			String horString = firstField.getText().toString().trim();
			String verString = secondField.getText().toString().trim();
			if (c.a.a.e.a_2.b(horString)
					|| c.a.a.e.a_2.b(verString)) {
				Toast.makeText(setting.getApplicationContext(), "请输入合法数字", Toast.LENGTH_SHORT).show();
			} else{
				ReaderSetting.updateAutoSwitchSetting(setting, checkButton.isChecked(), Integer.parseInt(horString), Integer.parseInt(verString));
			}
		}
	}
