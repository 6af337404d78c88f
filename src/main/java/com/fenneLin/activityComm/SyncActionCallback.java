/*
 * After a successful load, shares the detail activity's shareInfo through ShareHelper; failure and
 * cancellation leave everything unchanged.
 */
package com.fenneLin.activityComm;

import com.fenneLin.misc.OnLoadListener;
import com.fenneLin.share.ShareHelper;

final class SyncActionCallback implements OnLoadListener {

    private final BookBarDetailBaseActivity activity;

    SyncActionCallback(BookBarDetailBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        ShareHelper.share(activity.shareInfo);
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onCancel() {
    }
}
