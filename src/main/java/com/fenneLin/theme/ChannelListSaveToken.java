/*
 * Subclasses Gson's TypeToken so the generic list type of channel items survives erasure when
 * ReadMenuConfig writes its two channel lists out as one JSON list.
 */
package com.fenneLin.theme;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta;

import java.util.List;

final class ChannelListSaveToken extends TypeToken<List<DataMeta.ChannelItem>> {
    final ReadMenuConfig config;

    ChannelListSaveToken(ReadMenuConfig config) {
        super();
        this.config = config;
    }
}
