/*
 * Second half of a move into bottomMenuGrid. It takes the target point, starts the image's flight
 * there through reader.flyToGrid with shortcutGrid as the source, then removes the item at index
 * from the shortcut adapter. An exception at any step ends the task quietly, so removeAt is
 * skipped if an earlier step throws.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;

import com.fenneLin.adapter.ChannelAdapter;

final class BottomMenuMoveTask implements Runnable {
    final ChannelAdapter shortcutAdapter;
    final int[] startLoc;
    final ImageView v;
    final BottomMenuItemClickListener listener;
    final int index;

    BottomMenuMoveTask(BottomMenuItemClickListener bottomMenuItemClickListener, ImageView imageView, int[] iArr, ChannelAdapter channelAdapter, int i) {
        this.listener = bottomMenuItemClickListener;
        this.v = imageView;
        this.startLoc = iArr;
        this.shortcutAdapter = channelAdapter;
        this.index = i;
    }

    @Override
    public final void run() {
        try {
            int[] iArr = new int[2];
            // getLastVisiblePosition is used directly as a getChildAt index, which matches only
            // while the grid's first visible position is 0.
            this.listener.reader.bottomMenuGrid.getChildAt(this.listener.reader.bottomMenuGrid.getLastVisiblePosition()).getLocationInWindow(iArr);
            this.listener.reader.flyToGrid(this.v, this.startLoc, iArr, this.listener.reader.shortcutGrid);
            this.shortcutAdapter.removeAt(this.index);
        } catch (Exception e) {
        }
    }
}
