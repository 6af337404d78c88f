/*
 * The constructor builds three equal cells, each a fixed-size cover above a one-line name; setData
 * fills the cells from a list of MBookSimpleInfo and hides any cell that has no book.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;

import java.util.List;

/**
 * A row of up to three books shown by cover and name only (a group of groupIntoRows1).
 */
public class ListBookItem_CoverOnly extends MBaseListBookItemAbstract
{
	static final int COLUMNS = 3;
	final ImageView[] covers = new ImageView[COLUMNS];
	final TextView[] names = new TextView[COLUMNS];

	public ListBookItem_CoverOnly(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		int padding = AppUtils.dpToPx(8.0F);
		setPadding(padding, padding, padding, padding);
		for (int i = 0; i < COLUMNS; i++)
		{
			android.widget.LinearLayout cell = new android.widget.LinearLayout(context);
			cell.setOrientation(VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			covers[i] = new ImageView(context);
			covers[i].setScaleType(ImageView.ScaleType.FIT_XY);
			// Covers are 75 by 100 dp, and FIT_XY stretches every picture to that box.
			cell.addView(covers[i], new LayoutParams(AppUtils.dpToPx(75.0F), AppUtils.dpToPx(100.0F)));
			names[i] = new TextView(context);
			names[i].setSingleLine(true);
			names[i].setGravity(Gravity.CENTER);
			cell.addView(names[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	@Override
	public void setData(Object data)
	{
		// data must be a List of MBookSimpleInfo; books past the third are not shown.
		List<?> books = (List<?>) data;
		for (int i = 0; i < COLUMNS; i++)
		{
			// A cell without a book is made INVISIBLE rather than GONE, so it keeps its width and
			// a short row lines up with full ones.
			if (i < books.size())
			{
				BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) books.get(i);
				names[i].setText(info.name);
				// The old picture is cleared first, so a reused row does not show the previous
				// book's cover while the new one loads or when there is none.
				covers[i].setImageDrawable(null);
				// The remote cover address is preferred, and the stored path is used only when the
				// address is null.
				String url = info.coverUrl != null ? info.coverUrl : info.coverPath;
				if (url != null && url.length() > 0)
				{
					// The address is put in tag tag_first before loadImage is called with the
					// view.
					covers[i].setTag(R.id.tag_first, url);
					ImageLoader.getInstance().loadImage(covers[i], false);
				}
				((android.view.View) covers[i].getParent()).setVisibility(VISIBLE);
			}
			else
			{
				((android.view.View) covers[i].getParent()).setVisibility(INVISIBLE);
			}
		}
	}
}
