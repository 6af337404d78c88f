/*
 * Handles the batch-download dialog result; only status 0 acts. For bookType 3 it updates
 * BookContentStore and calls loadOnlineChapter(true); for any other type it updates
 * ImagePageSource and calls loadChapter(true). In both branches, the store gets the current global
 * chapter count, and then the global is replaced by the Tmp value.
 */
package com.fenneLin.activityComm;

import com.fenneLin.batchdownload.BookContentStore;
import com.fenneLin.batchdownload.ImagePageSource;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.ResultCallback;

final class BatchDownloadCallback implements ResultCallback {
    final TextReader reader;

    BatchDownloadCallback(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onResult(int status) {
        if (status == 0) {
            if (this.reader.bookType == 3) {
                BookContentStore store = BookContentStore.getInstance();
                // Tmp is read first; the store then takes the old global count before the global
                // is overwritten.
                int i = OnlineParams.iBatchDownCharpterCountTmp;
                store.batchDownCount = OnlineParams.iBatchDownCharpterCount;
                OnlineParams.iBatchDownCharpterCount = i;
                this.reader.loadOnlineChapter(true);
                return;
            }
            ImagePageSource source = ImagePageSource.getInstance();
            int i2 = OnlineParams.iBatchDownCharpterCountTmp;
            source.batchDownCount = OnlineParams.iBatchDownCharpterCount;
            OnlineParams.iBatchDownCharpterCount = i2;
            this.reader.loadChapter(true);
        }
    }
}
