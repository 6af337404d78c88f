/*
 * Dialog dismiss listener that tells the reader activity to dismiss its dialog state.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;

final class ReaderDismissListener implements DialogInterface.OnDismissListener
{
	ReaderDismissListener(TtsController v)
	{
		this.owner = v;
	}

	@Override
	public final void onDismiss(DialogInterface di) 
	{
		owner.reader.dismissDialog();
	}
	private TtsController owner;
}
