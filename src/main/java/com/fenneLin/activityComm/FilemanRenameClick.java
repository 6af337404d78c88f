/*
 * Confirms a rename typed in a dialog. A non-empty name is passed to fileList.renameItem, and only
 * when that returns true does the code update the in-memory item's name, notify the list adapter,
 * show a success toast and dismiss the dialog.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

import java.util.Map;

final class FilemanRenameClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final EditText input;
   final int position;
   final SlideDialog dialog;

   FilemanRenameClick(Fileman fileman, EditText input, int position, SlideDialog dialog) {
      this.fileman = fileman;
      this.input = input;
      this.position = position;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      String newName = this.input.getText().toString();
      // On empty input or a failed rename, the dialog stays open and no message is shown.
      if (newName != null && newName.length() > 0 && this.fileman.fileList.renameItem(this.position, newName)) {
         ((Map)this.fileman.fileItems.get(this.position)).put("name", newName);
         ((BaseAdapter)this.fileman.fileListView.getListAdapter()).notifyDataSetChanged();
         Toast.makeText(this.fileman, R.string.rename_success, Toast.LENGTH_SHORT).show();
         this.dialog.dismiss();
      }

   }
}
