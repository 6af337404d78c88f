/*
 * Runs a four-second countdown on the screenshot popup, showing the seconds left, then dismisses
 * the popup and opens this app's market page.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.PopupWindow;
import android.widget.TextView;

final class MarketRedirectTimer extends CountDownTimer {
    final ShowScreenshotToastTask task;
    final TextView textView;
    final PopupWindow popup;
    MarketRedirectTimer(ShowScreenshotToastTask showScreenshotToastTask, TextView overtime, PopupWindow popup) {
        // 4000 ms in total with 1000 ms ticks. onTick shows whole seconds left, so 2999 ms shows
        // 2.
        super(4000, 1000);
        task = showScreenshotToastTask;
        textView = overtime;
        this.popup = popup;
    }

    @Override
    public final void onFinish() {
        if (!task.activity.isFinishing()) {
            // Called before the try, so this runs even when no activity handles the market intent.
            BookBarBookSharePublish.registerScreenshotObservers(task.activity);
            try {
                popup.dismiss();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + task.activity.getPackageName()));
                // The result comes back to the activity under voiceRequestCode. If no market app
                // exists, the ActivityNotFoundException is dropped after the popup has already
                // been dismissed.
                task.activity.startActivityForResult(intent, task.activity.voiceRequestCode);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public final void onTick(long l) {
        if (!task.activity.isFinishing()) {
            textView.setText("" + l / 1000);
        }
    }
}
