/*
 * Once the delete animation finishes, pulls the entry at the stored position from the adapter's
 * items, removes the matching books from the owner's bookItems and tells the adapter its data
 * changed.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class RemoveItemAnimEnd extends AnimationListener {
    final ShelfDeleteCallback callback;

    RemoveItemAnimEnd(ShelfDeleteCallback shelfDeleteCallback) {
        this.callback = shelfDeleteCallback;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        BookShelfItem bookShelfItem = (BookShelfItem) this.callback.adapter.items.remove(this.callback.position);
        // For a group, every book in iItems leaves bookItems; a single book leaves by identity
        // through remove.
        if (bookShelfItem instanceof BookShelfGroup) {
            this.callback.owner.bookItems.removeAll(((BookShelfGroup) bookShelfItem).iItems);
        } else {
            this.callback.owner.bookItems.remove(bookShelfItem);
        }
        this.callback.adapter.notifyDataSetChanged();
    }
}
