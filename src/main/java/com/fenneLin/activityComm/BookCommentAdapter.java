/*
 * Adapter for book-list comments that also acts as its own row holder. The public constructor
 * keeps the records, and createHolder builds one extra instance per row through the private
 * constructor and fills its view fields. bindData runs on that holder and writes one
 * MBookListCommentItem's user name, relative time, text, floor number and portrait. Every holder
 * shares the Activity_BookSet, whose currentPage and pageViews choose which list's adapter
 * supplies the item count used to hide the last divider.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta.MBookListCommentItem;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

  /**
   * Comment-list adapter. createHolder makes one instance per row to hold that row's views.
   * The activity is shared so a row can find the list on the page shown now.
   */
  final class BookCommentAdapter extends BaseOrderAdapter {
  private View divider;
	final Activity_BookSet activity;
	public BookCommentAdapter(Activity_BookSet _activity, Context context, List recs) {
		super(context, recs);
		activity = _activity;
	}
	
	private BookCommentAdapter(Activity_BookSet _activity) {
		super(null, null);
		activity = _activity;
	}
	
	/**
	 * Row views are found by id. The name, time and floor labels use skin color index 3 and the
	 * content uses index 2, each with a day and a night value. The divider is given a 1 dp height,
	 * and the portrait starts out showing the placeholder image.
	 */
	@Override
	public final BaseOrderAdapter createHolder(View view) {
		BookCommentAdapter bLAdapter = new BookCommentAdapter(activity);
		bLAdapter.portraitView = (CircleImageView) view.findViewById(R.id.portrait_iv);
		
		bLAdapter.nameView = (AutoNightTextView) view.findViewById(R.id.username_tv);
		bLAdapter.nameView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		
		bLAdapter.timeView = (AutoNightTextView) view.findViewById(R.id.time_tv);
		bLAdapter.timeView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		
		bLAdapter.contentView = (AlignedTextView) view.findViewById(R.id.title_tv);
		bLAdapter.contentView.setColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		
		bLAdapter.floorView = (AutoNightTextView) view.findViewById(R.id.floor_tv);
		bLAdapter.floorView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		
		bLAdapter.divider = view.findViewById(R.id.hori_fr);
		bLAdapter.divider.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.divider,new int[1]));
		bLAdapter.divider.getLayoutParams().height = AppUtils.dpToPx(1.0F);

		bLAdapter.portraitView.setImageResource(R.drawable.portrait_small_bg);
		return bLAdapter;
	}
	
	private CircleImageView portraitView;
	private AutoNightTextView nameView;
	private AutoNightTextView timeView;
	private AlignedTextView contentView;
	private AutoNightTextView floorView;
	
	
	@Override
	public final void bindData(int position, Object obj) {
		MBookListCommentItem item = (MBookListCommentItem) obj;
		nameView.setText(item.username);
		timeView.setText(AppUtils.formatTimeAgoMonth(item.createTime));
		contentView.setContentText(item.content);
		// Floors count from 1, so position 0 reads "1L" and position 9 reads "10L".
		floorView.setText(String.format("%dL", position+1));
		// A custom portrait URL is used before the portrait id, which is appended to a fixed base
		// address. With neither, the placeholder is set again, replacing any image from an earlier
		// bind of this row.
		if (item.customPortrait!=null&&item.customPortrait.length() > 0) {
			portraitView.setTag(R.id.tag_first, item.customPortrait);
			portraitView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
			ImageLoader.getInstance().load(portraitView,false);
		} else if (item.portrait!=null&&item.portrait.length() > 0) {
			portraitView.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/" + item.portrait);
			portraitView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
			ImageLoader.getInstance().load(portraitView,false);
		} else {
			portraitView.setImageResource(R.drawable.portrait_small_bg);
		}
		// Visible by default, and it stays visible when the current page's list has no adapter.
		divider.setVisibility(View.VISIBLE);
		// the last comment of the current page shows no divider
		PullToRefreshListView list = (PullToRefreshListView)activity.pageViews.get(activity.currentPage).findViewById(R.id.listView);
		BookListAdapter3 adapter = (BookListAdapter3) list.getListAdapter();
		if (adapter != null) {
			// Example: with 20 items, position 19 hides the divider and positions 0 to 18 show it.
			if (position == adapter.listModel.items.size()-1) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}
		}
	}
}
