/*
 * The row finds its views and themes itself once after inflation, and keeps the last bound style
 * in boundData. A tap on the row opens that style through openStyle. openStyle maps contentType to
 * a screen and its extras, records the click with BookStoreStatistics and starts the screen. The
 * optional StoreStyleListener hears of replaced styles and of each opened item. setStyle,
 * bindStyle, refresh, a and startStylePage are other names for the same calls.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Activity_Discount;
import com.fenneLin.activityComm.Activity_MonthPay;
import com.fenneLin.activityComm.Activity_RankingBooks;
import com.fenneLin.activityComm.Activity_Subject;
import com.fenneLin.activityComm.Activity_UserTags;
import com.fenneLin.activityComm.Cmcc_BsBookCategory_v2;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityComm.Cmcc_BsReadingList;
import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.statistics.BookStoreStatistics;

/**
 * One row of the book store: a view inflated from its bookstorestyle_N_fragment layout that shows
 * one BookMeta.MBookStoreStyle. Subclasses look up their views in initViews, fill them in
 * bindData, re-colour them in applyTheme and answer taps in handleClick; a tap that no subclass
 * takes opens the bound style itself.
 */
public class BookStoreStyleBaseFragment extends LinearLayout implements View.OnClickListener {
	/** What the style's contentType opens. */
	public static final int CONTENT_BOOK = 1;
	public static final int CONTENT_CATEGORY = 2;
	public static final int CONTENT_SEARCH = 3;
	public static final int CONTENT_SUBJECT = 4;
	public static final int CONTENT_RANKING = 5;
	public static final int CONTENT_READING_LIST = 6;
	public static final int CONTENT_CATEGORY_LIST = 7;
	public static final int CONTENT_MONTH_PAY = 8;
	public static final int CONTENT_DISCOUNT = 9;
	public static final int CONTENT_USER_TAGS = 10;
	public static final int CONTENT_WEB = 12;
	/**
	 * Any contentType not among these constants, e.g. 11, falls to openStyle's default branch and
	 * opens nothing.
	 */
	public static final int CONTENT_ACTIVITY = 17;

	/** The style given to the last bindData. */
	public Object boundData;
	/** Shown inside the bookshelf's push panel rather than in a store list. */
	public boolean embedded;
	/** Covers drawn without rounded corners. */
	public boolean flatMode;
	/** Extra look of the row that the list hands over (a title colour and a badge flag). */
	public Object mExtra;
	/**
	 * 0 by default, which keeps the row's background; only a negative value makes applyTheme drop
	 * it.
	 */
	int dividerType;
	private StoreStyleListener styleListener;

	public BookStoreStyleBaseFragment(Context context) {
		super(context);
	}

	public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyleBaseFragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initViews runs here, after the children exist. Subclasses set their fields before
		// calling super.initViews, because applyTheme follows.
		initViews();
	}

	/**
	 * Looks up the row's views once after inflation. Subclasses call it last, after their own.
	 */
	public void initViews() {
		setOnClickListener(this);
		applyTheme();
	}

	/**
	 * Shows the style at this position of the list.
	 */
	public void bindData(Object data, int position) {
		boundData = data;
	}

	/**
	 * Binds a style from outside a list and tells the style listener when it replaces another.
	 */
	public final void setStyle(BookMeta.MBookStoreStyle style, int position) {
		Object old = boundData;
		bindData(style, position);
		// Compares by reference. The first bind and a rebind of the same object stay silent; only
		// a different style after one was already bound is reported, with the old one first.
		if (styleListener != null && old != null && old != style) {
			styleListener.onStyleChanged((BookMeta.MBookStoreStyle) old, style);
		}
	}

	/** The name some screens bind a single style with. */
	public final void bindStyle(BookMeta.MBookStoreStyle style, int position) {
		setStyle(style, position);
	}

	public final void setStyleListener(StoreStyleListener listener) {
		styleListener = listener;
	}

	/**
	 * Re-reads colours and drawables from the skin. A row without a divider drops its background.
	 */
	public void applyTheme() {
		if (dividerType < 0) {
			// Nothing is set otherwise. Subclasses set their own background before calling this,
			// so a negative type clears it last.
			setBackgroundDrawable(null);
		}
	}

	/** The name some screens re-theme a row with. */
	public final void refresh() {
		applyTheme();
	}

	/**
	 * 0 gives the row its divider; a negative type leaves it without one.
	 */
	public final void setDividerType(int type) {
		// Only stored; it takes effect at the next applyTheme or refresh.
		dividerType = type;
	}

	/**
	 * Shows the header title of a style in the row's header_tv, when the layout has one.
	 */
	public final void bindHeader(String header) {
		bindTitle(header);
	}

	public final void bindTitle(String title) {
		// Looked up on each call, and a layout without a TextView header_tv ignores the title.
		View v = findViewById(R.id.header_tv);
		if (v instanceof TextView) {
			// Null or empty hides the header, so a reused row does not keep a stale one.
			if (title == null || title.length() == 0) {
				v.setVisibility(GONE);
			} else {
				v.setVisibility(VISIBLE);
				((TextView) v).setText(title);
			}
		}
	}

	/**
	 * Answers a tap on the row or on one of its views. Returns true when the tap was used.
	 */
	public boolean handleClick(View v) {
		// Only a tap on the row itself opens the style. Taps on child views are left to subclasses
		// and return false here.
		if (v == this && boundData instanceof BookMeta.MBookStoreStyle) {
			return openItem((BookMeta.MBookStoreStyle) boundData);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	/**
	 * Opens a style of this row (the row's own or one of its sub-styles).
	 */
	public final boolean openItem(BookMeta.MBookStoreStyle style) {
		if (style == null) {
			return false;
		}
		// The row's own context starts the screen.
		openStyle(getContext(), style, Integer.MAX_VALUE);
		// The listener hears onRefresh whenever a style was given, even when openStyle found no
		// screen for its contentType.
		if (styleListener != null) {
			styleListener.onRefresh();
		}
		return true;
	}

	/**
	 * Opens what the style points at, chosen by its contentType: a book's detail, a category, a
	 * search, a subject page, a ranking, reading lists, the category list, the month-pay,
	 * discount or tags screens, a web page, or a screen named by its class in url (with the style's
	 * id as its "id", e.g. BookVane's book list). position is
	 * where the entry sat in its list (Integer.MAX_VALUE when it sat in none).
	 */
	public static void openStyle(Context context, BookMeta.MBookStoreStyle style, int position) {
		if (style == null) {
			return;
		}
		Intent intent = null;
		// Each case builds the intent and its extras. A case that leaves intent null skips both
		// the statistics call and the start.
		switch (style.contentType) {
		case CONTENT_BOOK: {
			BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
			// the detail screen reads the i-fields; iBookStore 1 is this store
			info.bookId = style.id;
			info.iBid = style.id;
			info.iBookStore = 1;
			// A non-empty bookName wins over the title, e.g. title "Picks" with bookName "X" shows
			// "X".
			info.title = style.bookName != null && style.bookName.length() > 0 ? style.bookName : style.title;
			info.author = style.author;
			info.coverUrl = style.coverUrl;
			info.iCoverUrl = style.coverUrl;
			info.intro = style.intro;
			Bundle extras = new Bundle();
			extras.putParcelable("bookinfo", info);
			intent = new Intent(context, Ydx_BsBookDetail_v2.class);
			intent.putExtras(extras);
			break;
		}
		case CONTENT_CATEGORY:
			intent = new Intent(context, Cmcc_BsCategoryDetail.class);
			intent.putExtra("key_category_id", style.id);
			intent.putExtra("key_category_name", style.title);
			break;
		case CONTENT_SEARCH:
			intent = new Intent(context, Cmcc_BsSearchResult.class);
			// The search screen takes its query under default_intent_key, as BannerViewGallery
			// also passes it.
			intent.putExtra("default_intent_key", style.title);
			break;
		case CONTENT_SUBJECT:
			intent = new Intent(context, Activity_Subject.class);
			// These screens take the id as a String, while the ranking and category screens get it
			// unconverted.
			intent.putExtra("id", String.valueOf(style.id));
			intent.putExtra("title", style.title);
			break;
		case CONTENT_RANKING:
			intent = new Intent(context, Activity_RankingBooks.class);
			intent.putExtra("default_intent_key", style.id);
			intent.putExtra("default_intent_key2", style.title);
			break;
		case CONTENT_READING_LIST:
			intent = new Intent(context, Cmcc_BsReadingList.class);
			intent.putExtra("tag_name", style.title);
			break;
		case CONTENT_CATEGORY_LIST:
			intent = new Intent(context, Cmcc_BsBookCategory_v2.class);
			break;
		case CONTENT_MONTH_PAY:
			intent = new Intent(context, Activity_MonthPay.class);
			intent.putExtra("id", String.valueOf(style.id));
			intent.putExtra("title", style.title);
			break;
		case CONTENT_DISCOUNT:
			intent = new Intent(context, Activity_Discount.class);
			intent.putExtra("id", String.valueOf(style.id));
			intent.putExtra("title", style.title);
			break;
		case CONTENT_USER_TAGS:
			intent = new Intent(context, Activity_UserTags.class);
			break;
		case CONTENT_WEB:
			intent = new Intent(context, SurveyWebView.class);
			intent.putExtra("url", style.url);
			break;
		case CONTENT_ACTIVITY:
			try {
				// url must hold a full class name. A class that is not an Activity leaves intent
				// null, and an unknown name is caught with the same result.
				Class<?> cls = Class.forName(style.url);
				if (Activity.class.isAssignableFrom(cls)) {
					intent = new Intent(context, cls);
					intent.putExtra("id", String.valueOf(style.id));
				}
			} catch (ClassNotFoundException e) {
			}
			break;
		default:
			break;
		}
		if (intent == null) {
			return;
		}
		// Counted only once a screen was found, just before it starts.
		BookStoreStatistics.recordClick(context, style.statId);
		// Starting an activity from a non-Activity context needs a new-task flag, so those intents
		// go through ActivityStackManager instead.
		if (context instanceof Activity) {
			context.startActivity(intent);
		} else {
			ActivityStackManager.startTopActivity(intent);
		}
	}

	/** The names other screens open a style with. */
	public static void a(Context context, BookMeta.MBookStoreStyle style, int position) {
		openStyle(context, style, position);
	}

	public static void startStylePage(Context context, BookMeta.MBookStoreStyle style, int position) {
		openStyle(context, style, position);
	}
}
