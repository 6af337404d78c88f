/*
 * Turns the tapped dialog button into a result code for the builder's callback: 0 for confirm, -1
 * for close, -2 otherwise.
 */
package com.fenneLin.dialog;

import android.view.View;

final class ButtonClickTask implements Runnable{
	final View view;
	final DialogBuilder owner;
	ButtonClickTask(DialogBuilder builder,View btn) {
		owner = builder;
		view = btn;
	}

	@Override
	public void run() {
		int which = -2;
		if(view == owner.confirmView)
			which = 0;
		else if(view == owner.closeView)
			which = -1;
		owner.callback.onResult(which);
	}
}
