/*
 * Listener told when the web page title changes and when share data from the page is ready.
 */
package com.fenneLin.activityComm;

public interface ShareCallback2 {
    void onTitleChanged(String str);

    void onShareReady();
}
