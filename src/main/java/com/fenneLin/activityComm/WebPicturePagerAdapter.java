/*
 * Supplies one ImageDetailFragment per URL, created on demand with the fragment's skinGallery
 * flag. FragmentStatePagerAdapter may destroy and recreate these fragments as pages move, and a
 * null list yields no pages.
 */
package com.fenneLin.activityComm;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

final class WebPicturePagerAdapter extends FragmentStatePagerAdapter
{
	public ArrayList<String> urls ;
	final WebPictureBrowserFragment fragment;

	public WebPicturePagerAdapter(WebPictureBrowserFragment fragment,FragmentManager fm, ArrayList fileList)
	{
		super(fm);
		this.fragment=fragment;
		this.urls = fileList;
	}

	@Override
	public final int getCount()
	{
		return urls == null?0:urls.size();
	}

	@Override
	public final Fragment getItem(int p1)
	{
		return ImageDetailFragment.newInstance(urls.get(p1),fragment.skinGallery);
	}
}
