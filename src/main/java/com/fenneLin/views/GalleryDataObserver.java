/*
 * Registered by MyGallery.setAdapter; both a data change and an invalidation rebuild every item
 * view from the adapter through fillItems.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;

/**
 * Makes a MyGallery's item views again when its adapter's data change.
 */
final class GalleryDataObserver extends DataSetObserver {
	private final MyGallery gallery;

	GalleryDataObserver(MyGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onChanged() {
		gallery.fillItems();
	}

	@Override
	public void onInvalidated() {
		gallery.fillItems();
	}
}
