/*
 * Watches a content URI and, on each change, stores the file path of the newest row in
 * activity.pendingSpeechText, where ReadLatestImageTask later picks it up. The Handler passed in
 * decides which thread onChange runs on.
 */
package com.fenneLin.activityComm;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

final class BookImageObserver extends ContentObserver {

    private Uri uri = null;
    final BookBarBookSharePublish activity;

    public BookImageObserver(BookBarBookSharePublish bookBarBookSharePublish, Uri uri, Handler handler) {
        super(handler);
        activity = bookBarBookSharePublish;
        this.uri = uri;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by date_added descending with "limit 1" appended to the sort clause returns
            // only the newest row. The projection must include _data; otherwise getColumnIndex
            // returns -1 and getString throws, and the catch drops that exception.
            cursor = activity.getContentResolver().query(uri, BookBarBookSharePublish.dataColumnProjection, null,
                    null, "date_added desc limit 1");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String imgPath = cursor.getString(cursor.getColumnIndex("_data"));
                    activity.pendingSpeechText = imgPath;
                }
            }

        } catch (Exception ignored) {

        } finally {
            // Closing in finally releases the cursor both on success and after an exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

}
