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
	    this.bookSet.bookSetView.setViewWrapper(new BookSetViewWrapper(this));

	    this.bookSet.bookSetView.prepare();
	    // The target is the first child, so the view needs children before this runs. If it has
	    // none, getChildAt(0) returns null.
	    this.bookSet.bookSetView.setTargetView(this.bookSet.bookSetView.getChildAt(0));
	    // Offsets are 15dp and 20dp. They are set before start() so the first pass uses them.
	    this.bookSet.bookSetView.setOffsets(AppUtils.dpToPxWithContext(this.bookSet, 15.0F), AppUtils.dpToPxWithContext(this.bookSet, 20.0F));

	    this.bookSet.bookSetView.start();
	    this.bookSet.bookSetView.refresh();
	   }

}
