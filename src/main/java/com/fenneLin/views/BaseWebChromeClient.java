/*
 * Overrides two WebChromeClient hooks. File inputs are answered only for a CommonWebView, which
 * receives the callback together with a chooser intent. Geolocation prompts go to SurveyWebView
 * first and are denied otherwise.
 */
package com.fenneLin.views;

import android.content.Intent;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenneLin.activityComm.SurveyWebView;

/**
 * Base of the app's web chrome clients: a file input of a CommonWebView's page opens a file
 * picker, and a page of SurveyWebView that asks for the location lets the user allow it.
 */
public class BaseWebChromeClient extends WebChromeClient {
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		// Returning false lets WebView use its default handling, and the callback is not kept.
		if (!(webView instanceof CommonWebView)) {
			return false;
		}
		Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
		picker.addCategory(Intent.CATEGORY_OPENABLE);
		String[] types = fileChooserParams.getAcceptTypes();
		picker.setType(types != null && types.length > 0 && types[0].length() > 0 ? types[0] : "*/*");
		return ((CommonWebView) webView).chooseFile(filePathCallback, Intent.createChooser(picker, "选择文件"));
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// True means SurveyWebView took the callback and answers it itself.
		if (SurveyWebView.askGeolocation(origin, callback)) {
			return;
		}
		// Denies, with retain false, so the page is asked again next time.
		callback.invoke(origin, false, false);
	}
}
