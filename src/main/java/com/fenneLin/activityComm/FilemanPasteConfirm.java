/*
 * Handles the paste confirmation. Result 0 starts the pasting BackgroundTask with the start
 * arguments {2, 1}; any other result hides the Fileman toolbar instead.
 */
package com.fenneLin.activityComm;

import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.theme.BackgroundTask;

final class FilemanPasteConfirm implements ResultCallback {
   final Fileman fileman;

   FilemanPasteConfirm(Fileman fileman) {
      this.fileman = fileman;
   }

   @Override
   public final void onResult(int which) {
      if (which == 0) {
         new BackgroundTask(this.fileman, "正在粘贴...", 2, this.fileman, 0).start(new Object[]{2, 1});
      } else {
         this.fileman.setToolbarVisible(false);
      }

   }
}
