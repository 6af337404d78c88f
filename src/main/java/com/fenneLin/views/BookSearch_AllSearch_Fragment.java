/*
 * A search-result row built on BookBarStyleBaseFragment. initViews finds the cover, labels and
 * intro before the base runs refresh, and bindData fills them from an MBookSearchItem. A tap turns
 * the bound item into an MBookSimpleInfo for the detail screen through detailIntent, which is
 * public static and usable without a row.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.SkinManager;

/**
 * A book found by a search: cover, name, author, state and intro. Tapping it opens the book's
 * detail.
 */
public class BookSearch_AllSearch_Fragment extends BookBarStyleBaseFragment {
	private AutoNightImageView thumbView;
	private AutoNightTextView titleView;
	private AutoNightTextView authorView;
	private AutoNightTextView statusView;
	private AlignedTextView descView;

	public BookSearch_AllSearch_Fragment(Context context) {
		super(context);
	}

	public BookSearch_AllSearch_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void initViews() {
		thumbView = (AutoNightImageView) findViewById(R.id.thumb_iv);
		titleView = (AutoNightTextView) findViewById(R.id.title_tv);
		authorView = (AutoNightTextView) findViewById(R.id.author_tv);
		statusView = (AutoNightTextView) findViewById(R.id.status_tv);
		descView = (AlignedTextView) findViewById(R.id.desc_tv);
		// Last, because the base's initViews calls refresh, which uses these views.
		super.initViews();
	}

	@Override
	public final void bindData(Object data, int position) {
		// Stores the item as boundData, which handleClick reads later.
		super.bindData(data, position);
		BookMeta.MBookSearchItem book = (BookMeta.MBookSearchItem) data;
		titleView.setText(book.title);
		authorView.setText(book.author);
		statusView.setText(book.status);
		descView.setContent(book.intro);
		// The placeholder replaces any cover a reused row still shows before the real cover loads.
		thumbView.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, new int[] { 0 }));
		// The cover address is stored on the view under tag_first, and loadImage is handed only
		// the view and false.
		thumbView.setTag(R.id.tag_first, book.coverUrl);
		ImageLoader.getInstance().loadImage(thumbView, false);
	}

	@Override
	public final boolean handleClick(View v) {
		BookMeta.MBookSearchItem book = (BookMeta.MBookSearchItem) boundData;
		// Nothing has been bound yet, so the tap is left unused.
		if (book == null) {
			return false;
		}
		getContext().startActivity(detailIntent(getContext(), book));
		return true;
	}

	/** The detail screen's intent for a found book. */
	public static Intent detailIntent(Context context, BookMeta.MBookSearchItem book) {
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		// The same id goes into bookId and iBid, and the same cover into coverUrl and iCoverUrl.
		// iBookStore carries the search item's store.
		info.bookId = book.bookId;
		info.iBid = book.bookId;
		info.iBookStore = book.bookStore;
		info.title = book.title;
		info.author = book.author;
		info.status = book.status;
		info.intro = book.intro;
		info.coverUrl = book.coverUrl;
		info.iCoverUrl = book.coverUrl;
		Bundle extras = new Bundle();
		// The detail screen gets the book as one parcelable under "bookinfo", the same key
		// BookStoreStyleBaseFragment uses.
		extras.putParcelable("bookinfo", info);
		Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
		intent.putExtras(extras);
		return intent;
	}

	@Override
	public final void refresh() {
		// Index 2 of the skin's day and night colours is used for the title, and index 3 for the
		// other labels.
		titleView.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		authorView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		statusView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		descView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[] { 0 }));
	}
}
