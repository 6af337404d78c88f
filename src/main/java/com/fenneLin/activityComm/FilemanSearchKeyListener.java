/*
 * Lets the Enter key submit the search dialog the same way as its button. Non-empty text hides the
 * soft keyboard, replaces fileman.fileFilter, calls Fileman.startSearch with the search_item2_rb
 * flag and dismisses the dialog.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.aerfa.reader.R;

final class FilemanSearchKeyListener implements android.view.View.OnKeyListener {
   final Fileman fileman;
   final EditText input;
   final RadioGroup group;

   FilemanSearchKeyListener(Fileman fileman, EditText input, RadioGroup group) {
      this.fileman = fileman;
      this.input = input;
      this.group = group;
   }

   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled;
      // 66 is the Enter key
      if (keyCode == 66) {
         // Action 0 is ACTION_DOWN, so the search runs on key-down only. The matching key-up is
         // still consumed by returning true.
         if (event.getAction() != 0) {
            return true;
         }

         String text = this.input.getText().toString();
         if (text != null && text.length() > 0) {
            handled = true;
            // The keyboard is hidden before dismissing the dialog, using the input's window token
            // while the view is still attached.
            InputMethodManager inputManager = (InputMethodManager)this.fileman.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
               inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
            }

            this.fileman.fileFilter.setLength(0);
            this.fileman.fileFilter.append(text);
            Fileman.startSearch(this.fileman, text, this.group.getCheckedRadioButtonId() == R.id.search_item2_rb);
            this.fileman.searchDialog.dismiss();
            return true;
         }

         // Enter with empty text is also consumed and does nothing. Every other key returns false
         // and is left to default handling.
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }
}
