/*
 * Gallery adapter that shows each category's name as a single-line, night-aware text cell.
 */
package com.fenneLin.views;

import com.fenneLin.adapter.BaseGalleryAdapter;

final class  TagsAdapter extends BaseGalleryAdapter
{
	final com.fenneLin.views.BookStoreTagsLayout layout;
	private android.content.Context context;
	private java.util.List<?> items;

	public TagsAdapter(BookStoreTagsLayout layout, android.content.Context context, java.util.List items)
	{
		super();
		this.layout = layout;
		this.context = context;
		this.items = items;
	}

	public final int getCount()
	{
		return this.items.size();
	}

	public final Object getItem(int position)
	{
		return this.items.get(position);
	}

	public final long getItemId(int position)
	{
		return (long) position;
	}

	public final android.view.View getView(int position, android.view.View view, android.view.ViewGroup parent)
	{
		AutoNightTextView tv = (AutoNightTextView) view;
		// Size 16 sp, no font padding, one line and vertical centring are set only when a cell is
		// made; recycled cells keep them.
		if (view == null)
		{
			tv = new com.fenneLin.views.AutoNightTextView(this.context);
			tv.setTextSize(2, 16.0f);
			tv.setIncludeFontPadding(false);
			tv.setSingleLine();
			tv.setGravity(16);
		}
		// Colors are set on every bind from entry 10 of the skin's day and night palettes, so
		// reused cells follow the current skin. Each item must be a BookStoreCategory.
		tv.setColors(com.fenneLin.theme.SkinManager.getInstance().dayColors[10], com.fenneLin.theme.SkinManager.getInstance().nightColors[10]);
		tv.setText(((com.fenneLin.bookstore.BookStoreCategory) this.getItem(position)).name);
		return tv;
	}
}
