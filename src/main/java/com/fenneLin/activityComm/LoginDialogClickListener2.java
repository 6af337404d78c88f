/*
 * When clicked, starts a FileSynHelper login with the reader, "all" and 214, then dismisses the
 * slide dialog that holds this view.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.SlideDialog;

final class LoginDialogClickListener2 implements View.OnClickListener {
    final TextReader reader;
    final SlideDialog dialog;

    LoginDialogClickListener2(TextReader textReader, SlideDialog slideDialog) {
        this.reader = textReader;
        this.dialog = slideDialog;
    }

    @Override
    public final void onClick(View view) {
        FileSynHelper.getInstance().login(this.reader, "all", 214);
        this.dialog.dismiss();
    }
}
