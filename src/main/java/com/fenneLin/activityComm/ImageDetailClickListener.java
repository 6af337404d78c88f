package com.fenneLin.activityComm;

import android.view.View;

/**
 *  closes the activity on click when scaling is disabled
 *  
 */
final class ImageDetailClickListener implements View.OnClickListener {
    ImageDetailClickListener(ImageDetailFragment fragment) { this.fragment = fragment; }

    /**
     * Clicks are ignored while scaling is on. Otherwise the hosting activity is finished.
     */
    public final void onClick(View v) {
        if (!this.fragment.scaleToFit) {
            this.fragment.getActivity().finish();
        }
    }

    private final ImageDetailFragment fragment;
}
