/*
 * Provides the shared title bar, skinning, waiting dialog and click routing for the book detail
 * screen. Each creation increments DetailPageStats.visitCount. A subclass calls initLayout after
 * setContentView. Clicks go through onClick to onViewClicked, and the back button goes to
 * onBackAction, which subclasses can override. The waiting dialog is made on first use with this
 * class as its cancel listener, and it is dismissed in onDestroy.
 */
package com.fenneLin.activityComm;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;

/**
 * Base of the book detail screen: binds the title bar's back button and shelf button, sends
 * every click to onViewClicked, shows a cancelable waiting dialog while a request runs (its
 * cancel goes to onCancel) and takes the book server's answers.
 */
public class BookstoreYdxBase extends BaseActivity implements View.OnClickListener, DataArrivedListener,
		DialogInterface.OnCancelListener {
	protected ImageView backButton;
	/** The title bar's right button: back to the shelf. */
	protected ImageView shelfButton;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static visit counter goes up once for each instance created.
		DetailPageStats.visitCount++;
	}

	/** Binds the title bar's buttons and themes the screen; call it after setContentView. */
	protected void initLayout() {
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		shelfButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		backButton.setOnClickListener(this);
		shelfButton.setOnClickListener(this);
		// The shelf button is bound and listening but starts out invisible.
		shelfButton.setVisibility(View.INVISIBLE);
		applySkin();
	}

	@Override
	public void applyTheme() {
		applySkin();
	}

	/** Re-reads the title bar's colours and drawables; the screen adds its own. */
	public void applySkin() {
		// The title container is optional, so a layout without one still gets the window
		// background.
		View title = findViewById(R.id.title_text_container);
		if (title != null) {
			title.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		}
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		// The shelf button is themed inside the backButton check, because initLayout binds the two
		// buttons together.
		if (backButton != null) {
			backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
			backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
			shelfButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		}
	}

	/** Shows the waiting dialog with the first message; cancelling it calls onCancel. */
	protected void showProgress(String... messages) {
		// Nothing is shown once the activity is finishing, so no dialog window opens for a closing
		// screen.
		if (isFinishing()) {
			return;
		}
		// Built once, so the cancel listener is registered only a single time.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
		}
		progressDialog.setMessage(messages.length > 0 ? messages[0] : "");
		progressDialog.show();
	}

	final void showWaitingDialog(String[] messages) {
		showProgress(messages);
	}

	protected void hideProgress() {
		// Safe to call when the dialog was never created or is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		onViewClicked(v);
	}

	/** Answers a click; true when it was used. The back button goes to onBackAction. */
	public boolean onViewClicked(View view) {
		if (view == backButton) {
			onBackAction();
			return true;
		}
		return false;
	}

	/**
	 * Closes the screen by default. Subclasses can override it to change what the back button
	 * does.
	 */
	protected void onBackAction() {
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// Returns false, so no answer is consumed unless a subclass overrides this.
		return false;
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed, so its window does not outlive
		// the activity.
		hideProgress();
		super.onDestroy();
	}
}
