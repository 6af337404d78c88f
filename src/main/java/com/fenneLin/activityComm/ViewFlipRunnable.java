/*
 * Completes the switch between list and grid views. It shows the view matching the current mode,
 * hides the other and refreshes the shown view's adapter. It then plays a 200 ms 3D rotation about
 * the slider layout's centre.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.BaseAdapter;

import com.fenneLin.anim.Rotate3dAnimation;

final class ViewFlipRunnable implements Runnable {
    final BookShelfManager fragment;

    ViewFlipRunnable(BookShelfManager bookShelfFragment) {
        this.fragment = bookShelfFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Rotate3dAnimation rotate3dAnimation;
        // The pivot is the layout's centre; for example, a 1080 by 1920 layout turns about 540,
        // 960.
        float width = this.fragment.sliderLayout.getWidth() / 2.0f;
        float height = this.fragment.sliderLayout.getHeight() / 2.0f;
        if (BookShelfManager.isListViewMode()) {
            this.fragment.listView.setVisibility(View.VISIBLE);
            this.fragment.gridView.setVisibility(View.GONE);
            BaseAdapter baseAdapter = (BaseAdapter) this.fragment.listView.getAdapter();
            // The adapter may not be set yet; then only visibility changes.
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        } else {
            this.fragment.gridView.setVisibility(View.VISIBLE);
            this.fragment.listView.setVisibility(View.GONE);
            BaseAdapter baseAdapter2 = (BaseAdapter) this.fragment.gridView.getAdapter();
            if (baseAdapter2 != null) {
                baseAdapter2.notifyDataSetChanged();
            }
        }
        // An even viewMode turns from 90 to 0 degrees and an odd one from 270 to 360, so both end
        // face-on.
        if (this.fragment.viewMode % 2 == 0) {
            rotate3dAnimation = new Rotate3dAnimation(90.0f, 0.0f, width, height, false);
        } else {
            rotate3dAnimation = new Rotate3dAnimation(270.0f, 360.0f, width, height, false);
        }
        rotate3dAnimation.setDuration(200L);
        this.fragment.sliderLayout.startAnimation(rotate3dAnimation);
    }
}
