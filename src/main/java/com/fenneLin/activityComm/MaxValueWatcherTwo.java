/*
 * Same cap as MaxValueWatcherOne: once an edit ends, a recorded value above 24 is replaced by "24"
 * and the cursor is moved to the end.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.widget.EditText;

import common.util.text.strings.StringUtils2;

final class MaxValueWatcherTwo implements android.text.TextWatcher {
    final MenuFragment owner;
    final EditText editText;
    private CharSequence previousText;

    MaxValueWatcherTwo(MenuFragment fragment, EditText editext) {
        owner = fragment;
        editText = editext;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // For "100" the check 100 > 24 holds and the field is rewritten. Empty text skips parsing,
        // so clearing the field is allowed.
        if (!StringUtils2.isEmpty(previousText.toString()) && Integer.parseInt(previousText.toString()) > 24) {
            editText.setText((new StringBuilder(String.format("%d", 24))).toString());
            editText.setSelection(2);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
