/*
 * Touch handler for the floating bookmark area that acts only on ACTION_UP but consumes every
 * event. A release in the left 60% of the view's width closes the menu and hides the menu bar,
 * unless bookType2 is 4. On the right side, a backgroundView tag of true, or no tag, toggles the
 * bookmark and swaps the icon, while a false tag opens the shortcut panel.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;

final class RevertTouchListener implements View.OnTouchListener {
    final TextReader reader;

    RevertTouchListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = -4144960;
        if (motionEvent.getAction() == 1) {
            // With a width of 1000, x = 600 gives 0.6, which is not below 0.6 and so counts as the
            // right side.
            if (motionEvent.getX() / ((float) view.getWidth()) < 0.6f) {
                if (this.reader.bookType2 != 4) {
                    this.reader.toggleMenu(false);
                    this.reader.hideMenuBar();
                }
            } else if (this.reader.backgroundView.getTag() != null ? ((Boolean) this.reader.backgroundView.getTag()).booleanValue() : true) {
                this.reader.toggleBookmark();
                // Both tint expressions give the same result: i's value in night mode and -1
                // otherwise.
                if (this.reader.isBookmarkShown()) {
                    this.reader.backgroundView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.float_bookmark_on,
                            Config.ReaderSec.iNightmode ? -4144960 : -1));
                } else {
                    this.reader.backgroundView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.float_bookmark_off,
                            !Config.ReaderSec.iNightmode ? -1 : i));
                }
            } else {
                this.reader.showShortcutPanel();
            }
        }
        return true;
    }
}
