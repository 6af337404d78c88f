/*
 * Sizes the three picture slot containers of the publish screen so that each one's height equals
 * the first container's current width, which makes the first slot square.
 */
package com.fenneLin.activityComm;

import android.widget.LinearLayout;

final class AdjustThumbHeightTask implements Runnable {

    private final BookBarBookSharePublish activity;

    AdjustThumbHeightTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // This width is read once from the first container. If the task runs before layout,
        // getWidth is 0 and all three heights become 0.
        int containerWidth = activity.firstPicSlot.container.getWidth();
        LinearLayout.LayoutParams firstParams = (LinearLayout.LayoutParams) activity.firstPicSlot.container.getLayoutParams();
        firstParams.height = containerWidth;
        activity.firstPicSlot.container.setLayoutParams(firstParams);

        // Propagate same height to all slot containers
        LinearLayout.LayoutParams secondParams = (LinearLayout.LayoutParams) activity.secondPicSlot.container.getLayoutParams();
        secondParams.height = containerWidth;
        activity.secondPicSlot.container.setLayoutParams(secondParams);

        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) activity.thirdPicSlot.container.getLayoutParams();
        thirdParams.height = containerWidth;
        activity.thirdPicSlot.container.setLayoutParams(thirdParams);
    }
}
