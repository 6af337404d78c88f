/*
 * Callback that reports a chosen item by its long id.
 */
package com.fenneLin.views;

public interface OnIdSelectedListener {
    void onIdSelected(long id);
}
