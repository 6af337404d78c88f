/*
 * Builds a floating toolbar for text selection inside the given RelativeLayout, hidden at first.
 * It holds a three-column grid of six actions and a filter label that adds the selection to the
 * speech filter. The toolbar's height is measured once in the constructor, and setShown uses it to
 * place the toolbar by its bottom margin relative to the selection.
 */
package com.fenneLin.activityComm;

import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BookListAdapter3;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.util.Arrays;
import java.util.List;

final class TextToolbar
{
	private RelativeLayout parent;
	private View toolbarView;
	private GridView gridView;
	private TextView filterView;
	private FrameLayout filterFrame;
	/**
	 * Measured once, before the first layout, and reused by every placement.
	 */
	private int viewHeight;
	final TextReader reader;
	
	public TextToolbar(TextReader reader, RelativeLayout parent)
	{
		this.reader = reader;
		this.parent = parent;
		toolbarView = reader.getLayoutInflater().inflate(R.layout.general_texttoolbar, null);
		gridView = (GridView)toolbarView.findViewById(R.id.tool_grid);
		filterView = (TextView)toolbarView.findViewById(R.id.filter_tv);
		filterFrame = (FrameLayout)toolbarView.findViewById(R.id.filter_fl);
		GradientDrawable gd = new GradientDrawable();
		// The filter frame gets a translucent grey from applyAlpha with 50.
		gd.setColor(AppUtils.applyAlpha(0xFF535353, 50));
		filterFrame.setBackgroundDrawable(gd);
		toolbarView.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.indicator_bg, new int[]{0}));
		int padddingdx = AppUtils.dpToPx(12.0F);
		int padddingdy = AppUtils.dpToPx(8.0F);
		toolbarView.setPadding(padddingdx, padddingdy, padddingdx, padddingdy);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(reader.getResources().getDimensionPixelSize(R.dimen.general_toolbar_width), ViewGroup.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// 40 is the resting bottom margin, and hiding restores it.
		param.bottomMargin = 40;
		this.parent.addView(toolbarView, param);
		toolbarView.setVisibility(View.GONE);
		
		// A label's position sets its action: ToolbarItemClickListener passes position + 41, so
		// the third label sends 43.
		List<String> infos = Arrays.asList(new String[]{"复制", "搜索", "分享", "笔记", "高亮", "词典"});
		ToolbarItemAdapter adapter = new ToolbarItemAdapter(this, reader, infos);
		BookListAdapter3 adapter2 = new BookListAdapter3(adapter, R.layout.general_texttoolbar_item);
		gridView.setNumColumns(3);
		gridView.setAdapter(adapter2);
		// The view is GONE and not yet laid out, so it is measured by hand. The width comes from
		// the params set by addView. The height is exact when positive, otherwise UNSPECIFIED,
		// which yields its natural height for WRAP_CONTENT.
		toolbarView.measure(ViewGroup.getChildMeasureSpec(0, 0, 
				toolbarView.getLayoutParams()!=null?toolbarView.getLayoutParams().width:ViewGroup.LayoutParams.MATCH_PARENT),
				toolbarView.getLayoutParams()!=null&&toolbarView.getLayoutParams().height>0?
						View.MeasureSpec.makeMeasureSpec(toolbarView.getLayoutParams().height, View.MeasureSpec.EXACTLY):
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		viewHeight = toolbarView.getMeasuredHeight();
		AppLog.log("iViewHeight = "+viewHeight);
		gridView.setOnItemClickListener(new ToolbarItemClickListener(this));
		filterView.setOnClickListener(new FilterAddClickListener(this));
	}
	
	final void hide()
	{
		toolbarView.setVisibility(View.GONE);
	}
	
	final void setShown(boolean show)
	{
		if (show)
		{
			// The filter label follows the page's current text colour each time the toolbar is
			// shown.
			filterView.setTextColor(reader.rootLayout.getTextColor());
			toolbarView.setVisibility(View.VISIBLE);
			RectF rectf = reader.rootLayout.getSelectionRect();
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)toolbarView.getLayoutParams();
			// place the toolbar below the selection, centred on a tall one, else above it
			if (rectf.bottom < reader.contentView.getBottom()-viewHeight-40)
			{
				// Places the toolbar 10 px below the selection. With a content bottom of 1000,
				// viewHeight 100 and a selection bottom of 500, the test is 500 < 860, the margin
				// is 390 and the toolbar's top lands at 510.
				param.bottomMargin = (int)(reader.contentView.getBottom()-rectf.bottom-viewHeight-10.0f);
			}
			else if (rectf.height()>3*viewHeight)
			{
				// Centres a tall selection. With a bottom of 950, a top of 350 and viewHeight 100,
				// the margin is 50 + 250 = 300, so the toolbar spans 600 to 700 around the centre
				// at 650.
				param.bottomMargin = (int)((reader.contentView.getBottom()-rectf.bottom)+(rectf.height()-viewHeight)/2.0f);
			}
			else
			{
				// Otherwise the toolbar's bottom sits 10 px above the selection's top.
				param.bottomMargin = (int)(reader.contentView.getBottom()-rectf.top+10.0f);
			}
			toolbarView.setLayoutParams(param);
		}
		else
		{
			// Hiding restores the default margin so that the next placement starts from the same
			// params.
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)toolbarView.getLayoutParams();
			param.bottomMargin = 40;
			toolbarView.setLayoutParams(param);
			toolbarView.setVisibility(View.GONE);
		}
	}
}
