/*
 * Defines the callback a view carries in a tag so the image loader can report back; success and
 * source together tell a loaded image from a failed one.
 */
package com.fenneLin.image;

import android.widget.ImageView;

/**
 * Told by ImageLoader, on the main thread, when the image of a view that carries this callback in
 * its tag_third has been loaded or has failed. source is the view's tag_first on success, null on
 * failure.
 */
public interface ImageLoadCallback {
	void onImageLoaded(ImageView view, boolean success, String source);
}
