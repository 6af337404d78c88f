/*
 * Row click handler for the subject search list. In mode 2 the tapped item is returned to the
 * calling activity as a result and the activity closes; in any other mode the click is passed to
 * the row view.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookShareAdapter;
import com.fenneLin.bookshare.BookShareMeta;

import java.util.List;

final class PickResultItemClickListener implements AdapterView.OnItemClickListener {
    final SubjectSearchFragment owner;

    PickResultItemClickListener(SubjectSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        if (owner.mode == 2) {
            BookShareAdapter bookShareAdapter = (BookShareAdapter)owner.listView.getInnerAdapter();
            if (bookShareAdapter != null && bookShareAdapter.dataSource != null) {
                List<BookShareMeta.MbookBarBaseStyleItem> itemList = bookShareAdapter.dataSource.items;
                // With no adapter, no data source or an empty item list, the click does nothing in
                // mode 2.
                if ( itemList!= null && itemList.size()>0) {
                    BookShareMeta.MbookBarBaseStyleItem item = itemList.get(position);

                    Intent intent = new Intent();
                    // The subject id, title and head string go under "default_intent_key",
                    // "default_intent_key2" and "default_intent_key3", sent with RESULT_OK.
                    intent.putExtra("default_intent_key", item.iSubjectId);
                    intent.putExtra("default_intent_key2", item.iTitle);
                    intent.putExtra("default_intent_key3", item.iHeadStr);
                    owner.hostActivity.setResult(Activity.RESULT_OK,intent);
                    owner.hostActivity.finish();
                }
            }
        }else
            view.performClick();
    }
}
