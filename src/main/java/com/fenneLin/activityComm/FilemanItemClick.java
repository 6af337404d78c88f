/*
 * Handles taps on file rows. The position is shifted past the header rows, then the row's check
 * mark is toggled in selection mode, or the item is opened otherwise.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class FilemanItemClick implements android.widget.AdapterView.OnItemClickListener {
   final Fileman fileman;

   FilemanItemClick(Fileman fileman) {
      this.fileman = fileman;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      // the list's header rows come first
      position -= this.fileman.fileListView.getHeaderViewsCount();
      if (this.fileman.allSelected) {
         Fileman.toggleCheckAt(this.fileman, position);
      } else {
         Fileman.openItem(this.fileman, position);
      }
   }
}
