/*
 * Accept button of the survey dialog. It tells the survey web view's controller to accept first,
 * then dismisses the dialog with its animation.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.SlideDialog;

final class SurveyAcceptListener implements View.OnClickListener {
    final SurveyWebView webView;
    final SlideDialog dialog;

    SurveyAcceptListener(SurveyWebView surveywebview, SlideDialog slidedialog) {
        webView = surveywebview;
        dialog = slidedialog;
    }

    @Override
    public final void onClick(View view) {
        webView.controller.accept();
        dialog.dismissAnimated();
    }
}
