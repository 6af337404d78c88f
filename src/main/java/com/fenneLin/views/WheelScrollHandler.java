/*
 * Steps the wheel's scroller one frame per message: it moves the wheel by the change since the
 * last step and posts the same message again until the scroller finishes. The message code tells
 * the two endings apart: 0 ends a fling, and any other value ends a scroll.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

/**
 * 轮轴滑动的Handler
 */
final class WheelScrollHandler extends Handler {
    final WheelView wheelView;

    WheelScrollHandler(WheelView wheelView2) {
        wheelView = wheelView2;
    }

    @Override
    public final void handleMessage(Message msg) {
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        // Example: a last position of 160 and a new position of 140 give a delta of 20; no move is
        // made when nothing changed.
        int delta = wheelView.lastScrollY - currY;
        wheelView.lastScrollY = currY;
        if (delta != 0) {
            WheelView.scrollByDelta(wheelView, delta);
        }
        // Landing exactly on the final position forces the scroller to finish, so the loop stops
        // at the check below.
        if (Math.abs(currY - wheelView.scroller.getFinalY()) <= 0) {
            currY = wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        if (!wheelView.scroller.isFinished()) {
            // Re-sending with the same code keeps the correct finishing callback for when the loop
            // ends.
            wheelView.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheelView.onFlingFinished();
        } else {
            wheelView.onScrollFinished();
        }
    }
}
