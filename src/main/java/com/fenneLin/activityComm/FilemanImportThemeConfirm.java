/*
 * After confirmation, imports the theme package at path through Config.AddAppTheme. A non-null
 * theme name is applied with MyApplication.applySkin. Only if that succeeds is the theme list
 * reloaded into MyApplication.extraList and the file list's theme refreshed.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ResultCallback;

final class FilemanImportThemeConfirm implements ResultCallback {
   final Fileman fileman;
   final String path;

   FilemanImportThemeConfirm(Fileman fileman, String path) {
      this.fileman = fileman;
      this.path = path;
   }

   @Override
   public final void onResult(int which) {
      String themeName = Config.AddAppTheme(this.path, 0, "");
      if (themeName != null) {
         MyApplication.getInstance();
         boolean applied = MyApplication.applySkin(themeName);
         if (applied) {
            Config.GetAppThemes(MyApplication.extraList);
            this.fileman.fileListView.refreshTheme(false);
         }
      } else {
         Toast.makeText(this.fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
      }

   }
}
