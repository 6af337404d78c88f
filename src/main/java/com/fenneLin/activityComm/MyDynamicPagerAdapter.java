/*
 * Reads the activity's fragments list on every call instead of copying it, so the count and the
 * pages follow that list. FragmentPagerAdapter calls getItem only for pages it has not yet
 * created.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The pages of the user's space: MyDynamicActivity's fragments, in their order. */
final class MyDynamicPagerAdapter extends FragmentPagerAdapter {
	private final MyDynamicActivity activity;

	MyDynamicPagerAdapter(MyDynamicActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
