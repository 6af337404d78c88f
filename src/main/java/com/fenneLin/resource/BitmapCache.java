/*
 * Weighs each entry by its bitmap's byte count, so maxBytes caps the pixel memory the LruCache
 * holds rather than the number of pictures.
 */
package com.fenneLin.resource;

import android.graphics.Bitmap;
import android.util.LruCache;

/** A memory cache of pictures, measured in bytes. */
final class BitmapCache extends LruCache<String, Bitmap> {
	BitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}
}
