/*
 * Handles taps on items of shortcutGrid's adapter. While reader.isLoading is set, a tap moves the
 * item into bottomMenuGrid's adapter: an image flies toward it, and a BottomMenuMoveTask posted 50
 * ms later removes the item from the source. Otherwise the tap runs the item's channel action.
 * Edit-mode taps are dropped while pendingRedraw is set, which MenuAnimationListener holds for the
 * length of a flight.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.AppUtils;

final class BottomMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;

    BottomMenuItemClickListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (this.reader.isLoading) {
            if (!this.reader.pendingRedraw) {
                ChannelAdapter channelAdapter = (ChannelAdapter) this.reader.bottomMenuGrid.getAdapter();
                // The bottom grid holds three rows, so with 5 columns a count of 15 already fills
                // it and the tap only shows a toast saying the bottom menu bar is full.
                if (channelAdapter.getCount() >= this.reader.bottomMenuGrid.getColumnCount() * 3) {
                    AppUtils.showTopToast(this.reader, "底部菜单栏已满");
                    return;
                }
                ImageView createFlyImage = this.reader.createFlyImage(view);
                View findViewById = view.findViewById(R.id.itemImage);
                int[] iArr = new int[2];
                // The flight's start point is the item image's window position, captured here
                // before the item leaves the source grid.
                findViewById.getLocationInWindow(iArr);
                ChannelAdapter channelAdapter2 = (ChannelAdapter) this.reader.shortcutGrid.getAdapter();
                DataMeta.ChannelItem channelItem = (DataMeta.ChannelItem) channelAdapter2.getItem(i);
                // Items entering bottomMenuGrid's adapter get group 1, and
                // TopMenuItemClickListener sets 0 for the other direction. Editing stays off on
                // the destination until the flight's animation ends.
                channelItem.iGroupId = 1;
                channelAdapter.setEditable(false);
                channelAdapter.addItem(channelItem);
                new Handler().postDelayed(new BottomMenuMoveTask(this, createFlyImage, iArr, channelAdapter2, i), 50);
            }
        } else {
            DataMeta.ChannelItem channelItem2 = (DataMeta.ChannelItem) ((ChannelAdapter) this.reader.shortcutGrid.getAdapter()).getItem(i);
            // Every item except iId 1 closes the menu first.
            if (channelItem2.iId != 1) {
                this.reader.toggleMenu(false);
            }
            if (channelItem2.iId == 8) {
                // iId 8 runs 300 ms later through BottomChannelActionTask; every other item runs
                // at once.
                this.reader.shortcutGrid.postDelayed(new BottomChannelActionTask(this, channelItem2), 300);
            } else {
                this.reader.onChannelAction(channelItem2.iId);
            }
        }
    }
}
