/*
 * Keyboard handler of the nickname dialog that confirms the rename through
 * MenuFragment.confirmRename on the done action or the Enter key.
 */
package com.fenneLin.activityComm;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.dialog.SlideDialog;

final class RenameEditorActionListener implements TextView.OnEditorActionListener {
    final PersonalOptionsClickListener owner;
    final SlideDialog dialog;
    final EditText text;

    RenameEditorActionListener(PersonalOptionsClickListener owner, SlideDialog dialog, EditText text) {
        this.owner = owner;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int param, KeyEvent keyevent) {
        boolean flag = false;
        // Returning true for done or key code 66 (Enter) consumes the event, so the field does no
        // default handling of it.
        if ((param == EditorInfo.IME_ACTION_DONE) || ((keyevent != null) && (keyevent.getKeyCode() == 66))) {
            flag = true;
            // Enter renames only on action 1 (key up), so one hardware press confirms once. A
            // non-done action here always has a key event, so getAction is never reached with
            // null.
            if ((param == EditorInfo.IME_ACTION_DONE) || (keyevent.getAction() == 1))
                MenuFragment.confirmRename(owner.owner, dialog, text);
        }
        return flag;
    }
}
