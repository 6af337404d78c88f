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
        // Selections and switch are read at run time, after the delay; group three is passed
        // before group one.
        this.listener.activity.booksManager.scanFiles(this.listener.activity.groupThreeSelection, this.listener.activity.groupOneSelection, this.fileFilter, this.listener.scanOtherDirsBox.isChecked());
    }
}
