/*
 * Dismiss listener whose callback does nothing; it only holds the reader passed in.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class EmptyDismissListener implements DialogInterface.OnDismissListener {
	private final TextReader reader;
	EmptyDismissListener(TextReader _reader) {
		reader = _reader;
	}
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
	} 

}
