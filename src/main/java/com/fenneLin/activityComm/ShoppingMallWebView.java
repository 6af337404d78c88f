/*
 * Hosts a DuibaWebFragment under a themed title bar and relays events in both directions. Back and
 * share taps, key presses and activity results go down to the fragment, which reports title
 * changes and share readiness back through ShareCallback2. The fragment is created once and is
 * found again by its container id after a recreation. The callback is set on each onCreate,
 * whether the fragment is new or found.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

/**
 * The points mall screen: a title bar over a DuibaWebFragment. The extra "url" is the mall page to
 * show; without it the fragment asks the book server for the signed-in mall address. The page's
 * title becomes the screen's title; once the page offers a share, the right button shares it.
 */
public class ShoppingMallWebView extends BaseFragmentActivity implements View.OnClickListener, ShareCallback2 {
	DuibaWebFragment mallFragment;
	private ImageView backButton;
	private ImageView shareButton;
	private AlignedTextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp);
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.applyTitleStyle();
		titleView.setAlignMode(2);
		// Default title, shown until the page reports its own.
		titleView.setAlignedText("积分商城");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		shareButton.setOnClickListener(this);
		// Hidden until onShareReady; INVISIBLE keeps the button's space in the bar.
		shareButton.setVisibility(View.INVISIBLE);
		applyTheme();
		// After a recreation the fragment manager has already restored the fragment, so a new one
		// is added only when none is found. The url extra may be null here.
		mallFragment = (DuibaWebFragment) getSupportFragmentManager().findFragmentById(R.id.content_fl);
		if (mallFragment == null) {
			mallFragment = new DuibaWebFragment();
			Bundle args = new Bundle();
			args.putString("url", getIntent().getStringExtra("url"));
			mallFragment.setArguments(args);
			// commitAllowingStateLoss does not throw if the state was already saved, but the add
			// may then be lost.
			getSupportFragmentManager().beginTransaction().add(R.id.content_fl, mallFragment).commitAllowingStateLoss();
		}
		mallFragment.setShareCallback(this);
	}

	@Override
	public void applyTheme() {
		View titleLayout = findViewById(R.id.title_text_container);
		// Runs in onCreate before the fragment exists, so it touches only the title bar's views.
		titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		titleView.setAlignedTextColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		shareButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[] { 0 }));
		shareButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_more, new int[] { 0 }));
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			// Back is left to the fragment's closeWithResult instead of finishing the screen here.
			mallFragment.closeWithResult();
		} else if (v == shareButton) {
			// 0: the first share channel
			mallFragment.share(0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The fragment sees each key first, and only keys it does not take reach the default
		// handling.
		if (mallFragment.onKeyDown(keyCode, event)) {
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
			mallFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onTitleChanged(String title) {
		titleView.setAlignedText(title);
	}

	@Override
	public void onShareReady() {
		shareButton.setVisibility(View.VISIBLE);
	}
}
