/*
 * Hosts an H5AdFragment under a title bar and passes back taps, keys and activity results down to
 * it. The fragment reports titles and finish requests back through TaskCallback. All intent extras
 * are copied into the fragment's arguments. askGeolocation is static and is called from outside
 * the screen: it finds an open SurveyWebView, keeps the origin and callback in controller, and
 * shows a bottom dialog whose allow and reject buttons go to SurveyAcceptListener and
 * SurveyRejectListener.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

/**
 * The app's web page screen: a title bar over an H5AdFragment that shows the page given in the
 * extras ("url", and the fragment's other keys: "title", "opennew", "insertid", ...). The page's
 * title becomes the screen's title, and a page that asks for the location lets the user allow it
 * (controller).
 */
public class SurveyWebView extends BaseFragmentActivity implements View.OnClickListener, TaskCallback {
	H5AdFragment webFragment;
	/** The location request being answered, null when none. */
	GeolocationPrompt controller;
	private ImageView backButton;
	private ImageView rightButton;
	private AlignedTextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.applyTitleStyle();
		titleView.setAlignMode(2);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		// The right button is never shown on this screen.
		rightButton.setVisibility(View.INVISIBLE);
		applyTheme();
		// The existing fragment is looked up only on a restore; a fresh start always builds a new
		// one.
		webFragment = savedInstanceState != null ? (H5AdFragment) getSupportFragmentManager().findFragmentById(R.id.content_fl) : null;
		if (webFragment == null) {
			webFragment = new H5AdFragment();
			// The extras are copied into a new Bundle, so the fragment's arguments are separate
			// from the intent's. Without extras, the fragment gets an empty bundle.
			Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
			webFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.content_fl, webFragment).commitAllowingStateLoss();
		}
		webFragment.SetTaskCallback(this);
	}

	@Override
	public void applyTheme() {
		View titleLayout = findViewById(R.id.title_text_container);
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		titleView.setAlignedTextColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// The back button and the page's own finish request both go through
			// goBackOrFinish(true).
			webFragment.goBackOrFinish(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (webFragment.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests the fragment made itself come to it through super; the screen's own (the web
		// view's file picker, a share) are passed on here.
		if ((requestCode & 0xffff0000) == 0) {
			webFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Loading progress is not shown on this screen.
	 */
	@Override
	public void onProgressUpdate(int progress) {
	}

	@Override
	public void onTitleReceived(String title) {
		titleView.setAlignedText(title);
	}

	@Override
	public void onFinish() {
		webFragment.goBackOrFinish(true);
	}

	@Override
	public void onPageTitleChanged(String title) {
		// Unlike onTitleReceived, a null or empty title here keeps the current title.
		if (title != null && title.length() > 0) {
			titleView.setAlignedText(title);
		}
	}

	/**
	 * Asks the user whether the page of origin may use the location; true when a SurveyWebView
	 * is open to ask, the answer then goes to callback.
	 */
	public static boolean askGeolocation(String origin, GeolocationPermissions.Callback callback) {
		// Only a SurveyWebView on the activity stack that is not finishing can ask. Otherwise
		// false is returned and callback is not used here.
		Activity top = ActivityStackManager.findActivity(SurveyWebView.class);
		if (top == null || top.isFinishing()) {
			return false;
		}
		SurveyWebView screen = (SurveyWebView) top;
		// A new request replaces any earlier prompt's origin and callback held in controller.
		screen.controller = new GeolocationPrompt(origin, callback);
		SlideDialog dialog = DialogBuilder.showBottomLayout(screen, R.layout.survey_location_prompt, true)
				.setButtons("允许", "拒绝").getDialog();
		((TextView) dialog.findViewById(R.id.title_tv)).setText(origin + " 想使用您的位置");
		dialog.findViewById(R.id.confirm_tv).setOnClickListener(new SurveyAcceptListener(screen, dialog));
		dialog.findViewById(R.id.close_tv).setOnClickListener(new SurveyRejectListener(screen, dialog));
		return true;
	}
}
