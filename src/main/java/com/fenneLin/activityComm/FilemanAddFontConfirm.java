/*
 * Runs when the add-font confirmation returns. It registers the font through Config.AddReadTtfs
 * with the stored path and name, then shows a long toast on success or a short one on failure.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class FilemanAddFontConfirm implements ResultCallback {
   final Fileman fileman;
   final String fontPath;
   final String fontName;

   FilemanAddFontConfirm(Fileman fileman, String fontPath, String fontName) {
      this.fileman = fileman;
      this.fontPath = fontPath;
      this.fontName = fontName;
   }

   @Override
   public final void onResult(int which) {
      boolean added = Config.AddReadTtfs(this.fontPath, this.fontName);
      if (added) {
         Toast.makeText(this.fileman, "~添加字体成功~", Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(this.fileman, "~添加字体失败~", Toast.LENGTH_SHORT).show();
      }

   }
}
