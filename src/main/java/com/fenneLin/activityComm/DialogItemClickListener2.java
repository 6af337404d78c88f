/*
 * Item handler for a SlideDialog list. It dismisses the dialog and passes the tapped position to
 * the reader's onFontItemSelected, so list positions must follow the order that method expects.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.SlideDialog;

final class DialogItemClickListener2 implements AdapterView.OnItemClickListener {
    final SlideDialog addmenu;
    final TextReader reader;

    DialogItemClickListener2(TextReader textReader, SlideDialog slideDialog) {
        this.reader = textReader;
        this.addmenu = slideDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.addmenu.dismiss();
        this.reader.onFontItemSelected(i);
    }
}
