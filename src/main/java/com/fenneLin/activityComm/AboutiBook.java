/*
 * Shows the app's name and the version read from MyApplication, coloured through SkinManager; the
 * toolbar's back button closes the screen and its right button is hidden.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.theme.SkinManager;

/**
 * 关于：显示软件名称和版本
 */
public class AboutiBook extends BaseActivity implements View.OnClickListener {

	private ImageView leftButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_ibook);
		((TextView) findViewById(R.id.headtitle)).setText("关于");
		leftButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		leftButton.setOnClickListener(this);
		// The shared title bar has a right button this screen has no use for; INVISIBLE still
		// keeps its space in the bar.
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.version_tv)).setText("版本 " + versionText());
		// applyTheme touches leftButton, so it can run only after the views are bound.
		applyTheme();
	}

	/* 软件的版本名和（包信息里的）版本号，如 "V1.0 (1)" */
	final String versionText() {
		return MyApplication.versionName + " (" + MyApplication.versionCode + ")";
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		((TextView) findViewById(R.id.version_tv)).setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		leftButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
	}

	@Override
	public void onClick(View view) {
		// Only the back button is registered with this listener, so no other view reaches here.
		if (view == leftButton)
			finish();
	}
}
