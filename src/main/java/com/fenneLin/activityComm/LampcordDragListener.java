/*
 * Reacts to a value from the lamp-cord view. Only value 37 has an effect: it toggles the bookmark
 * and recolors both the lamp and the cord image.
 */
package com.fenneLin.activityComm;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.aerfa.reader.R;
import com.fenneLin.views.ValueChangeListener;

final class LampcordDragListener implements ValueChangeListener {
    final TextReader reader;

    LampcordDragListener(TextReader textReader) {
        this.reader = textReader;
    }

    @Override
    public final void onValueChanged(int i) {
        if (i == 37) {
            this.reader.toggleBookmark();
            Drawable drawable = ((ImageView) this.reader.dragView.findViewById(R.id.lampIv)).getDrawable();
            Drawable drawable2 = ((ImageView) this.reader.dragView.findViewById(R.id.lampcordIv)).getDrawable();
            // After the toggle both images take the night font color when a bookmark is shown and
            // the day font color otherwise; SRC_IN keeps each drawable's shape and replaces its
            // color.
            if (this.reader.isBookmarkShown()) {
                drawable.setColorFilter(this.reader.readerData.nightFontColor(), PorterDuff.Mode.SRC_IN);
                drawable2.setColorFilter(this.reader.readerData.nightFontColor(), PorterDuff.Mode.SRC_IN);
            } else {
                drawable.setColorFilter(this.reader.readerData.dayFontColor(), PorterDuff.Mode.SRC_IN);
                drawable2.setColorFilter(this.reader.readerData.dayFontColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
