/*
 * After tab layout, sets the v2 indicator's base offset so the indicator sits centered under the
 * first tab, then redraws. It reports that layout is done even when there are no tabs.
 */
package com.fenneLin.views;

final class UpdateIndicatorRunnable implements Runnable {
    final TabPageIndicator_v2 indicator;

    UpdateIndicatorRunnable(TabPageIndicator_v2 tabPageIndicator_v2) {
        indicator = tabPageIndicator_v2;
    }

    @Override
    public final void run() {
        if (indicator.tabContainer.getChildAt(0) != null) {
            // Example: a first tab with left 20 and width 100, with indicatorWidth 40, gives 20 +
            // 50 - 20 = 50. With no tabs the offset is left unchanged.
            indicator.baseOffset = indicator.tabContainer.getChildAt(0)
                .getLeft() + (indicator.tabContainer.getChildAt(0)
                .getMeasuredWidth() / 2) - (indicator.indicatorWidth / 2);
            indicator.invalidate();
        }
        TabPageIndicator_v2.notifyLayoutDone(indicator);
    }
}
