/*
 * Turns each BookMeta.MBookStoreStyle in the data source into a row. getViewType finds the style's
 * index in STYLE_TYPES, which is also its index in LAYOUTS and its Android view type. getView
 * inflates that layout once and rebinds it with bindData when the row is reused. Unknown styles
 * all share one extra view type, an empty FrameLayout. The data setters only change
 * dataSource.dataList; callers still have to notify the adapter.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.util.List;

/**
 * List adapter of book store styles: each style is shown by the row view of its styleType
 * (a BookStoreStyle fragment inflated from bookstorestyle_N_fragment). Styles without a row view
 * take an empty row (a layout, so subclasses can add to it). The data source is reachable under each name its callers use for it.
 */
public class BookListAdapter2 extends BaseAdapter {
	/** The style types that have a row view, in view type order; 30 is the label row of 9. */
	private static final int[] STYLE_TYPES = { 0, 4, 9, 10, 11, 24, 30, 40, 41, 42, 44, 45, 46, 47, 48, 49, 50, 51 };
	/**
	 * Parallel to STYLE_TYPES: both arrays must keep the same length and order, and index 6 reuses
	 * the style 9 layout for style 30.
	 */
	private static final int[] LAYOUTS = { R.layout.bookstorestyle_0_fragment, R.layout.bookstorestyle_4_fragment,
			R.layout.bookstorestyle_9_fragment, R.layout.bookstorestyle_10_fragment, R.layout.bookstorestyle_11_fragment,
			R.layout.bookstorestyle_24_fragment, R.layout.bookstorestyle_9_fragment, R.layout.bookstorestyle_40_fragment,
			R.layout.bookstorestyle_41_fragment, R.layout.bookstorestyle_42_fragment, R.layout.bookstorestyle_44_fragment,
			R.layout.bookstorestyle_45_fragment, R.layout.bookstorestyle_46_fragment, R.layout.bookstorestyle_47_fragment,
			R.layout.bookstorestyle_48_fragment, R.layout.bookstorestyle_49_fragment, R.layout.bookstorestyle_50_fragment,
			R.layout.bookstorestyle_51_fragment };

	public final BookListDataSource dataSource;
	/**
	 * dataSource, data and host are the same object, set together in the constructor.
	 */
	public final BookListDataSource data;
	public final BookListDataSource host;
	protected final LayoutInflater inflater;

	public BookListAdapter2(BookListDataSource source) {
		dataSource = source;
		data = source;
		host = source;
		inflater = LayoutInflater.from(source.context);
		source.generation++;
	}

	/** The view type of a style, -1 when it has no row view. */
	public static int getViewType(BookMeta.MBookStoreStyle style) {
		// Linear search over STYLE_TYPES: styleType 24 gives 5, and styleType 7 gives -1.
		for (int i = 0; i < STYLE_TYPES.length; i++) {
			if (STYLE_TYPES[i] == style.styleType)
				return i;
		}
		return -1;
	}

	public static boolean isViewTypeSupported(int viewType) {
		return viewType >= 0 && viewType < LAYOUTS.length;
	}

	/** Label rows (9 and 30) can't be tapped; other supported rows can. */
	public static boolean isEnabled(int viewType, BookMeta.MBookStoreStyle style) {
		return isViewTypeSupported(viewType) && style.styleType != 9 && style.styleType != 30;
	}

	public static View createView(LayoutInflater inflater, int viewType, ViewGroup parent) {
		return inflater.inflate(LAYOUTS[viewType], parent, false);
	}

	/** Replaces the rows. */
	public void setData(List<?> list) {
		dataSource.dataList.clear();
		if (list != null)
			dataSource.dataList.addAll(list);
	}

	/** Appends the rows, or replaces them when append is false. */
	public void addData(List<?> list, boolean append) {
		// append false clears first and a null list then adds nothing, so addData(null, false)
		// empties the rows and addData(null, true) changes nothing.
		if (!append)
			dataSource.dataList.clear();
		if (list != null)
			dataSource.dataList.addAll(list);
	}

	public void setData(List<?> list, boolean append) {
		addData(list, append);
	}

	public void appendData(List<?> list, boolean append) {
		addData(list, append);
	}

	public void appendList(List<?> list, boolean append) {
		addData(list, append);
	}

	public void replaceData(List<?> list) {
		setData(list);
	}

	public void setList(List<?> list) {
		setData(list);
	}

	public void setItems(List<?> list) {
		setData(list);
	}

	@Override
	public int getCount() {
		return dataSource.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One extra type past the layouts, 19 in all, for the empty row of unsupported styles.
		return LAYOUTS.length + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Every item must be an MBookStoreStyle; an unknown style maps to the last type,
		// LAYOUTS.length.
		int type = getViewType((BookMeta.MBookStoreStyle) getItem(position));
		return type >= 0 ? type : LAYOUTS.length;
	}

	@Override
	public boolean isEnabled(int position) {
		BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) getItem(position);
		return isEnabled(getViewType(style), style);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) getItem(position);
		int type = getViewType(style);
		if (!isViewTypeSupported(type))
			return convertView != null ? convertView : new FrameLayout(dataSource.context);
		View view = convertView != null ? convertView : createView(inflater, type, parent);
		((BookStoreStyleBaseFragment) view).bindData(style, position);
		return view;
	}
}
