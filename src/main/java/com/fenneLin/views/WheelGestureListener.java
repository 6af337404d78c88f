/*
 * Turns touch gestures into wheel motion. A touch stops a running scroll, a drag moves the wheel
 * directly, and a fling hands the vertical speed to the wheel's scroller and starts the fling
 * loop. Scroll positions are in pixels: item index times item height, plus the partial offset.
 */
package com.fenneLin.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 监听轮轴相关的手势操作
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    final WheelView wheelView;

    WheelGestureListener(WheelView wheelView2) {
        wheelView = wheelView2;
    }

    // 当手指按下时,触发此函数,返回一个bool值,表示事件是否被消费
    @Override
    public final boolean onDown(MotionEvent e) {
        // A touch that interrupts scrolling is consumed; otherwise false is returned.
        if (wheelView.isScrolling) {
            wheelView.scroller.forceFinished(true);
            wheelView.onScrollInterrupted();
            return true;
        }
        return false;
    }

    // 快速滑动时按垂直速度启动惯性滚动
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Example: item 3, item height 50 and offset 10 give a start of 160.
        wheelView.lastScrollY = (wheelView.currentItem * wheelView.getItemHeight()) + wheelView.scrollOffset;
        // A non-cyclic wheel of 20 items, each 50 high, can fling between 0 and 1000. A cyclic
        // wheel gets the full int range both ways, so it never hits an end.
        int count = wheelView.cyclic ? Integer.MAX_VALUE : wheelView.adapter.getSectionCount()
                * wheelView.getItemHeight();
        int minY = wheelView.cyclic ? -count : 0;
        // The velocity is negated so a downward fling lowers the scroller position, which the
        // scroll handler turns into a positive delta, just like a downward drag. It is also halved
        // to slow the fling.
        wheelView.scroller.fling(0, wheelView.lastScrollY, 0, ((int) (-velocityY)) / 2, 0, 0,
                minY, count);
        WheelView.startFling(wheelView);
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float f, float distanceY) {
        WheelView.stopFling(wheelView);
        // GestureDetector's distance is the previous point minus the current one, so it is negated
        // to move the wheel with the finger.
        WheelView.scrollByDelta(wheelView, (int) (-distanceY));
        return true;
    }
}
