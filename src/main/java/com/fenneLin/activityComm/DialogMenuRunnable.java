/*
 * Runs the shelf add-menu action chosen by view id: open local books, show cloud books, open the
 * share screen or open the file manager. Every action except share is given the current folder
 * group id as its target.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.baidupcs.FileSynHelper;

final class DialogMenuRunnable implements Runnable {
    final DialogItemClickListener parent;
    final int viewId;

    DialogMenuRunnable(DialogItemClickListener dialogItemClickListener, int i) {
        this.parent = dialogItemClickListener;
        this.viewId = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Integer.MAX_VALUE is passed when the folder view is missing or not ready; otherwise the
        // open group's id is used.
        int i = Integer.MAX_VALUE;
        if (this.parent.fragment.folderView != null && this.parent.fragment.folderView.isReady()) {
            i = this.parent.fragment.folderView.getCurrentGroup().iGroupId;
        }
        if (this.viewId == R.id.localadd_tv) {
            Bundle bundle = new Bundle();
            // MyBooksActivity receives the group id under the key default_intent_key.
            bundle.putInt("default_intent_key", i);
            ActivityStackManager.getInstance();
            ActivityStackManager.startTopActivityByClass(MyBooksActivity.class, bundle);
        } else if (this.viewId == R.id.yunadd_tv) {
            FileSynHelper.getInstance().showYunBook(i);
        } else if (this.viewId == R.id.share_tv) {
            ActivityStackManager.getInstance();
            ActivityStackManager.startClassFromTop(Activity_ShuBar_Share.class);
        } else if (this.viewId == R.id.fileman_tv) {
            // An id that matches none of the four views does nothing.
            BookShelfManager.openFileManager(this.parent.fragment, i);
        }
    }
}
