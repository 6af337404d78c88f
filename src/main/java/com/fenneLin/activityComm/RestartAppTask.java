/*
 * Reloads app state and returns to the main screen, in this order: Config.Parse,
 * SkinManager.reloadSkin, BooksDatabase.Destroy and a FileSynHelper logout. It then finishes the
 * activities above MainSlidingActivity and starts MainSlidingActivity from the listener's
 * activity.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

final class RestartAppTask implements Runnable {
    final RestartDelayListener listener;

    RestartAppTask(RestartDelayListener restartdelaylistener) {
        listener = restartdelaylistener;
    }

    @Override
    public final void run() {
        Config.Parse();
        SkinManager.reloadSkin();
        BooksDatabase.Destroy();
        FileSynHelper.getInstance().logout(true, false);
        ActivityStackManager.getInstance();
        ActivityStackManager.finishActivitiesAbove(MainSlidingActivity.class);
        listener.activity.startActivity(new Intent(MyApplication.getInstance(), MainSlidingActivity.class));
    }
}
