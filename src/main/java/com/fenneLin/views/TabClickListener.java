/*
 * Handles taps on the tabs of a TabPageIndicator. It works out whether the tapped tab was already
 * selected, then fires either the reselect callback or the select callback. With a ViewPager, the
 * pager's page decides and is switched to the tapped tab; without one, the indicator's own
 * selectedIndex is used.
 */
package com.fenneLin.views;

import android.view.View;

final class TabClickListener implements View.OnClickListener {
    final TabPageIndicator indicator;

    TabClickListener(TabPageIndicator tabPageIndicator) {
        indicator = tabPageIndicator;
    }

    @Override
    public final void onClick(View view) {
        TabView tabView = (TabView) view;
        int selectedIndex;
        int currentIndex = tabView.getTabIndex();
        if (indicator.viewPager != null) {
            // The current page is read before setCurrentItem, so the comparison below sees the old
            // selection.
            selectedIndex = indicator.viewPager.getCurrentItem();
            indicator.viewPager.setCurrentItem(currentIndex);
        } else {
            selectedIndex = indicator.selectedIndex;
        }
        if (selectedIndex == currentIndex) {
            if (indicator.tabEventListener != null) {
                indicator.tabEventListener.onTabReselected();
            }
        } else {
            // selectTab updates the indicator itself; the select listener, like the reselect one,
            // is optional and skipped when null.
            indicator.selectTab(currentIndex);
            if (indicator.tabSelectListener != null) {
                indicator.tabSelectListener.onTabSelected(currentIndex);
            }
        }
    }
}
