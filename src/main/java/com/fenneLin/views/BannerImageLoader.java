/*
 * Adapter from the banner library's image loader to the app's own: the slide's path goes in the
 * tag_first slot of the ImageView, and the app's loader is then given that view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.widget.ImageView;

import com.aerfa.reader.R;

/**
 * Puts each banner slide's picture (its address) into the slide's view through the app's image
 * loader.
 */
final class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		imageView.setTag(R.id.tag_first, path);
		com.fenneLin.resource.ImageLoader.getInstance().loadImage(imageView, false);
	}
}
