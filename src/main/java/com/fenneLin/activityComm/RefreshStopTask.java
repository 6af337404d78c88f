/*
 * Runnable that stops the fragment list's refresh indicator; ShuBarShareFragment posts it 2
 * seconds after each data answer.
 */
package com.fenneLin.activityComm;

/**
 *  cancel refresh progress
 *  
 */
final class RefreshStopTask implements Runnable {
    RefreshStopTask(ShuBarShareFragment fragment) { fragment_ = fragment; }

    public final void run() { fragment_.listView.stopRefresh(); }

    private final ShuBarShareFragment fragment_;
}
