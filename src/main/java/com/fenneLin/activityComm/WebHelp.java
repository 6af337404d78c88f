/*
 * Shows a help web page inside an H5AdFragment beneath a themed title bar whose two buttons drive
 * navigation. The page URL comes from the "default_intent_key" extra or a built-in default, and
 * the current night-mode value is appended to it. Back presses and the right button step back
 * through web history first.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.config.Config;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class WebHelp extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Ends with an empty nightmode parameter, which onCreate fills by appending
	 * Config.ReaderSec.iNightmode.
	 */
	private String defaultUrl = "http://www.helpsite.example/index/help/list.htm?nightmode=";
	private ImageView leftButton;
	private ImageView rightButton;
	private H5AdFragment webFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webhelp);

		AlignedTextView titleTextView = (AlignedTextView)findViewById(R.id.title_tv);

		titleTextView.initStyle();
		titleTextView.setAlignMode(2);
		titleTextView.setDisplayText("使用帮助");

		String url = getIntent().getStringExtra("default_intent_key");
		if(url == null)
			url = defaultUrl;
		leftButton = (ImageView)findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		rightButton = (ImageView)findViewById(R.id.toolbar_right_btn);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		// Must come after both buttons are assigned, since applyTheme styles them.
		applyTheme();
		// The night-mode value is appended to any URL, including one passed in the intent.
		StringBuilder loadUrl= new StringBuilder(url).append(Config.ReaderSec.iNightmode);
		webFragment = (H5AdFragment)getSupportFragmentManager().findFragmentById(R.id.content_fl);
		// After recreation the fragment manager already holds the fragment, so it is reused rather
		// than added twice and keeps its original arguments.
		if(webFragment == null){
		webFragment = new  H5AdFragment();
		Bundle b = new Bundle();
		b.putString("url", loadUrl.toString());
		webFragment.setArguments(b);
		getSupportFragmentManager().beginTransaction().add(R.id.content_fl,  webFragment).commitAllowingStateLoss();
		}
	}
	@Override
	public final void applyTheme(){
		View titleLayout = findViewById(R.id.title_text_container);
        titleLayout.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[]{0}));
        ((AlignedTextView)titleLayout.findViewById(R.id.title_tv)).setTitleColor(SkinManager.getInstance().dayColors[0].iValue);
        leftButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
        leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back,new int[0]));
        rightButton.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.group_img_circleselector, new int[]{0}));
        rightButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_backward,new int[0]));
	}

	@Override
	public void onClick(View v) {
		// The left button hands control to the fragment with true; the right button does nothing
		// when there is no web history.
		if(v == leftButton)
			webFragment.goBackOrFinish(true);
		else if(v == rightButton){
			if(webFragment.canGoBackInWeb())
				webFragment.goBackWeb();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only when there is no web history left does Back fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webFragment.canGoBackInWeb()) {
			webFragment.goBackWeb();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
