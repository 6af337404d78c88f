/*
 * Reserves 50 dp of bottom padding on the detail activity's content layout while the bottom bar
 * listener asks for padding, and removes it otherwise.
 */
package com.fenneLin.activityComm;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.ui.BottomBarVisibilityListener;

final class PaddingToggleListener implements BottomBarVisibilityListener {

    private final BookBarDetailBaseActivity activity;

    PaddingToggleListener(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBottomBarVisibilityChanged(boolean showPadding) {
        if (showPadding) {
            // Left, top and right are always set to 0, which overwrites any other padding on the
            // layout.
            activity.contentLayout.setPadding(0, 0, 0, AppUtils.dpToPx(50.0F));
        } else {
            activity.contentLayout.setPadding(0, 0, 0, 0);
        }
    }
}
