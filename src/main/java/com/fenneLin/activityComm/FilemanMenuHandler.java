/*
 * Carries out the choice made in a file item's popup menu. The popup is dismissed first, then the
 * target is read from Fileman.pendingPosition, so that field must be set before the menu is shown.
 * The full path is Fileman.currentDir plus the item name. Indices 0 to 12 cover delete after a
 * confirm dialog, cut, copy, rename, open, compress in the background, scan for books, add a read
 * record, add a quick directory, import a theme, set the start directory, import a font and set
 * the reading background; other indices only dismiss the popup.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.adapter.MenuItemListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.BackgroundTask;
import com.fenneLin.theme.BookFileInfo;
import com.fenneLin.util.FileUtils;

import java.util.Map;

final class FilemanMenuHandler implements MenuItemListener {
   final Fileman fileman;

   FilemanMenuHandler(Fileman fileman) {
      this.fileman = fileman;
   }

   @Override
   public final void onMenuItemSelected(int menuIndex) {
      this.fileman.popupDialog.dismiss();
      Map item = (Map)this.fileman.fileItems.get(this.fileman.pendingPosition);
      String name = (String)item.get("name");
      String path = Fileman.currentDir + name;
      int position = this.fileman.pendingPosition;
      switch(menuIndex) {
      case 0:
         // Deletion waits for confirmation. FilemanDeleteConfirm receives the position captured
         // here, not whatever pendingPosition holds later.
         DialogBuilder.showDefaultDialog(this.fileman, true).setTitle("确定删除\"" + name + "\"？").setButtons("删除", (String)null, new String[0]).setConfirmPadding(-1, -2302756).setCallback(new FilemanDeleteConfirm(this, position));
         break;
      case 1:
         Fileman.cutItem(this.fileman, position);
         // Cut and copy are both followed by showing the toolbar. FilemanPasteConfirm hides it
         // again when its dialog returns a non-zero result.
         this.fileman.setToolbarVisible(true);
         break;
      case 2:
         Fileman.copyItem(this.fileman, position);
         this.fileman.setToolbarVisible(true);
         break;
      case 3:
         Fileman.showRenameDialog(this.fileman, position);
         break;
      case 4:
         this.fileman.openPath(path);
         break;
      case 5:
         new BackgroundTask(this.fileman, "正在压缩...", 2, this.fileman, 0).start(new Object[]{4, position});
         break;
      case 6:
         Fileman.scanBooks(this.fileman, path);
         break;
      case 7:
         int fileType = FileUtils.getFileType(name);
         Map novelInfo = AppUtils.loadUcNovelInfo(path, name);
         // The record uses id -1 and the current bookGroupId. Its title is the novel name from
         // loadUcNovelInfo when there is a novel_name key, or an empty string otherwise, and it
         // also stores the row's info text.
         long[] result = Config.AddReadRecord(-1L, path, novelInfo != null && novelInfo.containsKey("novel_name") ? (String)novelInfo.get("novel_name") : "", fileType, 0.0D, (String)((Map)this.fileman.fileItems.get(this.fileman.pendingPosition)).get("info"), (String)null, false, false, 0, 0, this.fileman.bookGroupId);
         // A result[0] of -10 counts as newly added and refreshes the float view. A value of -1
         // shows nothing, and any other value reports the book as already on the shelf.
         if (result[0] == -10L) {
            MyApplication.getInstance();
            MyApplication.refreshFloatView();
            Toast.makeText(this.fileman, "~添加成功~", Toast.LENGTH_SHORT).show();
         } else if (result[0] != -1L) {
            Toast.makeText(this.fileman, "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
         }
         break;
      case 8:
         // A trailing slash is appended so the stored directory ends with a separator.
         // iUserInitDir below is stored in the same form.
         if (Config.AddPathRecord(path + "/")) {
            Toast.makeText(this.fileman, "快捷目录添加成功", Toast.LENGTH_SHORT).show();
         }
         break;
      case 9:
         String themeName = Config.AddAppTheme(path, 0, "");
         if (themeName != null) {
            Toast.makeText(this.fileman, "~导入皮肤包成功~", Toast.LENGTH_SHORT).show();
            break;
         }

         Toast.makeText(this.fileman, "~导入皮肤包失败~", Toast.LENGTH_SHORT).show();
         break;
      case 10:
         Config.FilemanSec.iUserInitDir = path + "/";
         Toast.makeText(this.fileman, "设置成功", Toast.LENGTH_SHORT).show();
         break;
      case 11:
         boolean imported = Config.AddReadTtfs((new BookFileInfo(path)).getName(), path);
         if (imported) {
            Toast.makeText(this.fileman, "~导入阅读字体成功~", Toast.LENGTH_SHORT).show();
         } else {
            Toast.makeText(this.fileman, "~导入阅读字体失败~", Toast.LENGTH_SHORT).show();
         }
         break;
      case 12:
         com.fenneLin.activityComm.TextReader.setReaderBackground(path);
         Toast.makeText(this.fileman, "设置阅读背景成功", Toast.LENGTH_SHORT).show();
      }

   }
}
