/*
 * Handles a tap in a DuibaWebFragment's share menu dialog. It closes the dialog and either shares
 * directly with a fixed type or first downloads an image to use as the share icon. Downloads go
 * through HttpManager as request 1001. The fragment's onComplete turns that result into the icon
 * before calling share.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.theme.DeviceEnvironment;

final class ShareMenuItemClickListener2 implements AdapterView.OnItemClickListener {
    final SlideDialog dialog;
    final FragmentReloadCallback host;

    ShareMenuItemClickListener2(FragmentReloadCallback r, SlideDialog d) {
        this.host = r;
        this.dialog = d;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        FragmentReloadCallback host;
        // Position 1 shares with type 0, position 4 with type 3 and position 5 with type 4;
        // position 0 and any other position do nothing.
        switch (position) {
            case 1:
                host = this.host;
                this.dialog.dismiss();
                host.fragment.share(0);
                return;
            case 2:
            case 3:
                // Positions 2 and 3 download the file at the page's share content address into a
                // temporary path. They pass share type 1 for position 2 and 2 for position 3 as
                // userdata, and show a loading dialog until onComplete closes it.
                final int type = position;
                host = this.host;
                this.dialog.dismiss();
                final String savePath = DeviceEnvironment.externalPath + "/.iBook_tmp123/wxshare";
                final HttpRequest request = new HttpRequest(1001, host.fragment.shareContent, HttpMethod.METHOD_GET, host.fragment, Integer.valueOf(type == 2 ? 1 : 2));
                request.setSavePath(savePath);
                HttpManager.getInstance().addRequest(request);
                host.fragment.showLoading("准备分享...");
                return;
            case 4:
                host = this.host;
                this.dialog.dismiss();
                host.fragment.share(3);
                return;
            case 5:
                host = this.host;
                this.dialog.dismiss();
                host.fragment.share(4);
                return;
            default:
                return;
        }
    }
}
