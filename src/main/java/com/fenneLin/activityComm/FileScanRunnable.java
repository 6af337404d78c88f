/*
 * Runs the file scan with the activity's importMode, sortMode and checkbox state as they are when
 * run executes, plus the file-name pattern fixed at construction.
 */
package com.fenneLin.activityComm;

final class FileScanRunnable implements Runnable {
    final String fileFilter;
    final FileScanClickListener listener;

    FileScanRunnable(FileScanClickListener fileScanClickListener, String str) {
        this.listener = fileScanClickListener;
        this.fileFilter = str;
    }

    @Override
    public final void run() {
        this.listener.activity.bookManager.scanFiles(this.listener.activity.importMode, this.listener.activity.sortMode, this.fileFilter, this.listener.scanOtherDirsBox.isChecked());
    }
}
