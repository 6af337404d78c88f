/*
 * Reject button of the survey dialog. It tells the survey web view's controller to reject first,
 * then dismisses the dialog with its animation.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class SurveyRejectListener implements View.OnClickListener {
    final SurveyWebView webView;
    final SlideDialog dialog;

    SurveyRejectListener(SurveyWebView surveywebview, SlideDialog slidedialog) {
        webView = surveywebview;
        dialog = slidedialog;
    }

    @Override
    public final void onClick(View view) {
        webView.controller.reject();
        dialog.dismissAnimated();
    }
}
