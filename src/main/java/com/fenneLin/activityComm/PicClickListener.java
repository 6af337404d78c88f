/*
 * One listener serves every picture slot: it finds the slot that owns the tapped view and acts
 * only on the first match.
 */
package com.fenneLin.activityComm;

import android.view.View;

/**
 * The picture slots of the publish screen: a delete icon removes its picture, an empty slot
 * offers to add one, and a filled slot shows the pictures of the post.
 */
final class PicClickListener implements View.OnClickListener {
	private final BookBarBookSharePublish activity;

	PicClickListener(BookBarBookSharePublish activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		for (int i = 0; i < activity.picSlots.size(); i++) {
			PublishImageHolder slot = activity.picSlots.get(i);
			// A slot counts as filled when its label is non-empty; removing and browsing both
			// depend on this.
			boolean filled = slot.label != null && slot.label.length() > 0;
			// On an empty slot, a tap on the icon falls through to the container check.
			if (v == slot.imageView && filled) {
				BookBarBookSharePublish.removePicAt(activity, i);
				return;
			}
			if (v == slot.container) {
				if (filled) {
					// The slot index is also the index into the post's picture paths, so slots and
					// paths must stay in the same order.
					PictureBrowser.show(activity, BookBarBookSharePublish.currentPublish.picPaths, i);
				} else {
					BookBarBookSharePublish.pickPicForEmptySlot(activity);
				}
				return;
			}
		}
	}
}
