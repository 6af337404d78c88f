/*
 * A long press shows a toast naming the loader's save directory and asks ImageLoader to save the
 * fragment's URL.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.resource.ImageLoader;

/**
 *  long press to save the image
 *  
 */
final class ImageSaveLongClickListener implements View.OnLongClickListener {
    ImageSaveLongClickListener(ImageDetailFragment fragment) { this.fragment = fragment; }

    public final boolean onLongClick(View v) {
    	Toast.makeText(MyApplication.getInstance().getApplicationContext(), "图片已保存到目录："+ImageLoader.getInstance().saveDir, Toast.LENGTH_LONG).show();
    	ImageLoader.getInstance().saveImage(this.fragment.url);
    	// Returning false leaves the long press unconsumed, so other handlers still get it.
    	return false;
    }

    private final ImageDetailFragment fragment;
}
