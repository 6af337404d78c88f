package com.fenneLin.activityComm;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ViewFlingListener extends GestureDetector.SimpleOnGestureListener {
    final ZipFileView view;
	ViewFlingListener(ZipFileView aThis) {
		super();
        view = aThis;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only a left-to-right fling goes back, and it must be more horizontal than vertical. For
		// example, 80 px right, 30 px vertical and speed 150 goes back, while 40 px right does
		// not.
		if(e2.getX() - e1.getX() > 50     // 大于50像素算是移动
		        && Math.abs(velocityX) > 100     // X方向速度至少达到100
		        // Y方向的距离不能太大
		        && Math.abs((e1.getY() - e2.getY()))  < (e2.getX() - e1.getX())) {
			view.onBackBtnPressed();
		}
		// Returns false even after going back, so the fling is not reported as consumed.
		return false;
	}
}
