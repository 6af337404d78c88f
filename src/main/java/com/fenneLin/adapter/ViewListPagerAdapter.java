/*
 * Pages through a fixed list of prebuilt views. Each view is added to the ViewPager when its page
 * is instantiated, removed when it is destroyed, and used itself as the page key. Because
 * getItemPosition returns POSITION_NONE, every notifyDataSetChanged makes the pager drop and
 * rebuild all pages from the views list.
 */
package com.fenneLin.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter {  
	
    public List<View> views;
  
    public ViewListPagerAdapter(List<View> views) {  
        this.views = views;  
    }  
  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager) container).removeView((View) object);  
    }  
  
    public void finishUpdate(View container) {  
    }  
  
    public int getCount() {  
        return views.size();  
    }  
  
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes edits to the public views list take effect on the
        // next notifyDataSetChanged.
        return POSITION_NONE;
    }
    
    public Object instantiateItem(View container, int position) {  
        ((ViewPager) container).addView(views.get(position));  
        return views.get(position);  
    }  
  
    public boolean isViewFromObject(View view, Object object) {  
        return view == object;  
    }
  
    public void restoreState(Parcelable state, ClassLoader loader) {  
    }  
  
    public Parcelable saveState() {  
        return null;  
    }  
  
    public void startUpdate(View container) {  
    } 
    
}
