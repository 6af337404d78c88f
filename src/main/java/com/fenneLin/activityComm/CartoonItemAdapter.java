/*
 * List adapter whose row count comes from the supplied list but whose rows are all built by
 * ReaderOfUmdCartoon.getItemView.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class CartoonItemAdapter extends ArrayAdapter<String> {
    final ReaderOfUmdCartoon cartoon;

    CartoonItemAdapter(ReaderOfUmdCartoon cartoon,  Context context, List s) {
        super(context, android.R.layout.simple_list_item_1, s);
        this.cartoon = cartoon;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        // The recycled view and the parent are ignored, so each call returns whatever view
        // getItemView gives for that position.
        return cartoon.getItemView(i);
    }
}
