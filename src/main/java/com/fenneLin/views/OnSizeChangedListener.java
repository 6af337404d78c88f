/*
 * Callback that receives two int size values when a size change is reported.
 */
package com.fenneLin.views;

public interface OnSizeChangedListener {
    void onSizeChanged(int i, int i2);
}
