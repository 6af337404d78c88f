/*
 * Confirmation callback for deleting one list item. It starts a BackgroundTask on the owning
 * Fileman with the start arguments {5, itemIndex}, using the index captured when the item menu was
 * handled.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;

final class FilemanDeleteConfirm implements ResultCallback {
   final FilemanMenuHandler parent;
   final int itemIndex;

   FilemanDeleteConfirm(FilemanMenuHandler parent, int itemIndex) {
      this.parent = parent;
      this.itemIndex = itemIndex;
   }

   @Override
   public final void onResult(int which) {
      new BackgroundTask(this.parent.fileman, "正在删除...", 2, this.parent.fileman, 0).start(new Object[]{5, this.itemIndex});
   }
}
