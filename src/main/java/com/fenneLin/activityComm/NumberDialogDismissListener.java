/*
 * Saves a pair of numbers when their dialog closes. Both fields must be non-empty after trimming;
 * otherwise a toast asks for valid numbers and nothing is saved. When both are filled, the two
 * ints and the switch state go to MenuFragment.saveMaxValues.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.fenneLin.views.CheckSwitchButton;

import common.util.text.strings.StringUtils2;

final class NumberDialogDismissListener implements DialogInterface.OnDismissListener {
    final MenuFragment owner;
    final EditText firstText;
    final EditText secondText;
    final CheckSwitchButton checkBox;

    NumberDialogDismissListener(MenuFragment fragment, EditText _firstText, EditText _twotext, CheckSwitchButton checkbox) {
        owner = fragment;
        firstText = _firstText;
        secondText = _twotext;
        checkBox = checkbox;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        String firstStr = firstText.getText().toString().trim();
        String secondStr = secondText.getText().toString().trim();
        // The check runs on every dismissal, so closing the dialog by any route either saves or
        // shows the toast.
        if (StringUtils2.isEmpty(firstStr) || StringUtils2.isEmpty(secondStr))
            Toast.makeText(owner.hostActivity.getApplicationContext(), "请输入合法数字", Toast.LENGTH_SHORT).show();
        else {
            boolean check = checkBox.isChecked();
            // Whitespace is already trimmed, but text like "1.5" or a value beyond int range makes
            // parseInt throw NumberFormatException.
            int start = Integer.parseInt(firstStr);
            int end = Integer.parseInt(secondStr);
            MenuFragment.saveMaxValues(owner, check, start, end);
        }
    }
}
