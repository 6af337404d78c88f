/*
 * Builds a HideWebView sized to part of the screen, loads a server page into it and hands it to
 * DialogBuilder as the dialog's content with a single button.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.misc.ConnectionHelper;

/**
 * A web view kept out of the screen's own layout: it shows a page in a bottom dialog over the
 * screen, such as the brief detail of a task just done.
 */
public class HideWebView extends CommonWebView {
	public HideWebView(Context context) {
		super(context);
	}

	public HideWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the brief detail page of task taskId (from the book server) in a bottom dialog. */
	public static void ShowBriefTaskDetail(Activity activity, long taskId) {
		HideWebView webView = new HideWebView(activity);
		// The view is 60 percent of the screen height, so a 1920 px tall screen gives 1152 px; the
		// width fills the dialog.
		int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		// The address is the server root, then the brief page path, then the task id as its query,
		// e.g. id=42.
		webView.loadUrl(ConnectionHelper.getServerUrl() + "/task/brief.html?id=" + taskId);
		DialogBuilder.showWithContentView(activity, webView).setButtons(null, "关闭").enableDismissOnClick();
	}
}
