/*
 * Callback that receives the text of a tapped tag.
 */
package com.fenneLin.views;

public interface OnTagSelectedListener {
    void onTagSelected(String str);
}
