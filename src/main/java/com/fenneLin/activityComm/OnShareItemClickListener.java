/*
 * Receives the adapter position of a tapped share item.
 */
package com.fenneLin.activityComm;

public interface OnShareItemClickListener {
    public void onItemClick(int position);
}
