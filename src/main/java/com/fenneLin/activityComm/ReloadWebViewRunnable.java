/*
 * Runnable posted to a DuibaWebFragment's web view when the page sends its login link. When run,
 * it reads the fragment's reload callback and web view and queries the current URL.
 */
package com.fenneLin.activityComm;

import com.fenneLin.views.CommonWebView;

final class ReloadWebViewRunnable implements Runnable {
    final DuibaWebFragment fragment;

    ReloadWebViewRunnable(DuibaWebFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        ReloadCallback callback = this.fragment.reloadCallback;
        CommonWebView webView = this.fragment.webView;
        this.fragment.webView.getUrl();
    }
}
