/*
 * Callback that reports the index of a newly selected tab.
 */
package com.fenneLin.views;

public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
