/*
 * Shows one page bitmap from its owning picture reader and passes the x-position of each finished
 * tap, with the view width, back to that reader. Each new page's bitmap replaces and recycles the
 * one shown before it.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A page of the picture book reader, fitted to the screen; taps go to the reader.
 */
public class CartoonPageView extends ImageView {
	ReaderOfUmdCartoon owner;
	private Bitmap shown;

	public CartoonPageView(Context context) {
		super(context);
	}

	public CartoonPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows page index (from 0). */
	final void showPage(int index) {
		Bitmap b = owner == null ? null : owner.getPageBitmap(index);
		setImageBitmap(b);
		// The old bitmap is recycled only after the new one is set, and only if it is a different
		// object. Recycling the bitmap still being drawn would break the view.
		if (shown != null && shown != b)
			shown.recycle();
		shown = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && owner != null)
			owner.onPageTap(event.getX(), getWidth());
		// Returning true claims the whole gesture, so the ACTION_UP event arrives here.
		return true;
	}
}
