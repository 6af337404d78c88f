/*
 * Tracks whether the soft keyboard is up and updates the publish screen. An open keyboard closes
 * the input tool panels and sets isInputLocked, and a closed keyboard clears it. bottomSpace is
 * toggled only when AppUtils.screenDiffPx is positive.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewTreeObserver;

import com.fenneLin.theme.AppUtils;

/**
 * Listens to keyboard visibility changes by comparing root view height.
 */
final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final BookBarBookSharePublish activity;
    private final View contentView;

    KeyboardVisibilityListener(BookBarBookSharePublish activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
    }

    @Override
    public final void onGlobalLayout() {
        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
        // The gap between the root and content heights is the space the keyboard takes. Example: a
        // root of 1920 and content of 1100 give 820 px, which is above 80 dp (240 px at density
        // 3), so the keyboard counts as visible.
        if (heightDiff > AppUtils.dpToPx(80.0F)) {
            // Keyboard is visible
            activity.inputTool.hidePanels();
            activity.isInputLocked = true;
            if (AppUtils.screenDiffPx > 0) {
                activity.bottomSpace.setVisibility(View.GONE);
            }
        } else {
            // Keyboard is hidden
            activity.isInputLocked = false;
            if (AppUtils.screenDiffPx > 0) {
                activity.bottomSpace.setVisibility(View.VISIBLE);
            }
        }
    }
}
