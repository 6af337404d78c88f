/*
 * Message handler that launches readers. A message with what 0 starts a TextReader only after any
 * existing TextReader in ActivityStackManager is gone: it finishes that reader and polls again
 * every 20 ms, and msg.obj may carry a Bundle for the new instance. A message with what 1 starts
 * ReaderOfUmdCartoon with the Bundle in msg.obj, and other what values are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.theme.AppLog;

final class DelayLaunchHandler extends Handler {
    DelayLaunchHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Retries until the previous reader has finished; after 40 attempts it is dropped from the stack.
            TextReader.launchFlag++;
            final TextReader textReader2 = (TextReader) ActivityStackManager.getInstance().findActivity(TextReader.class);
            TextReader textReader;
            if (TextReader.launchFlag > 40) {
                if (textReader2 != null) {
                    ActivityStackManager.getInstance().removeActivity(textReader2);
                    textReader = null;
                } else {
                    textReader = textReader2;
                }
            } else {
                textReader = textReader2;
            }
            // A null here means no reader exists or one was just removed from the stack, so the
            // new reader can start.
            if (textReader == null) {
                AppLog.log(TextReader.class, ">>>>>>>>>delay launch count = " + TextReader.launchFlag);
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null) {
                    // With a Bundle the reader is started through startTopActivityByClass, without
                    // one through startClassFromTop.
                    ActivityStackManager.getInstance().startTopActivityByClass(TextReader.class, bundle);
                    return;
                } else {
                    ActivityStackManager.getInstance().startClassFromTop(TextReader.class);
                    return;
                }
            } else {
                if (!textReader.isFinishing()) {
                    // finish is requested once, and later polls see isFinishing and only wait.
                    textReader.finish();
                }
                // The message is copied because the Looper recycles msg after handleMessage
                // returns; the copy keeps what and the Bundle in obj.
                sendMessageDelayed(Message.obtain(msg), 20);
                return;
            }
        } else if (msg.what == 1) {
            Bundle bundle2 = (Bundle) msg.obj;
            ActivityStackManager.getInstance().startTopActivityByClass(ReaderOfUmdCartoon.class, bundle2);
        }
    }
}
