package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightRoundedImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

/**
 * The rows of the reading lists: a default cover, the list's name, description and book count.
 * The list's instance makes one instance per row, which keeps the row's views.
 */
final class BoardBookAdapter extends BaseOrderAdapter {
	private AutoNightRoundedImageView coverView;
	private AutoNightTextView nameView;
	private AlignedTextView descView;
	private AutoNightTextView countView;
	final Cmcc_BsReadingList list;

	private BoardBookAdapter(Cmcc_BsReadingList list) {
		super(null, null);
		this.list = list;
	}

	BoardBookAdapter(Cmcc_BsReadingList list, Context context, List<BookMeta.MCmccBoardItemInfo> data) {
		super(context, data);
		this.list = list;
	}

	@Override
	public BaseOrderAdapter createHolder(View v) {
		BoardBookAdapter holder = new BoardBookAdapter(list);
		holder.coverView = (AutoNightRoundedImageView) v.findViewById(R.id.cover_iv);
		holder.nameView = (AutoNightTextView) v.findViewById(R.id.name_tv);
		holder.descView = (AlignedTextView) v.findViewById(R.id.desc_tv);
		holder.countView = (AutoNightTextView) v.findViewById(R.id.count_tv);
		holder.nameView.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		holder.descView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		holder.countView.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		Cmcc_BsReadingList.setDefaultCover(holder.coverView);
		return holder;
	}

	@Override
	public void bindData(int position, Object o) {
		BookMeta.MCmccBoardItemInfo info = (BookMeta.MCmccBoardItemInfo) o;
		nameView.setText(info.name);
		descView.setContent(info.description);
		countView.setText("共" + info.bookCount + "本");
	}
}
