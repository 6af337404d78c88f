/*
 * Callback taking a page position; the v2 tab click listener calls it when the current tab is
 * tapped again.
 */
package com.fenneLin.views;

public interface OnPageScrolledListener {
    void onPageScrolled2(int position);
}
