package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.views.RefreshListener;

import java.util.Map;

final class ViewTagClickListener implements RefreshListener {
    final MyBooksActivity activity;

    ViewTagClickListener(MyBooksActivity myBooksActivity) {
        this.activity = myBooksActivity;
    }

    @Override
    public final void onViewClick(View view) {
        // Untagged views are ignored; a tag must be a Map, and the same map goes to
        // toggleSectionSelection or showImportDialog by mode.
        if (view.getTag() != null) {
            Map map = (Map) view.getTag();
            ((Integer) map.get("start_index")).intValue();
            if (this.activity.selectionMode) {
                this.activity.toggleSectionSelection(map);
            } else {
                this.activity.showImportDialog(map);
            }
        }
    }
}
