/*
 * Makes three option views in a slide dialog act as radio buttons and stores the chosen index in
 * the activity's importMode; a tap on an already selected view changes nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.dialog.SlideDialog;

/**
 * Three mutually exclusive options; item1 to item3 set importMode to 0 through 2, later
 * read by FileScanRunnable.
 */
final class GroupThreeSelectClickListener implements View.OnClickListener {
    final SlideDialog dialog;
    final MyBooksActivity activity;

    GroupThreeSelectClickListener(MyBooksActivity myBooksActivity, SlideDialog slideDialog) {
        this.activity = myBooksActivity;
        this.dialog = slideDialog;
    }

    @Override
    public final void onClick(View view) {
        // importMode is first set to 1, so a tapped view matching none of the three ids becomes
        // selected and leaves importMode at 1, whereas the sort group falls back to 0.
        if (!view.isSelected()) this.activity.importMode = 1;
        boolean selected = view.isSelected();
        if (!selected) {
            // selected is false here, so this call marks the tapped view and the
            // setSelected(selected) calls below clear the others.
            view.setSelected(!selected);
            if (view == dialog.findViewById(R.id.group_3_item1_tv)) {
                this.activity.importMode = 0;
                dialog.findViewById(R.id.group_3_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item3_tv).setSelected(selected);
            } else if (view == dialog.findViewById(R.id.group_3_item2_tv)) {
                this.activity.importMode = 1;
                dialog.findViewById(R.id.group_3_item3_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item1_tv).setSelected(selected);
            } else if (view == dialog.findViewById(R.id.group_3_item3_tv)) {
                this.activity.importMode = 2;
                dialog.findViewById(R.id.group_3_item2_tv).setSelected(selected);
                dialog.findViewById(R.id.group_3_item1_tv).setSelected(selected);
            }
        }
    }
}
