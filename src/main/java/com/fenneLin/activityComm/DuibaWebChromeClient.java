/*
 * Chrome client that forwards each page title the WebView receives to its DuibaWebFragment, which
 * passes non-empty titles on to the share callback.
 */
package com.fenneLin.activityComm;

import android.webkit.WebView;

import com.fenneLin.views.BaseWebChromeClient;

final class DuibaWebChromeClient extends BaseWebChromeClient {
    final DuibaWebFragment fragment;

    DuibaWebChromeClient(DuibaWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceivedTitle(WebView webview, String title) {
        this.fragment.notifyTitle(title);
    }
}
