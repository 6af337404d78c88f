// Stand-in for com.youth.banner.loader.ImageLoader (youth5201314 banner library 1.x): the app's
// loader puts each slide's image into the view that the banner gives it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
	/**
	 * Shows the image that path names (an item of the list given to Banner.setImages).
	 */
	public abstract void displayImage(Context context, Object path, ImageView imageView);

	public ImageView createImageView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}
}
