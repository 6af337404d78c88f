/*
 * Handles clicks on the two back-action options in a settings dialog. Selecting the unselected
 * option deselects its sibling and flips Config.FilemanSec.iBackAction between 1 and 2.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanBackActionClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final SlideDialog dialog;

   FilemanBackActionClick(Fileman fileman, SlideDialog dialog) {
      this.fileman = fileman;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      // A click on the option that is already selected changes nothing. Any iBackAction value
      // other than 1 is handled like 2 and becomes 1.
      if (!view.isSelected()) {
         view.setSelected(true);
         if (Config.FilemanSec.iBackAction == 1) {
            this.dialog.findViewById(R.id.group_2_item1_tv).setSelected(false);
            Config.FilemanSec.iBackAction = 2;
         } else {
            this.dialog.findViewById(R.id.group_2_item2_tv).setSelected(false);
            Config.FilemanSec.iBackAction = 1;
         }
      }

   }
}
