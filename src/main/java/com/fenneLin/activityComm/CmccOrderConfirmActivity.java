/*
 * Hosts the order web page for paid chapters and reports the outcome as the activity result.
 * RESULT_CANCELED is set first, and only the web view's onPaySuccess callback changes it to
 * RESULT_OK before finishing. The page's load progress drives the progress bar. Subclasses can
 * replace the page URL and the title.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.CmccOrderWebView;

/**
 * The store's order page of paid chapters ("url"; "batch" when a batch download asked for it).
 * The result is RESULT_OK only when the page reports the payment as done; leaving it any other
 * way gives RESULT_CANCELED.
 */
public class CmccOrderConfirmActivity extends BaseActivity implements CmccOrderWebView.Listener, View.OnClickListener {
	CmccOrderWebView webView;
	private ProgressBar progressBar;
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_order_page);
		// Cancel is set before anything else, so every exit other than a reported payment returns
		// RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		((TextView) findViewById(R.id.title_tv)).setText(getPageTitle());
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_pb);
		webView = (CmccOrderWebView) findViewById(R.id.order_wv);
		webView.setListener(this);
		String url = getPageUrl();
		// Without a URL the page closes at once and returns the cancel result.
		if (url == null) {
			finish();
			return;
		}
		webView.loadOrderPage(url);
	}

	/** The page to show. */
	protected String getPageUrl() {
		// Subclasses can override this to supply the URL from somewhere else.
		return getIntent().getStringExtra("url");
	}

	protected String getPageTitle() {
		return "确认订购";
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		}
	}

	@Override
	public void onPageStarted() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished() {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onProgressChanged(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public void onPaySuccess() {
		// A success that arrives after the page has started closing is ignored, so the result and
		// the toast are not applied twice.
		if (isFinishing()) {
			return;
		}
		Toast.makeText(this, "订购成功", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// The listener is detached before the web view is destroyed, so no callback reaches a
			// destroyed activity.
			webView.setListener(null);
			webView.destroy();
		}
		super.onDestroy();
	}
}
