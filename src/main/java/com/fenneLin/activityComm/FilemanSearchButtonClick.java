/*
 * Handles the search dialog's button. Non-empty text replaces the contents of fileman.fileFilter,
 * then Fileman.startSearch runs with that text and a flag that is true when the search_item2_rb
 * option is checked, and the dialog closes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.aerfa.reader.R;

final class FilemanSearchButtonClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final EditText input;
   final RadioGroup group;

   FilemanSearchButtonClick(Fileman fileman, EditText input, RadioGroup group) {
      this.fileman = fileman;
      this.input = input;
      this.group = group;
   }

   public final void onClick(View view) {
      String text = this.input.getText().toString();
      if (text != null && text.length() > 0) {
         // Clearing and appending keeps the same builder object that Fileman holds, so readers of
         // fileFilter see the new text.
         this.fileman.fileFilter.setLength(0);
         this.fileman.fileFilter.append(text);
         Fileman.startSearch(this.fileman, text, this.group.getCheckedRadioButtonId() == R.id.search_item2_rb);
         this.fileman.searchDialog.dismiss();
      }

   }
}
