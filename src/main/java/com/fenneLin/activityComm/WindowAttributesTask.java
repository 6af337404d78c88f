/*
 * Runnable that applies the captured layout params to the reader's window when run; changes made
 * to that same params object before then are included.
 */
package com.fenneLin.activityComm;

import android.view.WindowManager;

final class WindowAttributesTask implements Runnable {
    final WindowManager.LayoutParams decorParam;
    final TextReader reader;

    WindowAttributesTask(TextReader textReader, WindowManager.LayoutParams layoutParams) {
        this.reader = textReader;
        this.decorParam = layoutParams;
    }

    @Override
    public final void run() {
        this.reader.getWindow().setAttributes(this.decorParam);
    }
}
