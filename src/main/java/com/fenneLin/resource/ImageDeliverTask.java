/*
 * Built by ImageLoadTask on a loading thread and run through ImageLoader's main handler, so the
 * memory cache write, the view update and the callback all happen on the main thread.
 */
package com.fenneLin.resource;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * Shows a fetched picture on the main thread, if the view still asks for the same source, and
 * tells the view's callback.
 */
final class ImageDeliverTask implements Runnable {
	private final ImageLoader loader;
	private final ImageView view;
	private final String source;
	private final Bitmap bitmap;
	private final boolean fade;

	ImageDeliverTask(ImageLoader loader, ImageView view, String source, Bitmap bitmap, boolean fade) {
		this.loader = loader;
		this.view = view;
		this.source = source;
		this.bitmap = bitmap;
		this.fade = fade;
	}

	@Override
	public void run() {
		// A recycled view may have been given a new source since the fetch began; then this result
		// is dropped and no callback is told.
		if (!source.equals(ImageLoader.sourceOf(view))) {
			return;
		}
		if (bitmap != null) {
			loader.memoryCache(view).put(source, bitmap);
			view.setImageBitmap(bitmap);
			if (fade) {
				AlphaAnimation animation = new AlphaAnimation(0f, 1f);
				animation.setDuration(300);
				view.startAnimation(animation);
			}
		}
		// Called with false when nothing could be fetched or decoded, so the callback hears of
		// failures too.
		loader.notifyLoaded(view, bitmap != null, source);
	}
}
