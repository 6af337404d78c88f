/*
 * On click, calls VoiceInputLauncher.launch with the Fileman activity and the value 101. The
 * clicked view is not used.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.speech.VoiceInputLauncher;

final class FilemanPickFileClick implements android.view.View.OnClickListener {
   final Fileman fileman;

   FilemanPickFileClick(Fileman fileman) {
      this.fileman = fileman;
   }

   public final void onClick(View view) {
      VoiceInputLauncher.launch(this.fileman, 101);
   }
}
