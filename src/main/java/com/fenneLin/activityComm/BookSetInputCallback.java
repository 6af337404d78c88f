/*
 * Forwards a selected tag's text to Activity_BookSet.applyInput for the stored activity, skipping
 * null or empty text so nothing blank is applied.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.OnTagSelectedListener;

final class BookSetInputCallback implements OnTagSelectedListener {
   final Activity_BookSet activity;

   BookSetInputCallback(Activity_BookSet activity) {
      this.activity = activity;
   }

   public final void onTagSelected(String text) {
      if (text != null && text.length() > 0) {
         Activity_BookSet.applyInput(this.activity, text);
      }

   }
}
