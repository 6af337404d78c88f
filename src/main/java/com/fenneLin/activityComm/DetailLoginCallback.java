/*
 * Dialog result handler: on choice 0 it opens the sign page if the user is already logged in, and
 * otherwise starts a login for the detail activity. Other choices do nothing.
 */
package com.fenneLin.activityComm;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.ResultCallback;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.theme.AppUtils;

final class DetailLoginCallback implements ResultCallback {
    final Ydx_BsBookDetail_v2 detailActivity;
	DetailLoginCallback(Ydx_BsBookDetail_v2 activity){
        detailActivity = activity;
	}

	@Override
	public void onResult(int which) {
		if( which == 0 ) {
			if(InforSyn.getInstance().isLogin(detailActivity))
                AppUtils.openSignPage();
			else
				FileSynHelper.getInstance().login(detailActivity, "all");
		}
	}
}
