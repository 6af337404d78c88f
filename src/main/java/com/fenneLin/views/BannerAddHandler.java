/*
 * Dispatches messages that drive a banner ad view. Each message's what picks an action, and its
 * obj carries the AdItem that action applies to. The handler reaches the view only through a weak
 * reference, so a queued message whose view has been collected is dropped. Codes 0 to 4 call
 * static helpers on BannerAddView to add, retry, recycle, show or hide an item, and code 5
 * refreshes the whole view.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class BannerAddHandler extends Handler {
    private WeakReference<BannerAddView> viewRef;

    public BannerAddHandler(BannerAddView bannerAddView) {
        viewRef = new WeakReference<>(bannerAddView);
    }

    @Override
    public final void handleMessage(Message message) {
        BannerAddView bannerAddView = viewRef.get();
        if (bannerAddView != null) {
            // obj is cast before the switch, so every message must carry an AdItem or null,
            // including code 5, which ignores it.
            AdItem itemObj = (AdItem) message.obj;
            switch (message.what) {
                case 0:
                    BannerAddView.addItemView(bannerAddView, itemObj);
                    break;
                case 1:
                    if (itemObj == null) {
                        // A retry message without an item is handled as running out of items.
                        BannerAddView.onItemsExhausted(bannerAddView);
                        break;
                    } else {
                        AdItem item = itemObj;
                        // The count is read before it is bumped. With maxRetryCount 2, the stored
                        // values 0, 1 and 2 each schedule another load after retryDelay, and the
                        // fourth failure (old value 3) gives up.
                        int i = item.retryCount;
                        item.retryCount = i + 1;
                        if (i > bannerAddView.maxRetryCount) {
                            BannerAddView.onItemsExhausted(bannerAddView);
                            break;
                        } else {
                            BannerAddView.loadItemImage(bannerAddView, itemObj, bannerAddView.retryDelay);
                            break;
                        }
                    }
                case 2:
                    BannerAddView.recycleItem(itemObj);
                    break;
                case 3:
                    BannerAddView.showItem(bannerAddView, itemObj);
                    break;
                case 4:
                    BannerAddView.hideItem(bannerAddView, itemObj);
                    break;
                case 5:
                    bannerAddView.refresh();
                    break;
            }
        }
    }
}
