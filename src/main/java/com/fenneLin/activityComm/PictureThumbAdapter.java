/*
 * Thumbnail adapter for PictureBrowser with one row per entry in picturePaths, each built as a
 * wrap-content ImageView loaded straight from the file path.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public final class PictureThumbAdapter extends BaseAdapter {
    final PictureBrowser browser;
    private Context context;

    public PictureThumbAdapter(PictureBrowser browser, Context c) {
        super();
        this.browser = browser;
        context = c;
    }

    @Override
    public final int getCount() {
        return browser.picturePaths.size();
    }

    @Override
    public final Object getItem(int position) {
        // Item and id are both the position itself; PictureSelectedListener looks up the path in
        // picturePaths by position rather than using the item.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A new ImageView is made and the file decoded on every call, since the passed view is not
        // reused; setAdjustViewBounds keeps the image's aspect ratio within its bounds.
        ImageView imageview;
        imageview = new ImageView(context);
        imageview.setImageDrawable(Drawable.createFromPath(browser.picturePaths.get(position)));// 加载本地的图片
        imageview.setAdjustViewBounds(true);
        imageview.setLayoutParams(new Gallery.LayoutParams(-2, -2));
        return imageview;
    }
}
