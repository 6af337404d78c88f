/*
 * Handles the two choices of the picture-source dialog: it closes the dialog, then opens the
 * gallery picker or the camera depending on the clicked view's id.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class PicSourceClickListener implements View.OnClickListener {

    private final BookBarBookSharePublish activity;
    private final SlideDialog dialog;

    PicSourceClickListener(BookBarBookSharePublish activity, SlideDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, so a click on any other id simply closes it.
        dialog.dismiss();
        switch (view.getId()) {
            case R.id.pers_take_pic_fr_file:
                BookBarBookSharePublish.pickFromGallery(activity);
                break;
            case R.id.pers_take_pic_tv:
                BookBarBookSharePublish.takePhoto(activity);
                break;
        }
    }
}
