/*
 * Makes four option views in a slide dialog behave like radio buttons. Tapping an unselected view
 * selects it, clears the other three and records its index in the activity's sortMode, while
 * tapping an already selected view does nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

/**
 * Four mutually exclusive options; item1 to item4 set sortMode to 0 through 3, later read
 * by FileScanRunnable.
 */
final class GroupOneSelectClickListener implements View.OnClickListener {
    final SlideDialog dialog;
    final MyBooksActivity activity;

    GroupOneSelectClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog) {
        this.activity = myBooksActivity;
        this.dialog = slideDialog;
    }

    @Override
    public final void onClick(View view) {
        // sortMode is reset to 0 first, so a view matching none of the four ids still becomes
        // selected and leaves sortMode at 0.
        if (!view.isSelected()) this.activity.sortMode = 0;
        // Inside the branch below, selected is always false, so setSelected(!selected) marks the
        // tapped view and setSelected(selected) clears the others.
        boolean selected = view.isSelected();
        if (!selected) {
            view.setSelected(!selected);
            // The four views are looked up again on each click and compared with the tapped view
            // by identity, one after another.
            if (view == dialog.findViewById(R.id.group_1_item1_tv)) {
                this.activity.sortMode = 0;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
            } else if (view == dialog.findViewById(R.id.group_1_item2_tv)) {
                this.activity.sortMode = 1;
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
            } else if (view == dialog.findViewById(R.id.group_1_item3_tv)) {
                this.activity.sortMode = 2;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item4_tv).setSelected(selected);
            } else if (view == dialog.findViewById(R.id.group_1_item4_tv)) {
                this.activity.sortMode = 3;
                dialog.findViewById(R.id.group_1_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_1_item1_tv).setSelected(selected);
            }
        }
    }
}
