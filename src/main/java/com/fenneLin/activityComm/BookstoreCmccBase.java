/*
 * Provides the shared title bar and click routing for the store's list screens. A subclass calls
 * initToolbar after setContentView. Each click then goes through onClick to onViewClick, which
 * subclasses extend by checking whether super already handled it. The progress dialog is created
 * on first use and reused. The default data callback does not consume any server answer.
 */
package com.fenneLin.activityComm;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.theme.SkinManager;

/**
 * Base of the store's list screens (search, categories, reading lists, a book's contents). It
 * binds the title bar's back and right buttons, sends every click of the screen to onViewClick
 * (back closes the screen) and takes the book server's answers.
 */
public class BookstoreCmccBase extends BaseActivity implements View.OnClickListener, DataArrivedListener {
	protected ImageView backButton;
	protected ImageView rightButton;
	/** Shown while a request runs; the screen dismisses it when the answer comes. */
	protected ProgressDialog progressDialog;

	/**
	 * Binds the title bar's buttons (toolbar_left_btn, toolbar_right_btn) and themes the screen.
	 * Call it after setContentView.
	 */
	protected void initToolbar() {
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// Theming comes after the buttons are bound, because applyTheme does nothing while
		// backButton is null.
		applyTheme();
	}

	@Override
	public void applyTheme() {
		// applyTheme can run before initToolbar, and this check makes that call do nothing.
		if (backButton != null) {
			backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
			backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		}
	}

	/** Shows a waiting dialog with the first message. */
	protected void showProgressDialog(String... messages) {
		// The dialog is created once and reused, so later calls only change its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		// With no messages given, the dialog shows an empty message.
		progressDialog.setMessage(messages.length > 0 ? messages[0] : "");
		progressDialog.show();
	}

	/** Whether a touch lies on the screen's content rather than around it. */
	protected boolean isTouchInContent(MotionEvent event) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		// The first child of the content frame is tested, or the frame itself when it is empty.
		// Both the raw event coordinates and the global visible rect are in screen coordinates.
		View child = content.getChildCount() > 0 ? content.getChildAt(0) : content;
		Rect rect = new Rect();
		child.getGlobalVisibleRect(rect);
		return rect.contains((int) event.getRawX(), (int) event.getRawY());
	}

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	/**
	 * Answers a click; true when it was used. The back button closes the screen.
	 */
	public boolean onViewClick(View v) {
		if (v == backButton) {
			finish();
			return true;
		}
		// Returns false for every view other than back, so an overriding subclass knows it must
		// handle the click itself.
		return false;
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		// Returns false, so no answer is consumed unless a subclass overrides this.
		return false;
	}
}
