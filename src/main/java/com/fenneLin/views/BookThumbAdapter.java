/*
 * Supplies gallery cells that show book covers. Each cell is an image view of 90 by 120 dp. It
 * first gets a placeholder drawable, then goes to the shared ImageLoader when the book has a cover
 * URL. setPlaceholderMode switches cells to the skinned thumbnail background and default thumb.
 */
package com.fenneLin.views;

import com.aerfa.reader.R;

public final class BookThumbAdapter extends android.widget.BaseAdapter
{
	final BookCoverEditor owner;
	private android.content.Context context;
	/**
	 * Set by setPlaceholderMode. The background is applied only when a cell is created, so cells
	 * built before the switch keep no background, though their image changes on the next bind.
	 */
	private boolean placeholderMode;
	public java.util.List<com.fenneLin.bookstore.BookMeta.MBookSimpleInfo> items;
	private int itemHeight;
	private int itemWidth;

	public BookThumbAdapter(BookCoverEditor owner, android.content.Context context, java.util.List items)
	{
		super();
		placeholderMode = false;
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.itemWidth = com.fenneLin.theme.AppUtils.dpToPx(90.0F);
		this.itemHeight = com.fenneLin.theme.AppUtils.dpToPx(120.0F);
	}

	/**
	 * items must not be null, since its size is read directly.
	 */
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
		android.widget.ImageView av = (android.widget.ImageView) view;
		if (view == null)
		{
			av = new com.fenneLin.views.AutoNightImageView(this.context);
			if (placeholderMode)
			{
				av.setBackgroundDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.bookthumb_bg, new int[]{0}));
			}
			view = av;
			view.setLayoutParams(new MyGallery.LayoutParams(this.itemWidth, this.itemHeight));
		}
		view = av;
		com.fenneLin.bookstore.BookMeta.MBookSimpleInfo st = this.items.get(position);
		av.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		if (placeholderMode)
		{
			av.setImageDrawable(com.fenneLin.theme.SkinManager.getDrawable2(R.drawable.def_thumb, new int[]{0}));
		}
		else
		{
			av.setImageResource(com.fenneLin.common.DefaultImageRes.placeholderRes);
		}
		// Without a String cover URL the placeholder set above stays. Otherwise the URL and the
		// application flag are attached as view tags before the loader call.
		if (st.coverUrl != null&&st.coverUrl instanceof String)
		{
			av.setTag(R.id.tag_first,st.coverUrl);
			av.setTag(R.id.tag_second,com.fenneLin.application.MyApplication.enabled);
			com.fenneLin.resource.ImageLoader.getInstance().loadInto(av, false);
		}
		return view;
	}

	public final void setPlaceholderMode()
	{
		this.placeholderMode = true;
	}
}
