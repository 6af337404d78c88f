/*
 * Fragment pager adapter for the main view pager. Its page count and its items both come straight
 * from the fragment list passed in.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenneLin.activityManager.BaseFragment;

import java.util.List;

public final class MainPagerAdapter extends FragmentPagerAdapter {
	final MainSlidingActivity activity;
	@SuppressWarnings("rawtypes")
	private List<BaseFragment> fragments;

	public MainPagerAdapter(MainSlidingActivity ma, FragmentManager fm,
							@SuppressWarnings("rawtypes") List fragments) {
		super(fm);
		activity = ma;
		// The list is kept as passed, not copied, so the caller's later changes show through
		// getCount and getItem.
		this.fragments = fragments;
	}

	@Override
	public final int getCount() {
		return fragments.size();
	}

	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}
}
