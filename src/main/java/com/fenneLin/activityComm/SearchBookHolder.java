/*
 * Builds and fills the rows of the search screen's book list. The instance made with a context and
 * data works as a factory. createHolder makes a new holder for each inflated row, finds its views,
 * and sets the skin colors, padding and divider background once. bindData then fills a holder's
 * views from one MBookSimpleInfo. Which line it shows under the title, author and status or a
 * review, depends on which text fields are non-empty.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

import common.util.text.strings.StringUtils2;

public final class SearchBookHolder extends BaseOrderAdapter {
	/**
	 * These views are set only on instances made by createHolder and stay null on the factory
	 * instance, so bindData must run on a holder.
	 */
	private AutoNightImageView thumbView;
	private AutoNightTextView titleView, dynamicView;
	private AlignedTextView descView;
	private AutoNightTextView statusView;
	private AutoNightTextView authorView;

	final Cmcc_BsGoSearch search;

	/**
	 * Called only from createHolder; it passes a null context and null data because a holder does
	 * not serve as the adapter.
	 */
	private SearchBookHolder(Cmcc_BsGoSearch search) {
		super(null, null);
		this.search = search;
	}
	public SearchBookHolder(Cmcc_BsGoSearch search, Context c, List data) {
		super(c, data);
		this.search = search;
	}
	@Override
	public BaseOrderAdapter createHolder(final View v) {
		SearchBookHolder holder = new SearchBookHolder(search);
		holder.thumbView = (AutoNightImageView) v.findViewById(R.id.thumb_iv);
		// The default thumbnail is set once per new row view.
		holder.thumbView.setImageDrawable(SkinManager.getDrawable2(
				R.drawable.def_thumb, new int[] { 0 }));
		holder.titleView = (AutoNightTextView) v.findViewById(R.id.title_tv);
		holder.dynamicView = (AutoNightTextView) v
				.findViewById(R.id.dynamic_tv);
		holder.descView = (AlignedTextView) v.findViewById(R.id.desc_tv);
		holder.statusView = (AutoNightTextView) v.findViewById(R.id.status_tv);
		holder.authorView = (AutoNightTextView) v.findViewById(R.id.author_tv);
		// The title uses color slot 2, the body texts slot 3 and the reader count slot 4, each as
		// a day and night pair.
		holder.titleView.setTextColors(
				SkinManager.getInstance().dayColors[2],
				SkinManager.getInstance().nightColors[2]);
		holder.descView.setTextColors(
				SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		holder.statusView.setTextColors(
				SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		holder.authorView.setTextColors(
				SkinManager.getInstance().dayColors[3],
				SkinManager.getInstance().nightColors[3]);
		holder.dynamicView.setTextColors(
				SkinManager.getInstance().dayColors[4],
				SkinManager.getInstance().nightColors[4]);
		v.setBackgroundDrawable(SkinManager.getDrawable2(
				R.drawable.style_divider, new int[] { 0 }));
		// Padding is 12 dp on the sides and 13 dp on top and bottom, converted to pixels.
		v.setPadding(AppUtils.dpToPx(12.0F),
				AppUtils.dpToPx(13.0F), AppUtils.dpToPx(12.0F),
				AppUtils.dpToPx(13.0F));
		return holder;
	}

	@Override
	public void bindData(final int position, Object o) {
		MBookSimpleInfo book = (MBookSimpleInfo) o;
		// The cover URL is stored in the view's tag before loadImage is called with just the view.
		thumbView.setTag(R.id.tag_first, book.coverUrl);
		ImageLoader.getInstance().loadImage(thumbView, false);
		titleView.setText(book.title);
		descView.setAlignedText(book.intro);
		// For example, a readerCount of 120 shows "120人在看".
		dynamicView.setText(book.readerCount + "人在看");
		// A non-empty comment comes first, then a non-empty review, and otherwise author and
		// status. Every branch resets the colors and the status drawable, because a recycled row
		// may still carry the other style.
		if (StringUtils2.isEmpty(book.comment)) {
			if (StringUtils2.isEmpty(book.review)) {
				authorView.setText(book.author);
				statusView.setText(book.status);
				// thin vertical divider drawn after the status text
				GradientDrawable l = new GradientDrawable();
				// The line uses color slot 3 with an alpha of 80 applied.
				l.setColor(AppUtils.applyAlpha(
						SkinManager.getInstance().dayColors[3].iValue, 80));
				// The line is 1 dp wide and 2 dp shorter than the status text. For example, with
				// 42 px text and 2 dp equal to 4 px, it is 38 px tall.
				l.setSize(AppUtils.dpToPx(1.0F), (int) statusView
						.getTextSize()
						- AppUtils.dpToPx(2.0F));
				statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						l, null);
				statusView
						.setTextColors(SkinManager
								.getInstance().dayColors[3],
								SkinManager
										.getInstance().nightColors[3]);
				authorView
						.setTextColors(SkinManager
								.getInstance().dayColors[3],
								SkinManager
										.getInstance().nightColors[3]);
			} else {
				// In review mode the status view shows the "点评:" label and the author view holds
				// the review text, both in color slot 2, with the divider removed.
				statusView.setText("点评:");
				statusView
						.setTextColors(SkinManager
								.getInstance().dayColors[2],
								SkinManager
										.getInstance().nightColors[2]);
				authorView
						.setTextColors(SkinManager
								.getInstance().dayColors[2],
								SkinManager
										.getInstance().nightColors[2]);
				authorView.setText(book.review);
				statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			}
		} else {
			// Same layout as the review case, but it shows the comment text instead.
			statusView.setText("点评:");
			statusView
					.setTextColors(SkinManager
							.getInstance().dayColors[2],
							SkinManager
									.getInstance().nightColors[2]);
			authorView
					.setTextColors(SkinManager
							.getInstance().dayColors[2],
							SkinManager
									.getInstance().nightColors[2]);
			authorView.setText(book.comment);
			statusView.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
		}
	}
}
