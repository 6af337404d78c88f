/*
 * Handles clicks on the sort options by name, type, size and time. Choosing an unselected option
 * deselects the one that matches the current Config.FilemanSec.iSortType (0 to 3), stores the
 * clicked view's Integer tag as the new sort type and refreshes the list.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.SlideDialog;

final class FilemanSortTypeClick implements android.view.View.OnClickListener {
   final Fileman fileman;
   final SlideDialog dialog;

   FilemanSortTypeClick(Fileman fileman, SlideDialog dialog) {
      this.fileman = fileman;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      if (!view.isSelected()) {
         view.setSelected(true);
         // A current value outside 0 to 3 matches no branch, so no option is deselected.
         if (Config.FilemanSec.iSortType == 0) {
            this.dialog.findViewById(R.id.byname_tv).setSelected(false);
         } else if (Config.FilemanSec.iSortType == 1) {
            this.dialog.findViewById(R.id.bytype_tv).setSelected(false);
         } else if (Config.FilemanSec.iSortType == 2) {
            this.dialog.findViewById(R.id.bysize_tv).setSelected(false);
         } else if (Config.FilemanSec.iSortType == 3) {
            this.dialog.findViewById(R.id.bytime_tv).setSelected(false);
         }

         // Each option view must carry an Integer tag. For example, tapping an option tagged 2
         // while iSortType is 0 deselects byname_tv and sets the sort type to 2.
         Config.FilemanSec.iSortType = (Integer)view.getTag();
         Fileman.refreshList(this.fileman);
      }

   }
}
