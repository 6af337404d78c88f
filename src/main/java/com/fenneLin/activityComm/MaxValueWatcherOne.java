/*
 * Text watcher that caps a number field at 24. After each edit, if the text recorded in
 * beforeTextChanged parses to more than 24, the field is reset to "24" with the cursor at its end.
 */
package com.fenneLin.activityComm;

import android.text.Editable;
import android.widget.EditText;

import common.util.text.strings.StringUtils2;

final class MaxValueWatcherOne implements android.text.TextWatcher
{
    final MenuFragment owner;
    final EditText editText;
    private CharSequence previousText;

    MaxValueWatcherOne(MenuFragment fragment, EditText editextText)
    {
        owner = fragment;
        editText = editextText;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // Example: "30" gives 30 > 24, so the field becomes "24". setText fires this watcher
        // again, and because 24 is not above 24 the repeat stops. Text that is not a decimal int
        // makes parseInt throw.
        if (!StringUtils2.isEmpty(previousText.toString()) && Integer.parseInt(previousText.toString()) > 24)
        {
            editText.setText((new StringBuilder()).append(String.format("%d", new Object[] {
                Integer.valueOf(24)
            })).toString());
            // Position 2 is the end of the two-character "24".
            editText.setSelection(2);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
        previousText = charsequence;
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
