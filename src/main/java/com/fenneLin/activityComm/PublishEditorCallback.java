/*
 * Sets up the publish editor once a dialog returns its result. Code 0 refills the title and
 * content from currentPublish, and any other code reads the intent arguments instead. After either
 * path it applies the input mode, theme colours, the header image, the type UI, the attached book
 * and the picture slots, in that order.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;

final class PublishEditorCallback implements ResultCallback {

    private final BookBarBookSharePublish activity;

    PublishEditorCallback(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode) {
        if (resultCode == 0) {
            activity.titleEdit.setText(BookBarBookSharePublish.currentPublish.content);

            // Each saved part is inserted at the current cursor in list order. Parts A and B give
            // AB if insertPartAt leaves the cursor after each insert.
            for (int i = 0; i < BookBarBookSharePublish.currentPublish.imageUrls.size(); i++) {
                int pos = activity.contentEdit.getSelectionStart();
                String url = BookBarBookSharePublish.currentPublish.imageUrls.get(i);
                activity.insertPartAt(pos, url);
            }
        } else {
            activity.readIntentArgs();
        }

        // currentPublish is dereferenced after both branches, so readIntentArgs must leave it
        // non-null.
        if (BookBarBookSharePublish.currentPublish.fromSrc == 1) {
            activity.inputTool.setMode(BookBarBookSharePublish.currentPublish.fromSrc);
            activity.inputTool.setStateCallback(activity.stateCallback);
        }

        activity.applyThemeColors();

        if (BookBarBookSharePublish.currentPublish.fromSrc == 0 && BookBarBookSharePublish.currentPublish.imagePath != null) {
            activity.typeTv.showImage(BookBarBookSharePublish.currentPublish.imagePath);
        }

        activity.refreshPublishTypeUi();
        activity.showAttachedBook();
        activity.initPicSlots();
    }
}
