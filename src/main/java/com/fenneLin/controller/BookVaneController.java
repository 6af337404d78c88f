package com.fenneLin.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.data.DataArrivedListener;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the book vane screen: the books of a store book list (BookStoreManager.requestList),
 * one row each with cover, name and author, in a scroll view inside the screen's scrollable
 * layout. Cover and name carry the book (tag book_cid) and report taps to the screen, which
 * opens the book's detail page. The empty view shows loading, failure (tap to retry) and no
 * result.
 */
public final class BookVaneController implements DataArrivedListener {
	static final int PAGE_SIZE = 50;
	final Activity activity;
	final NetRequestEmptyView emptyView;
	final ScrollView scrollView;
	final LinearLayout listLayout;
	private final List<TextView> nameViews = new ArrayList<TextView>();
	private final List<TextView> authorViews = new ArrayList<TextView>();
	private long vaneId = -1;

	/**
	 * activity takes the taps on the books (it is a View.OnClickListener).
	 */
	public BookVaneController(Activity activity, View rootView) {
		this.activity = activity;
		emptyView = (NetRequestEmptyView) rootView.findViewById(R.id.netrequest_emptyview);
		ViewGroup container = (ViewGroup) rootView.findViewById(R.id.ScrollableLayout);
		scrollView = new ScrollView(activity);
		listLayout = new LinearLayout(activity);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(listLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		container.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Loads the book list of this id; a negative id has no books.
	 */
	public void load(long id) {
		vaneId = id;
		emptyView.setVisibility(View.VISIBLE);
		if (id < 0) {
			emptyView.setState(NetRequestEmptyView.STATE_NO_RESULT);
			return;
		}
		emptyView.setState(NetRequestEmptyView.STATE_LOADING);
		BookStoreManager.getInstance().requestList((int) id, true, PAGE_SIZE, this);
	}

	public void retry() {
		if (emptyView.getState() == NetRequestEmptyView.STATE_FAILED) {
			load(vaneId);
		}
	}

	public void scrollToTop() {
		scrollView.smoothScrollTo(0, 0);
	}

	public void refreshTheme() {
		for (TextView name : nameViews) {
			name.setTextColor(SkinManager.getInstance().dayColors[2].iValue);
		}
		for (TextView author : authorViews) {
			author.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean OnNewDataArrived(int requestId, int retCode, Object data, Object... extras) {
		if (activity.isFinishing()) {
			return false;
		}
		if (retCode != 0 && retCode != Integer.MIN_VALUE) {
			emptyView.setState(NetRequestEmptyView.STATE_FAILED);
			return true;
		}
		List<BookMeta.MBookSimpleInfo> books = (List<BookMeta.MBookSimpleInfo>) data;
		if (books == null || books.isEmpty()) {
			emptyView.setState(NetRequestEmptyView.STATE_NO_RESULT);
			return true;
		}
		listLayout.removeAllViews();
		nameViews.clear();
		authorViews.clear();
		for (BookMeta.MBookSimpleInfo book : books) {
			listLayout.addView(buildRow(book));
		}
		refreshTheme();
		emptyView.setVisibility(View.GONE);
		return true;
	}

	private View buildRow(BookMeta.MBookSimpleInfo book) {
		View.OnClickListener listener = (View.OnClickListener) activity;
		int pad = AppUtils.dpToPx(12.0F);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad / 2, pad, pad / 2);

		ImageView cover = new ImageView(activity);
		cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cover.setTag(R.id.book_cid, book);
		cover.setOnClickListener(listener);
		String coverUrl = book.coverUrl != null ? book.coverUrl : book.iCoverUrl;
		if (coverUrl != null && coverUrl.length() > 0) {
			cover.setTag(R.id.tag_first, coverUrl);
			ImageLoader.getInstance().load(cover, false);
		}
		row.addView(cover, new LinearLayout.LayoutParams(AppUtils.dpToPx(45.0F), AppUtils.dpToPx(60.0F)));

		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setPadding(pad, 0, 0, 0);
		TextView name = new TextView(activity);
		name.setTextSize(16.0F);
		name.setText(book.bookName != null ? book.bookName : "");
		name.setTag(R.id.book_cid, book);
		name.setOnClickListener(listener);
		nameViews.add(name);
		texts.addView(name);
		TextView author = new TextView(activity);
		author.setTextSize(13.0F);
		author.setText(book.author != null ? book.author : "");
		authorViews.add(author);
		texts.addView(author);
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		return row;
	}
}
