/*
 * Single-method hook that DuibaWebFragment invokes to reload its page.
 */
package com.fenneLin.activityComm;

public interface ReloadCallback {
    void onReload();
}
