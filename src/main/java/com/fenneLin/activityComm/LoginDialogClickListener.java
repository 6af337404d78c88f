/*
 * Starts a FileSynHelper login with "all" and -1 when the host has an activity, then dismisses the
 * dialog in either case.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.SlideDialog;

final class LoginDialogClickListener implements View.OnClickListener
{
	final H5AdFragment host;
	final SlideDialog dialog;

	LoginDialogClickListener(H5AdFragment host, SlideDialog dialog)
	{
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		if (host.activity != null)
		{
			FileSynHelper.getInstance().login(host.activity, "all", -1);
		}
		dialog.dismiss();
	}
}
