/*
 * Creates a new entry in Fileman.currentDir, named from the input, through fileList.createItem.
 * The recursive argument is always true because the constructor sets it that way.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.dialog.SlideDialog;

final class FilemanSearchNameClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final EditText input;
   final boolean recursive;
   final SlideDialog dialog;

   FilemanSearchNameClick(Fileman fileman, EditText input, SlideDialog dialog) {
      this.fileman = fileman;
      this.input = input;
      this.recursive = true;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      String name = this.input.getText().toString();
      if (name != null && name.length() > 0 && this.fileman.fileList.createItem(Fileman.currentDir, name, this.recursive)) {
         // On success, the name is stored in Fileman.highlightName before the list reloads, and
         // the dialog closes. Empty input or a failed create leaves the dialog open.
         Fileman.highlightName = name;
         this.fileman.reloadFileList();
         this.dialog.dismiss();
      }

   }
}
