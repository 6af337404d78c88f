/*
 * Click handler that starts the FileSynHelper login with the ReadH5WebView as caller, "all" and
 * -1, then dismisses the dialog it was built with.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.SlideDialog;

final class ConfirmClickListener implements View.OnClickListener {
    final ReadH5WebView webView;
    final SlideDialog dialog;

    ConfirmClickListener(ReadH5WebView webView, SlideDialog dialog) {
        this.webView = webView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        FileSynHelper.getInstance().login(webView, "all", -1);
        dialog.dismiss();
    }
}
