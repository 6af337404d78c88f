/*
 * Applies keys from the input panel to the content editor. The 删除 key deletes one character, and
 * every other string is inserted at the cursor through insertPartAt.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.BookBarPicCallback;

final class KeyboardInputListener implements BookBarPicCallback {

    private final BookBarBookSharePublish activity;

    KeyboardInputListener(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onKeyInput(String paramString) {
        if (paramString.equals("删除")) {
            int i = activity.contentEdit.getSelectionStart();
            // At cursor 0 nothing is deleted. With the cursor at 4, the character at index 3 is
            // removed, and focus is not requested again on this path.
            if (i > 0)
                activity.contentEdit.getEditableText().delete(i - 1, i);
            return;
        }
        int j = activity.contentEdit.getSelectionStart();
        activity.insertPartAt(j, paramString);
        activity.contentEdit.requestFocus();
    }
}
