/*
 * Listens to the flight animation of a menu item between shortcutGrid and bottomMenuGrid. While it
 * runs, reader.pendingRedraw is true, which makes both menu click listeners ignore edit-mode taps.
 * At the end the flying view is removed from its container, editing is switched back on for the
 * destination adapter, and the source adapter is laid out again.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.fenneLin.adapter.ChannelAdapter;

final class MenuAnimationListener implements Animation.AnimationListener {
    final ViewGroup container;
    final GridView from;
    final View mLastPicture;
    final TextReader reader;

    MenuAnimationListener(TextReader textReader, ViewGroup viewGroup, View view, GridView gridView) {
        this.reader = textReader;
        this.container = viewGroup;
        this.mLastPicture = view;
        this.from = gridView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.container.removeView(this.mLastPicture);
        ChannelAdapter channelAdapter = (ChannelAdapter) this.reader.shortcutGrid.getAdapter();
        ChannelAdapter channelAdapter2 = (ChannelAdapter) this.reader.bottomMenuGrid.getAdapter();
        // from is the grid the item left; leaving shortcutGrid means it landed in bottomMenuGrid,
        // whose adapter the click listener had made uneditable before the flight.
        if (this.from != this.reader.shortcutGrid) {
            channelAdapter.setEditable(true);
            channelAdapter.notifyDataSetChanged();
            channelAdapter2.refreshLayout();
        } else {
            channelAdapter2.setEditable(true);
            channelAdapter2.notifyDataSetChanged();
            channelAdapter.refreshLayout();
        }
        this.reader.pendingRedraw = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.reader.pendingRedraw = true;
    }
}
