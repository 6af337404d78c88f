/*
 * Sends the book given as the Serializable "path" extra to the matching detail screen, then always
 * finishes, so this activity never stays on the back stack.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookSearch_AllSearch_Fragment;

import java.io.Serializable;

/**
 * Opens the detail screen for the book given as the "path" extra (a found book or a listed one)
 * and closes.
 */
public class BookDetails extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable book = getIntent().getSerializableExtra("path");
		Intent intent = null;
		// A search result gets its Intent from the search fragment. A list entry goes to
		// Ydx_BsBookDetail_v2 as the Parcelable "bookinfo" extra.
		if (book instanceof BookMeta.MBookSearchItem) {
			intent = BookSearch_AllSearch_Fragment.detailIntent(this, (BookMeta.MBookSearchItem) book);
		} else if (book instanceof BookMeta.MBookSimpleInfo) {
			Bundle extras = new Bundle();
			extras.putParcelable("bookinfo", (BookMeta.MBookSimpleInfo) book);
			intent = new Intent(this, Ydx_BsBookDetail_v2.class);
			intent.putExtras(extras);
		}
		// Any other type, or a missing extra, starts nothing and the activity simply closes.
		if (intent != null) {
			startActivity(intent);
		}
		finish();
	}
}
