/*
 * Inflates the notes layout, titles it, installs an AllBookRemarksFragment into content_fl with
 * commitAllowingStateLoss and applies skin drawables and title colours, routing each activity
 * result to that fragment.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;

/**
 * Single-page host for AllBookRemarksFragment under a titled header.
 */
public class MyBookRemark extends BaseFragmentActivity 
{	
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[0]));
		titleView.setColors(SkinManager.getInstance().dayColors[0], SkinManager.getInstance().nightColors[0]);
	}
	
	private AllBookRemarksFragment remarkFragment;
	private AlignedTextView titleView;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// super.onActivityResult is not called, so the result reaches only remarkFragment, which
		// is non-null once onCreate has run.
		remarkFragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybookremark_layout);
		titleView = (AlignedTextView)findViewById(R.id.title_tv);
		titleView.setAlignment(2);
		titleView.applyStyle();
		titleView.setTitle("我的笔记");	
		remarkFragment = new AllBookRemarksFragment();
		getSupportFragmentManager().beginTransaction().
		replace(R.id.content_fl, remarkFragment).commitAllowingStateLoss();
		// Runs last because applyTheme needs the inflated layout and titleView.
		applyTheme();
	}
}
