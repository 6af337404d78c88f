/*
 * Handles clicks on the two lock-start-directory options. Selecting the unselected one deselects
 * the other and flips Config.FilemanSec.iLockStartDirectory, without refreshing the list.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanLockStartClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final SlideDialog dialog;

   FilemanLockStartClick(Fileman fileman, SlideDialog dialog) {
      this.fileman = fileman;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      if (!view.isSelected()) {
         view.setSelected(true);
         // The option to deselect is chosen from the flag's value before the flip: item1 when the
         // flag is true, item2 otherwise.
         if (Config.FilemanSec.iLockStartDirectory) {
            this.dialog.findViewById(R.id.group_1_item1_tv).setSelected(false);
         } else {
            this.dialog.findViewById(R.id.group_1_item2_tv).setSelected(false);
         }

         Config.FilemanSec.iLockStartDirectory = !Config.FilemanSec.iLockStartDirectory;
      }

   }
}
