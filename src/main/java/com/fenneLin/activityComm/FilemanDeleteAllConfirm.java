/*
 * On confirmation, starts a BackgroundTask on the Fileman activity with the deleting message and
 * the start argument {1}. The dialog's result value is not examined.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;

final class FilemanDeleteAllConfirm implements ResultCallback {
   final Fileman fileman;

   FilemanDeleteAllConfirm(Fileman fileman) {
      this.fileman = fileman;
   }

   @Override
   public final void onResult(int which) {
      new BackgroundTask(this.fileman, "正在删除...", 2, this.fileman, 0).start(new Object[]{1});
   }
}
