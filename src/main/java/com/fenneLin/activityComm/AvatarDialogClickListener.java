/*
 * Handles taps in the avatar menu sheet. It closes the sheet, then either starts a camera capture
 * through MenuFragment or starts picking an image into the fragment's userIcon; the second happens
 * only while MenuFragment.avatarDir is exactly "/Resource/Avater/".
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

final class AvatarDialogClickListener implements View.OnClickListener {
    final MenuFragment owner;
    final SlideDialog dialog;

    AvatarDialogClickListener(MenuFragment owner, SlideDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismissed before the switch, so the sheet closes whatever view was tapped, including ids
        // not handled below.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.pers_take_pic_tv:
                MenuFragment.takePhoto(owner);
                break;

            case R.id.pers_take_pic_fr_file:
                // With any other avatarDir value, a tap on the file option only closes the sheet.
                if (MenuFragment.avatarDir.equals("/Resource/Avater/"))
                    MenuFragment.pickImage(owner, owner.userIcon);
                break;

            default:
                break;
        }
    }
}
