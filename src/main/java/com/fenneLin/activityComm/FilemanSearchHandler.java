/*
 * Turns search messages into UI actions. A what value of 0 reports that no file matched, 1 reports
 * an invalid regular expression and 4 reports a cancelled search. A value of 2 opens
 * FileSearchResult with the current bookGroupId under default_intent_key.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStackManager;

final class FilemanSearchHandler extends Handler {
   final Fileman fileman;

   FilemanSearchHandler(Fileman fileman) {
      this.fileman = fileman;
   }

   public final void handleMessage(Message message) {
      switch(message.what) {
      case 0:
         Toast.makeText(this.fileman, "搜索完成,找不到符合的文件", Toast.LENGTH_SHORT).show();
         break;
      case 1:
         Toast.makeText(this.fileman, "正则表达式语法错误", Toast.LENGTH_SHORT).show();
         break;
      case 2:
         Bundle extras = new Bundle();
         extras.putInt("default_intent_key", this.fileman.bookGroupId);
         ActivityStackManager.getInstance();
         ActivityStackManager.startTopActivityByClass(FileSearchResult.class, extras);
      // Case 2 falls into this empty branch after starting the activity. A value of 3, or any
      // other unlisted code, is ignored.
      case 3:
      default:
         break;
      case 4:
         Toast.makeText(this.fileman, "搜索已取消", Toast.LENGTH_SHORT).show();
      }

   }
}
