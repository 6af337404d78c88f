/*
 * OK-button handler of the nickname dialog. It passes the fragment behind its
 * PersonalOptionsClickListener, the dialog and the name field to MenuFragment.confirmRename, the
 * same call the editor-action listener makes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.dialog.SlideDialog;

final class RenameConfirmClickListener implements View.OnClickListener {
    final PersonalOptionsClickListener owner;
    final SlideDialog dialog;
    final EditText text;

    RenameConfirmClickListener(PersonalOptionsClickListener owner, SlideDialog dialog, EditText text) {
        this.owner = owner;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        MenuFragment.confirmRename(owner.owner, dialog, text);
    }
}
