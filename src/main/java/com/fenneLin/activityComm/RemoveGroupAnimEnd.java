/*
 * At the end of the removal animation, drops the entry at the callback's position from the adapter
 * list, removes the matching books from the owner's bookItems, then notifies the adapter so the
 * grid redraws.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationListener;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;

final class RemoveGroupAnimEnd extends AnimationListener {
    final ShelfDeleteCallback callback;

    RemoveGroupAnimEnd(ShelfDeleteCallback shelfDeleteCallback) {
        this.callback = shelfDeleteCallback;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        BookShelfItem bookShelfItem = (BookShelfItem) this.callback.adapter.items.remove(this.callback.position);
        // A removed group takes all of its member items out of bookItems, not the group object
        // itself; a plain book is removed as itself.
        if (bookShelfItem instanceof BookShelfGroup) {
            this.callback.owner.bookItems.removeAll(((BookShelfGroup) bookShelfItem).iItems);
        } else {
            this.callback.owner.bookItems.remove(bookShelfItem);
        }
        this.callback.adapter.notifyDataSetChanged();
    }
}
