/*
 * Callback with no arguments for a tap on the tab that is already selected.
 */
package com.fenneLin.views;

public interface OnTabReselectedListener {
    void onTabReselected();
}
