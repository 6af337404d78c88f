/*
 * A five-second window, checked every 100 ms, that waits for the book detail screen to set
 * pendingFinish after a chapter preview was requested. Once set, the timer opens the chosen
 * chapter and ends early. Both the early end and the natural timeout set firstLoad back to true,
 * which re-enables chapter taps.
 */
package com.fenneLin.activityComm;

import android.os.CountDownTimer;

import com.fenneLin.bookstore.BookMeta;

final class PreviewCountDownTimer extends CountDownTimer{
	final BookContentsItemClickListener parent;
	final BookMeta.MBookContent content; 
	
	PreviewCountDownTimer(BookContentsItemClickListener parent_,BookMeta.MBookContent content_){
		super(5000, 100);
		parent=parent_;
		content=content_;
	}

	public final void onFinish() {
		parent.contents.firstLoad = true;
	}

	public final void onTick(long millisUntilFinished) {
		if(!parent.contents.isFinishing()){
			if(Ydx_BsBookDetail_v2.getInstance() != null && Ydx_BsBookDetail_v2.getInstance().pendingFinish){
				Ydx_BsBookDetail_v2.getInstance().openChapter(content.index,true);
				// cancel stops further ticks, and onFinish is called by hand because a cancelled
				// CountDownTimer does not call it.
				cancel();
				onFinish();
				Ydx_BsBookDetail_v2.getInstance().pendingFinish = false;
			}
		}
	}
}
