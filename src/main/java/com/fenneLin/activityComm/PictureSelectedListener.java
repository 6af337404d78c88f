/*
 * Keeps the picture browser in step with its thumbnail strip. Each selection makes the selected
 * path current, shows it full size as the picture view's background and refreshes the browser
 * state.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;

final class PictureSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
    final PictureBrowser browser;

    PictureSelectedListener(PictureBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        browser.currentPath = browser.picturePaths.get(position);
        // createFromPath returns null for a file it can't decode, which clears the background.
        browser.pictureView.setBackgroundDrawable(Drawable.createFromPath(browser.currentPath));
        browser.refreshState();
        System.gc();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
