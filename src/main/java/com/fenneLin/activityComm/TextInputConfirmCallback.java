/*
 * For button 0, submits the edit text's content to the book manager together with the activity's
 * selectedIndex as it is at that moment; empty input and other buttons are ignored.
 */
package com.fenneLin.activityComm;

import android.widget.EditText;

import com.fenneLin.dialog.ResultCallback;

final class TextInputConfirmCallback implements ResultCallback {
    final EditText editText;
    final MyBooksActivity activity;

    TextInputConfirmCallback(MyBooksActivity myBooksActivity, EditText editText) {
        this.activity = myBooksActivity;
        this.editText = editText;
    }

	@Override
	public final void onResult(int i) {
        if (i == 0) {
            String text = editText.getText().toString();
            if (text != null && text.length() > 0) {
                this.activity.bookManager.submitText(this.activity.selectedIndex, text);
            }
        }
	}
}
