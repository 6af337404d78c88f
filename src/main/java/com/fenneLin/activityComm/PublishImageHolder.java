/*
 * Holds the views of one picture slot on the publish screen; AdjustThumbHeightTask resizes each
 * slot's container.
 */
package com.fenneLin.activityComm;

import android.widget.RelativeLayout;

import com.fenneLin.views.AutoNightImageView;

final class PublishImageHolder {

    RelativeLayout container;
    AutoNightImageView imageView;
    String label;
    AutoNightImageView secondImageView;
    final BookBarBookSharePublish activity;

    PublishImageHolder(BookBarBookSharePublish publishActivity) {
        activity = publishActivity;
    }
}
