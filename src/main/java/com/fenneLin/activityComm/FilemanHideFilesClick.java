/*
 * Handles clicks on the show/hide hidden-files options. Picking the unselected option deselects
 * the other, flips Config.FilemanSec.iHideFilesVisible and refreshes the file list with true.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanHideFilesClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final SlideDialog dialog;

   FilemanHideFilesClick(Fileman fileman, SlideDialog dialog) {
      this.fileman = fileman;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      if (!view.isSelected()) {
         view.setSelected(true);
         // The sibling to deselect depends on the flag before it is flipped: item1 while the flag
         // is true, item2 otherwise.
         if (Config.FilemanSec.iHideFilesVisible) {
            this.dialog.findViewById(R.id.group_3_item1_tv).setSelected(false);
         } else {
            this.dialog.findViewById(R.id.group_3_item2_tv).setSelected(false);
         }

         Config.FilemanSec.iHideFilesVisible = !Config.FilemanSec.iHideFilesVisible;
         this.fileman.refreshFileList(true);
      }

   }
}
