/*
 * On a menu-item click, closes the slide dialog, then after 300 ms runs DialogMenuRunnable with
 * the clicked view's id, posted on the fragment's slider layout.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class DialogItemClickListener implements View.OnClickListener {
    final BookShelfManager fragment;
    final SlideDialog dialog;

    DialogItemClickListener(BookShelfManager bookShelfFragment, SlideDialog slideDialog) {
        this.fragment = bookShelfFragment;
        this.dialog = slideDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.sliderLayout.postDelayed(new DialogMenuRunnable(this, view.getId()), 300L);
    }
}
