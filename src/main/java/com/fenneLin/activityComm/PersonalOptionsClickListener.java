/*
 * Handles the personal-options sheet. It closes the sheet, then, depending on the tapped view,
 * opens a nickname dialog, starts an image pick from "/Resource/Avater/" or logs out. The nickname
 * dialog hands its EditText to two listeners that both end in MenuFragment.confirmRename: one for
 * the keyboard's done action and one for the OK button.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.aerfa.reader.R;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AutoSkinButton;

final class PersonalOptionsClickListener implements View.OnClickListener {
    final MenuFragment owner;
    final SlideDialog dialog;

    PersonalOptionsClickListener(MenuFragment owner, SlideDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        switch (view.getId()) {
            case R.id.pers_take_pic_tv:
                SlideDialog _dialog = DialogBuilder.showBottomLayout(owner.getActivity(), R.layout.dlg_user_rename, true).setButtons(null, null, new String [0]).setDialogCancelable(true).setLayoutSize(-1, 0).getDialog();
                final EditText et = (EditText)_dialog.findViewById(R.id.nickname_et);
                et.requestFocus();
                et.setHint("请输入用户昵称");
                _dialog.focusInput(et, true);
                et.setOnEditorActionListener(new RenameEditorActionListener(this, _dialog, et));

                AutoSkinButton okBtn = (AutoSkinButton)_dialog.findViewById(R.id.action_tv);
                // The OK button takes the day-theme color at index 3 from SkinManager.
                okBtn.applyStyle(false, SkinManager.getInstance().dayColors[3].iValue);
                okBtn.setOnClickListener(new RenameConfirmClickListener(this, _dialog, et));
                break;

            case R.id.pers_take_pic_fr_file:
                // This is the same path string that AvatarDialogClickListener compares
                // MenuFragment.avatarDir against.
                MenuFragment.pickImageFromPath(owner, "/Resource/Avater/");
                break;

            case R.id.perstodefault_tv:
                FileSynHelper.getInstance().logout(true, false);
                break;

            default:
                break;

        }
    }
}
