/*
 * For any dialog result, posts a RestartAppTask after 200 ms to a Handler bound to the calling
 * thread's looper. The value received is not checked.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Handler;

import com.fenneLin.dialog.ResultCallback;

final class RestartDelayListener implements ResultCallback {
    final Activity activity;

    RestartDelayListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int i) {
        (new Handler()).postDelayed(new RestartAppTask(this), 200L);
    }
}
