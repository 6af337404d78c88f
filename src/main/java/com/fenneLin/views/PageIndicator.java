package com.fenneLin.views;

import android.support.v4.view.ViewPager;

/**
 * A row of tabs that follows a ViewPager's page changes.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
