/*
 * Handles the dialog shown on leaving the editor. Code 0 keeps the draft in currentPublish,
 * storing the title text in content and contentChars in imageUrls, which PublishEditorCallback
 * later restores. Any other code discards the draft and clears the current upload book.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.dialog.ResultCallback;

final class PublishDialogResultListener implements ResultCallback {

    private final BookBarBookSharePublish activity;

    PublishDialogResultListener(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            String title = activity.titleEdit.getText().toString();
            String summary = activity.contentText;
            BookBarBookSharePublish.currentPublish.content = title;
            BookBarBookSharePublish.currentPublish.imageUrls = activity.contentChars;
        } else {
            BookBarBookSharePublish.currentPublish = null;
            BookSharePublishManager.getInstance().setCurrentUploadBook(null);
        }
        // Runs for every result code, so the activity closes whichever choice is made.
        activity.finish();
    }
}
