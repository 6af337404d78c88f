/*
 * Inserts the book-title mark pair 《》 at the content editor's cursor, then asks the activity to
 * schedule editor focus.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarEmojiCallback;

final class InsertTitleMarkCallback implements BookBarEmojiCallback {

    private final BookBarBookSharePublish activity;

    InsertTitleMarkCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onBookTitleRequested() {
        activity.contentEdit.requestFocus();
        int pos = activity.contentEdit.getSelectionStart();
        activity.insertTextAt(pos, "《》");
        // Place the cursor between the two title marks
        activity.contentEdit.setSelection(activity.contentEdit.getSelectionStart() - 1);
        activity.scheduleEditorFocus();
    }
}
