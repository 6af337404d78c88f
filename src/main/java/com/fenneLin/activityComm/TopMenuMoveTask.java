/*
 * Finishes a move into shortcutGrid. The target is the window position of shortcutGrid's last
 * visible child; move2Img flies there from imgLoc through reader.flyToGrid with bottomMenuGrid as
 * the source, and then position is removed from the bottom adapter. An exception ends the task
 * quietly, before removeAt if an earlier step throws.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.ChannelAdapter;

final class TopMenuMoveTask implements Runnable {
    final ChannelAdapter bottomGridAdapter;
    final int[] imgLoc;
    final ImageView move2Img;
    final TopMenuItemClickListener listener;
    final int position;

    TopMenuMoveTask(TopMenuItemClickListener topMenuItemClickListener, ImageView imageView, int[] iArr, ChannelAdapter channelAdapter, int i) {
        this.listener = topMenuItemClickListener;
        this.move2Img = imageView;
        this.imgLoc = iArr;
        this.bottomGridAdapter = channelAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        try {
            int[] iArr = new int[2];
            // The last visible position is used as a child index, which matches only while the
            // first visible position is 0.
            this.listener.reader.shortcutGrid.getChildAt(this.listener.reader.shortcutGrid.getLastVisiblePosition()).getLocationInWindow(iArr);
            this.listener.reader.flyToGrid(this.move2Img, this.imgLoc, iArr, this.listener.reader.bottomMenuGrid);
            this.bottomGridAdapter.removeAt(this.position);
        } catch (Exception e) {
        }
    }
}
