/*
 * Runnable that calls the reader's onChannelAction with one captured item's iId;
 * BottomMenuItemClickListener posts it with a 300 ms delay for items whose iId is 8.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta;

final class BottomChannelActionTask implements Runnable {
    final DataMeta.ChannelItem channel;
    final BottomMenuItemClickListener listener;

    BottomChannelActionTask(BottomMenuItemClickListener bottomMenuItemClickListener, DataMeta.ChannelItem channelItem) {
        this.listener = bottomMenuItemClickListener;
        this.channel = channelItem;
    }

    @Override
    public final void run() {
        this.listener.reader.onChannelAction(this.channel.iId);
    }
}
