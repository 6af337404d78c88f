/*
 * A long press on a row shows the item menu for the header-adjusted index, unless selection mode
 * is on.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilemanItemLongClick implements android.widget.AdapterView.OnItemLongClickListener {
   final Fileman fileman;

   FilemanItemLongClick(Fileman fileman) {
      this.fileman = fileman;
   }

   public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      // the list's header rows come first
      position -= this.fileman.fileListView.getHeaderViewsCount();
      if (!this.fileman.allSelected) {
         Fileman.showItemMenu(this.fileman, position);
      }

      // Returns true in both modes, so the long press is always consumed and no item click
      // follows.
      return true;
   }
}
