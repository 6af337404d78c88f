/*
 * Handles taps on items of bottomMenuGrid's adapter and mirrors BottomMenuItemClickListener.
 * Outside isLoading a tap runs the item's channel action. While isLoading is set, the item is
 * added to shortcutGrid's adapter, an image flies to it, and TopMenuMoveTask removes it from the
 * source 50 ms later. Taps are ignored while pendingRedraw is set during a flight.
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

final class TopMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;

    TopMenuItemClickListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (!this.reader.isLoading) {
            DataMeta.ChannelItem channelItem = (DataMeta.ChannelItem) ((ChannelAdapter) this.reader.bottomMenuGrid.getAdapter()).getItem(i);
            if (channelItem.iId != 1) {
                this.reader.toggleMenu(false);
            }
            // iId 8 is posted on bottomMenuGrid to run 300 ms later; every other item runs at
            // once, and all items except iId 1 close the menu first.
            if (channelItem.iId == 8) {
                this.reader.bottomMenuGrid.postDelayed(new ChannelActionTask(this, channelItem), 300);
            } else {
                this.reader.onChannelAction(channelItem.iId);
            }
        } else if (!this.reader.pendingRedraw) {
            ChannelAdapter channelAdapter = (ChannelAdapter) this.reader.shortcutGrid.getAdapter();
            // The top grid holds a single row, so with 5 columns a fifth item fills it and later
            // moves only show a toast saying the top menu bar is full.
            if (channelAdapter.getCount() >= this.reader.shortcutGrid.getColumnCount()) {
                AppUtils.showTopToast(this.reader, "顶部菜单栏已满");
                return;
            }
            ImageView createFlyImage = this.reader.createFlyImage(view);
            View findViewById = view.findViewById(R.id.itemImage);
            int[] iArr = new int[2];
            findViewById.getLocationInWindow(iArr);
            ChannelAdapter channelAdapter2 = (ChannelAdapter) this.reader.bottomMenuGrid.getAdapter();
            DataMeta.ChannelItem channelItem2 = (DataMeta.ChannelItem) channelAdapter2.getItem(i);
            // Items entering the shortcut adapter get group 0, and BottomMenuItemClickListener
            // sets 1 when moving them the other way.
            channelItem2.iGroupId = 0;
            channelAdapter.setEditable(false);
            channelAdapter.addItem(channelItem2);
            new Handler().postDelayed(new TopMenuMoveTask(this, createFlyImage, iArr, channelAdapter2, i), 50);
        }
    }
}
