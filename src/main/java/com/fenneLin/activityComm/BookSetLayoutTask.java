/*
 * Finishes setting up the Activity_BookSet scroll view. It attaches a BookSetViewWrapper scroll
 * listener, initialises the view and points it at its first child. It then applies padding,
 * enables scrolling and resets the view, in that order.
 */
package com.fenneLin.activityComm;

import com.fenneLin.theme.AppUtils;

final class BookSetLayoutTask implements Runnable {
	   final Activity_BookSet bookSet;
	   
	   BookSetLayoutTask(Activity_BookSet instance)
	   {
	    this.bookSet = instance;
	   }

	   @Override
	   public final void run()
	   {
	    this.bookSet.bookSetView.setScrollListener(new BookSetViewWrapper(this));

	    this.bookSet.bookSetView.init();
	    this.bookSet.bookSetView.setScrollView(this.bookSet.bookSetView.getChildAt(0));
	    // Top and bottom padding of 15dp and 20dp, set before scrolling is enabled.
	    this.bookSet.bookSetView.setPadding(0, AppUtils.dpToPxWithContext(this.bookSet, 15.0F), 0, AppUtils.dpToPxWithContext(this.bookSet, 20.0F));

	    this.bookSet.bookSetView.enableScroll();
	    this.bookSet.bookSetView.reset();
	   }

}
