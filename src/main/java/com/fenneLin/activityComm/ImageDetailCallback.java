package com.fenneLin.activityComm;

import com.fenneLin.views.ImageDetailListener;

/**
 *  listener handed to the photo attacher of the image detail page.
 *  
 */
final class ImageDetailCallback implements ImageDetailListener {
    private ImageDetailCallback(ImageDetailFragment fragment) { this.fragment = fragment; }

    /**
     * The byte argument is unused. It only selects this constructor.
     */
    ImageDetailCallback(ImageDetailFragment fragment, byte unused) { this(fragment); }

    private final ImageDetailFragment fragment;
}
