/*
 * On a v2 tab tap, switches the pager to that tab. If the tab was already the current page, the
 * tap is reported through the indicator's onPageScrolled2 listener. The indicator's viewPager must
 * be set.
 */
package com.fenneLin.views;

import android.view.View;

final class TabV2ClickListener implements View.OnClickListener {
    final TabPageIndicator_v2 indicator;

    TabV2ClickListener(TabPageIndicator_v2 tabPageIndicator_v2) {
        indicator = tabPageIndicator_v2;
    }

    @Override
    public final void onClick(View view) {
        TabItemView tabItem = (TabItemView) view;
        // Read before setCurrentItem, so the check below compares against the page shown before
        // the tap.
        int currentIndex = indicator.viewPager.getCurrentItem();
        int clickedIndex = tabItem.getTabIndex();
        indicator.viewPager.setCurrentItem(clickedIndex);
        if (currentIndex == clickedIndex && indicator.tabChangeListener != null) {
            indicator.tabChangeListener.onPageScrolled2(clickedIndex);
        }
    }
}
