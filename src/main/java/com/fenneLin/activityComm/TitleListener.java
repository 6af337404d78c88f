/*
 * Callback that the fragment calls with the title to display for its content.
 */
package com.fenneLin.activityComm;

public interface TitleListener {
    public void onTitleChanged(String s);
}
