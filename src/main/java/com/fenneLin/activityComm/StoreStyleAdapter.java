/*
 * Adapter that shows each store style's title as one text row on an Activity_Discount screen and
 * uses list positions as item ids.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.List;

final class StoreStyleAdapter extends BaseAdapter {
    /**
     * The list is public and stored as passed in; after changing it, callers need
     * notifyDataSetChanged before the view updates.
     */
    public List<BookMeta.MBookStoreStyle> styles;
    final Activity_Discount discount;

    public StoreStyleAdapter(Activity_Discount activity_Discount, List<BookMeta.MBookStoreStyle> list) {
        this.discount = activity_Discount;
        this.styles = list;
    }

    @Override
    public final int getCount() {
        return this.styles.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.styles.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextView textView;
        BookMeta.MBookStoreStyle mBookStoreStyle = (BookMeta.MBookStoreStyle) getItem(i);
        // New rows are full width (-1, MATCH_PARENT) and 40 dp high, with 16 sp text (unit 2),
        // centered (gravity 17), in the day skin color at index 2. This styling is applied only
        // when a row is created.
        if (view == null) {
            textView = new TextView(this.discount);
            textView.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dpToPx(40.0f)));
            textView.setBackgroundResource(R.drawable.group_readtoolbarbtnselector);
            textView.setTextSize(2, 16.0f);
            textView.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
            textView.setGravity(17);
        } else {
            // Recycled views are cast straight to TextView, so the list this adapter feeds must
            // hand back only rows it built itself.
            textView = (TextView) view;
        }
        textView.setText(mBookStoreStyle.title);
        return textView;
    }
}
