/*
 * Captures a Fileman and a position so that Fileman.scrollListTo can run later, when this Runnable
 * is executed.
 */
package com.fenneLin.activityComm;

final class FilemanRefreshTask implements Runnable {
   final Fileman fileman;
   final int position;

   FilemanRefreshTask(Fileman fileman, int position) {
      this.fileman = fileman;
      this.position = position;
   }

   public final void run() {
      Fileman.scrollListTo(this.fileman, this.position);
   }
}
