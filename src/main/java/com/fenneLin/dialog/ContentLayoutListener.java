/*
 * On every layout pass, moves the dialog's content up by the height of the window that is covered,
 * and back to zero when nothing is covered.
 */
package com.fenneLin.dialog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Under a translucent status bar the window is not resized for the keyboard, so the dialog's
 * content is lifted by the keyboard's height (the part of the window the keyboard covers).
 */
final class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final SlideDialog dialog;
	final View decorView;
	final View contentView;
	private final Rect visible = new Rect();
	private int lift;

	ContentLayoutListener(SlideDialog dialog, View decorView, View contentView) {
		this.dialog = dialog;
		this.decorView = decorView;
		this.contentView = contentView;
	}

	@Override
	public final void onGlobalLayout() {
		decorView.getWindowVisibleDisplayFrame(visible);
		// Root height minus the bottom of the visible frame is the covered part: with a 2000 px
		// root and a visible frame ending at 1200, the content is lifted 800 px.
		int covered = decorView.getRootView().getHeight() - visible.bottom;
		int newLift = covered > 0 ? covered : 0;
		if (newLift != lift) {
			lift = newLift;
			contentView.setTranslationY(-lift);
		}
	}
}
