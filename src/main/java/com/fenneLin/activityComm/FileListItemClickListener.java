/*
 * Item handler for a file-selection dialog whose list positions index the files array. Tapping the
 * position already selected does nothing and leaves the dialog open; any other position dismisses
 * the dialog and opens that file's absolute path in the reader.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;
    final File[] files;
    final Dialog selectDialog;
    final int selectedItem;

    FileListItemClickListener(TextReader textReader, int i, Dialog dialog, File[] fileArr) {
        this.reader = textReader;
        this.selectedItem = i;
        this.selectDialog = dialog;
        this.files = fileArr;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.selectedItem != i) {
            this.selectDialog.dismiss();
            this.reader.openFile(this.files[i].getAbsolutePath());
        }
    }
}
