/*
 * Runs after tab layout to scroll the v2 indicator so the given tab sits centered. It then resets
 * the indicator's base offset, redraws, and reports that layout is done.
 */
package com.fenneLin.views;

import android.view.View;

final class ScrollToTabRunnable implements Runnable {
    final TabPageIndicator_v2 indicator;
    final View tabView;

    ScrollToTabRunnable(TabPageIndicator_v2 tabPageIndicator_v2, View view) {
        indicator = tabPageIndicator_v2;
        tabView = view;
    }

    @Override
    public final void run() {
        // Centering example: a tab with left 300 and width 100, in an indicator 400 wide, gives
        // 300 minus 150, so the indicator scrolls to 150.
        int scrollTo = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
        indicator.smoothScrollTo(scrollTo, 0);
        // The two half-width terms are the same integer, so baseOffset ends up equal to the first
        // tab's left edge.
        indicator.baseOffset = indicator.tabContainer.getChildAt(0)
            .getLeft() + ((int) (1.0f * ((float) indicator.tabContainer.getChildAt(0)
                .getMeasuredWidth()))) / 2 - indicator.tabContainer.getChildAt(0)
            .getMeasuredWidth() / 2;
        indicator.invalidate();
        TabPageIndicator_v2.notifyLayoutDone(indicator);
    }
}
