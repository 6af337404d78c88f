/*
 * Runnable that shows dragView (VISIBLE, 0) or removes it from layout (GONE, 8), then plays the
 * long slide-in-from-top animation on it in both cases.
 */
package com.fenneLin.activityComm;

import com.fenneLin.theme.SkinManager;

final class ViewVisibilityTask implements Runnable {
    final boolean show;
    final TextReader reader;

    ViewVisibilityTask(TextReader textReader, boolean z) {
        this.reader = textReader;
        this.show = z;
    }

    @Override
    public final void run() {
        this.reader.dragView.setVisibility(this.show ? 0 : 8);
        this.reader.dragView.startAnimation(SkinManager.getInstance().slideInTopLongAnim);
    }
}
