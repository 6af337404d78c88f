/*
 * Builds the wizard's pages from a string array in onCreate and wires them to a pager adapter, a
 * page-change listener and a dot indicator. currentPage and previousPage are the shared state that
 * updatePage and WizardPageIndicator read to place the button and the filled dot.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The wizard shown over the main screen after an install or update: a few pages that tell what
 * the app does (res/values wizard_local_pages, a title and a text each). The button appears on
 * the last page; it records the version (sys_newversion_func) and returns to the main screen.
 */
public class WizardLocal extends BaseActivity implements View.OnClickListener {
	ViewPager pager;
	TextView nextButton;
	WizardPageIndicator pageIndicator;
	int currentPage;
	int previousPage;

	/** Called when the page changed: the button shows only on the last page. */
	static void updatePage(WizardLocal wizard) {
		// Reads currentPage and previousPage as they stand, so both must already hold the new and
		// the old page when this runs; with 4 pages, last is 3.
		int last = wizard.pager.getAdapter().getCount() - 1;
		if (wizard.currentPage == last) {
			wizard.nextButton.setText("开启阅读之旅");
			// The slide-in animation plays only when the button was hidden, so a repeat call while
			// already on the last page does not replay it.
			if (wizard.nextButton.getVisibility() != View.VISIBLE) {
				wizard.nextButton.setVisibility(View.VISIBLE);
				wizard.nextButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.transit_in_fromright));
			}
		} else if (wizard.previousPage == last) {
			wizard.nextButton.setVisibility(View.GONE);
		}
		wizard.pageIndicator.refresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard_local);
		pager = (ViewPager) findViewById(R.id.wizard_vp);
		nextButton = (TextView) findViewById(R.id.wizard_next_tv);
		pageIndicator = (WizardPageIndicator) findViewById(R.id.wizard_indicator);
		pageIndicator.wizard = this;
		String[] texts = getResources().getStringArray(R.array.wizard_local_pages);
		List<View> pages = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		// the array holds a title and a text for each page
		for (int i = 0; i + 1 < texts.length; i += 2) {
			View page = inflater.inflate(R.layout.wizard_local_page, pager, false);
			((TextView) page.findViewById(R.id.wizard_page_title_tv)).setText(texts[i]);
			((TextView) page.findViewById(R.id.wizard_page_text_tv)).setText(texts[i + 1]);
			pages.add(page);
		}
		pager.setAdapter(new WizardPagerAdapter(pages));
		pager.setOnPageChangeListener(new WizardPageChangeListener(this));
		nextButton.setOnClickListener(this);
		// With a single page no page change can ever show the button, so it is shown up front with
		// the final label.
		nextButton.setVisibility(pages.size() == 1 ? View.VISIBLE : View.GONE);
		if (pages.size() == 1)
			nextButton.setText("开启阅读之旅");
		// The indicator's wizard and the pager's adapter are both set above, so this call draws
		// the dots instead of returning early.
		pageIndicator.refresh();
	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {
			Config.PutInt("sys_newversion_func", MyApplication.versionCode);
			ActivityStackManager.getInstance();
			ActivityStackManager.finishActivity(MainSlidingActivity.class);
		}
	}
}
