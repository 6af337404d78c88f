/*
 * Receives broadcasts for the foreground service. When the action equals "notify_action", ignoring
 * case, it resets the service's static message id; it ignores every other action.
 */
package com.fenneLin.activityComm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  handles the "notify_action" broadcast for the foreground service
 *  
 */
final class NotifyActionReceiver extends BroadcastReceiver {
    NotifyActionReceiver(ForegroundService foregroundService) { this.service_ = foregroundService; }

    public final void onReceive(Context context, Intent intent) {
        // Calling equalsIgnoreCase on the literal copes with a null action.
        if (!"notify_action".equalsIgnoreCase(intent.getAction())) {
            return;
        } else {
            ForegroundService.resetMessageId();
            return;
        }
    }

    private final ForegroundService service_;
}
