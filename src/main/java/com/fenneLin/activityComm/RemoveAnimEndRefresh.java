/*
 * When the removal animation ends, takes the item at the callback's position out of the adapter's
 * list, removes that same object from the owner's bookItems, then refreshes folderView.
 */
package com.fenneLin.activityComm;

import android.view.animation.Animation;

import com.fenneLin.anim.AnimationListener;

import java.util.List;

final class RemoveAnimEndRefresh extends AnimationListener {
    final ShelfDeleteCallback callback;

    RemoveAnimEndRefresh(ShelfDeleteCallback shelfDeleteCallback) {
        this.callback = shelfDeleteCallback;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        List list = this.callback.adapter.items;
        // list.remove returns the removed element, so the adapter list and bookItems lose the same
        // object, and a group is removed as a single entry.
        this.callback.owner.bookItems.remove(list.remove(this.callback.position));
        this.callback.owner.folderView.refresh();
    }
}
