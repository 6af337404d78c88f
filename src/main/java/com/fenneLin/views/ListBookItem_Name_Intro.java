/*
 * setData looks up the row's views by id on each call and fills them from one MBookSimpleInfo, so
 * the row's layout must contain bookname_tv, author_tv, intro_tv and cover.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;

/**
 * A book row (layout list_bookitem_name_intro): cover, name, author and intro.
 */
public class ListBookItem_Name_Intro extends MBaseListBookItemAbstract
{
	public ListBookItem_Name_Intro(Context context)
	{
		super(context);
	}

	public ListBookItem_Name_Intro(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setData(Object data)
	{
		BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) data;
		((TextView) findViewById(R.id.bookname_tv)).setText(info.name);
		((TextView) findViewById(R.id.author_tv)).setText(info.author);
		((TextView) findViewById(R.id.intro_tv)).setText(info.intro);
		ImageView cover = (ImageView) findViewById(R.id.cover);
		// The remote address wins over the stored path; the cover is cleared first so a reused row
		// shows no stale picture, and it stays empty when there is no address.
		String url = info.coverUrl != null ? info.coverUrl : info.coverPath;
		cover.setImageDrawable(null);
		if (url != null && url.length() > 0)
		{
			cover.setTag(R.id.tag_first, url);
			ImageLoader.getInstance().loadImage(cover, false);
		}
	}
}
