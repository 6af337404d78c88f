/*
 * Supplies a ViewPager with one ShuBarShareFragment for each entry in the public items list. Each
 * fragment is built from its entry's forum id and title plus the current mode, so setMode only
 * affects fragments created after the call. The pager's setPrimaryItem callback records the page
 * on screen, which getCurrentFragment returns.
 */
package com.fenneLin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.fenneLin.activityComm.ShuBarShareFragment;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.ArrayList;
import java.util.List;

public final class BookBarPagerAdapter extends FragmentStatePagerAdapter{
	
	public List<BookShareMeta.MbookBarBaseStyleItem> items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
	private ShuBarShareFragment currentFragment;
	private int mode;
	
	public BookBarPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public ShuBarShareFragment getCurrentFragment(){
		return currentFragment;
	}
	
	public void setMode(int type){
		this.mode = type;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ShuBarShareFragment.newInstance(
				items.get(position).iForumId, items.get(position).iTitle,mode);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The cast holds because getItem only ever creates ShuBarShareFragment pages.
		currentFragment = (ShuBarShareFragment) object;
	}

}
