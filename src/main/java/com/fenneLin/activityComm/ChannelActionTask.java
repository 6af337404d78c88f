/*
 * Runnable that calls the reader's onChannelAction with one captured item's iId;
 * TopMenuItemClickListener posts it on bottomMenuGrid with a 300 ms delay for items whose iId is
 * 8.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta;

final class ChannelActionTask implements Runnable {
    final DataMeta.ChannelItem channel;
    final TopMenuItemClickListener listener;

    ChannelActionTask(TopMenuItemClickListener topMenuItemClickListener, DataMeta.ChannelItem channelItem) {
        this.listener = topMenuItemClickListener;
        this.channel = channelItem;
    }

    @Override
    public final void run() {
        this.listener.reader.onChannelAction(this.channel.iId);
    }
}
