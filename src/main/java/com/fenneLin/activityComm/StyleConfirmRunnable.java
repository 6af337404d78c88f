/*
 * Runnable that shows a confirm dialog for the first item of the first style; both the list and
 * that style's items must be non-empty.
 */
package com.fenneLin.activityComm;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.AppUtils;

import java.util.List;

final class StyleConfirmRunnable implements Runnable {
    final Ydx_BsBookDetail_v2 activity;
    final List styles;
	StyleConfirmRunnable(Ydx_BsBookDetail_v2 activity2, List s){
        this.activity = activity2;
        styles = s;
	}
	@Override
	public void run() {
		AppUtils.showConfirmDialog(activity, ((BookMeta.MBookStoreStyle)styles.get(0)).items.get(0));
	}
}
