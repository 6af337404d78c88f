/*
 * On a pull event it resets the fragment's page counter and reloads ads and shares. Operation 1
 * loads more after the current rows. Operation 0 first tells the hosting activity a refresh
 * started, then reloads from the start.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.ChapterPageListener;

/**
 *  handles pull-down refresh and load-more events.
 *  
 */
final class ShuBarRefreshListener implements ChapterPageListener {
    ShuBarRefreshListener(ShuBarShareFragment fragment) { fragment_ = fragment; }

    public final void onRefresh(int operation) {
        // Other operation values only reset pageIndex.
        fragment_.pageIndex = 0;
        if (operation == 1) {
        	fragment_.requestNativeAds();
        	fragment_.loadShares(false);
        } else if (operation == 0) {
            ((Activity_ShuBar_Share)fragment_.getActivity()).onRefreshStart();
            fragment_.requestNativeAds();
            fragment_.loadShares(true);
        }
    }

    private final ShuBarShareFragment fragment_;
}
