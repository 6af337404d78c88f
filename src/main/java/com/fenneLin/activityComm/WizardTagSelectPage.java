/*
 * Wizard page where the user picks reading-interest tags from a floating keyword view. Request 442
 * delivers the tag list: the first tag is set aside and put in front of the user's picks when they
 * are saved, and the rest become keywords. Tapping a keyword toggles it and updates the count of
 * picks. The next button needs at least three picks, then saves the tags and their ids and closes
 * the main sliding activity. After a failed load, the button lets the user finish without picks.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreCategory;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.views.KeywordsFlow;

import java.util.ArrayList;
import java.util.List;

final class WizardTagSelectPage implements View.OnClickListener, DataArrivedListener {
    WizardLocal wizard;
	private KeywordsFlow keywordsFlow;
	/**
	 * loadFailed lets the next button finish the wizard without three picks.
	 */
	private boolean dataLoaded, loadFailed;
	/**
	 * Counts the keywords that are toggled on; onClick raises or lowers it on each tap.
	 */
	private int selectedCount;
	BookStoreCategory firstTag;
	List<BookStoreCategory> tagList;
	
	/**
	 * Linear, case-insensitive search of tagList that returns null if no tag matches. firstTag has
	 * been removed from the list, so it is never found here.
	 */
	private BookStoreCategory findTagByName(String name) {
		BookStoreCategory ret = null;
		BookStoreCategory c;
		for(int i = 0; i < tagList.size(); i++) {
			c = tagList.get(i);
			if( c.name.equalsIgnoreCase(name) ) {
				ret = c;
				break;
			}
		}
		return ret;
	}
	
	@Override
	public boolean OnNewDataArrived(int nRequestID, int err_code, final Object o, Object... params) {
		// Ignores any reply once the wizard is finishing, returning true instead of false.
		if( wizard.isFinishing() ) return true;
		switch(nRequestID) {
    	case 442:
    		// On failure tagList keeps any earlier value, and those tags are still added as
    		// keywords below.
    		if( err_code != 0 ) {
    			loadFailed = true;
    		} else {
        		tagList = (List<BookStoreCategory>)o;
        		// An empty list leaves firstTag as it was.
        		if( tagList.size() > 0 ) {
        			firstTag = tagList.remove(0);
        		}
        		loadFailed = false;
    		}
    		if( tagList != null ) {
	    		for(BookStoreCategory cat:tagList) {
	    			keywordsFlow.addKeyword(cat.name);
	    		}
    		}
    		
    		// on the last wizard page, reveal the start button
    		if( wizard.currentPage == wizard.pager.getAdapter().getCount() - 1 ) {
			    wizard.nextButton.setText("开启阅读之旅");
			    if( wizard.nextButton.getVisibility() == View.GONE ) {
				    wizard.nextButton.setVisibility(View.VISIBLE);
				    wizard.nextButton.startAnimation(AnimationUtils.loadAnimation(wizard, R.anim.transit_in_fromright));
			    }
			    wizard.pageIndicator.refresh();
    		}
    		dataLoaded = true;
    		break;
    	}
		return false;
	}
	
	public void resetTags() {
		keywordsFlow.reset();
	}
	
	public boolean isDataLoaded() {
		return dataLoaded;
	}
	
	public void resetSelectedCount() {
		selectedCount = 0;
	}
	
	@Override
	public void onClick(View v) {
        if( v == wizard.nextButton ) {
        	// With fewer than 3 picks, a failed load still finishes the wizard and marks the tags
        	// as chosen; otherwise a toast asks for at least 3.
        	if( selectedCount < 3 ) {
        		if( loadFailed ) {
        			Config.PutBoolean("select_user_tags_v2", true);
        			Config.PutInt("sys_newversion_func", MyApplication.versionCode);
        			ActivityStackManager.getInstance();
        			ActivityStackManager.finishActivity(MainSlidingActivity.class);
        		} else {
            		Toast.makeText(wizard, "请至少选择3个频道", Toast.LENGTH_SHORT).show();
        		}
        	} else {
        		int nChild = keywordsFlow.getChildCount();
        		List<BookStoreCategory> l = new ArrayList<BookStoreCategory>();
        		for(int i = 0; i < nChild; i++) {
        			TextView tv = (TextView)keywordsFlow.getChildAt(i);
            		if( tv.isSelected() ) {
            			BookStoreCategory c = findTagByName(tv.getText().toString());
            			if( c != null ) l.add(c);
            		}
        		}
        		// If no selected label matches a tag, nothing is saved, but the version value is
        		// still stored and the wizard closes.
        		if( l.size() > 0 ) {
        			if( firstTag != null ) l.add(0, firstTag);
        			Config.PutBoolean("select_user_tags_v2", true);
        			Config.SaveMyTags(l);
        			int[] ids = new int[l.size()];
        			for(int i = 0; i < l.size(); i++) {
            			ids[i] = l.get(i).id;
        			}
        			BookStoreManager.getInstance().saveUserTags(ids, this);
        		}
        		Config.PutInt("sys_newversion_func", MyApplication.versionCode);
        		ActivityStackManager.getInstance();
    			ActivityStackManager.finishActivity(MainSlidingActivity.class);
        	}
        } else {
        	// Any other clicked view is treated as a keyword label and toggled.
        	v.setSelected(!v.isSelected());
        	if( v.isSelected() ) selectedCount++;
        	else selectedCount--;
        	if( loadFailed ) wizard.nextButton.setText("开启阅读之旅");
        }
	}
}
