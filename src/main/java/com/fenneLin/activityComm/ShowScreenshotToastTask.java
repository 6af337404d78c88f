/*
 * Shows a small non-focusable popup near the top of the publish screen and hands it, together with
 * its countdown text view, to a MarketRedirectTimer that updates and later dismisses it.
 */
package com.fenneLin.activityComm;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

// Launch the market page after showing the 4-second countdown screenshot toast.
final class ShowScreenshotToastTask implements Runnable {

    final BookBarBookSharePublish activity;

    ShowScreenshotToastTask(BookBarBookSharePublish activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Returning here means no popup is attached to a window that is closing.
            if (activity.isFinishing()) {
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(activity);
            View toastView = inflater.inflate(R.layout.toast_screenshot, null);
            final TextView toastText = (TextView) toastView.findViewById(R.id.overTime);

            final PopupWindow popup = new PopupWindow(toastView, AppUtils.dpToPx(180.0F), AppUtils.dpToPx(110.0F));
            popup.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.toast_bg, new int[0]));
            popup.setFocusable(false);
            popup.setOutsideTouchable(false);
            // 48 is Gravity.TOP, so the popup sits at the top of titleContainer's window, 150 dp
            // down.
            popup.showAtLocation(activity.titleContainer, 48, 0, AppUtils.dpToPx(150.0F));

            // The timer starts only after showAtLocation succeeds. Any exception before this point
            // is dropped, leaving no popup and no redirect.
            MarketRedirectTimer timer = new MarketRedirectTimer(ShowScreenshotToastTask.this, toastText, popup);
            timer.start();
        } catch (Exception ignored) {
        }
    }
}
