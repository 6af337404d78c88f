package com.fenneLin.activityComm;

import android.content.DialogInterface;

/**
 * Forwards every dismissal of the popup, however it was closed, to Fileman.clearSearchDialog.
 */
final class FilemanDismissListener implements android.content.DialogInterface.OnDismissListener {
   final Fileman fileman;

   FilemanDismissListener(Fileman fileman) {
      this.fileman = fileman;
   }

   public final void onDismiss(DialogInterface dialog) {
      Fileman.clearSearchDialog(this.fileman);
   }
}
