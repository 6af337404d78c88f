package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.DataMeta;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Title row with an update time and a coloured badge placed before the title.
 */
public class BookStoreStyle_Max_Fragment extends BookStoreStyleBaseFragment {
	private AutoNightTextView titleTv;
	private AutoNightTextView timeTv;
	private TagBadgeView tagView;
	
	public BookStoreStyle_Max_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_Max_Fragment(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_Max_Fragment(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		titleTv = (AutoNightTextView)findViewById(R.id.title_tv);
		timeTv = (AutoNightTextView)findViewById(R.id.time_tv);
		int margin = AppUtils.dpToPx(3);
		tagView = new TagBadgeView(getContext(), 0, margin/2f);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		llp.rightMargin = AppUtils.dpToPx(6);
		((ViewGroup)titleTv.getParent()).addView(tagView, 0, llp);
		tagView.setBadgeSize(margin, (int)titleTv.getTextSize()-AppUtils.dpToPx(2));
	}

	@Override
	public final void bindData(Object content, int pos) {
		super.bindData(content, pos);
		BookMeta.MBookStoreStyle s = (BookMeta.MBookStoreStyle)content;
		// Only the first row with dividerType -1 gets the empty title background and a 12dp top
		// padding. Every other row keeps its current top padding.
		if (pos == 0 && s.dividerType == -1) {
			this.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_titlebg_empty, new int[0]));
			int p = AppUtils.dpToPx(13);
			this.setPadding(p,AppUtils.dpToPx(12),p,this.getPaddingBottom());
		}
		else {
			this.setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_titlebg, new int[0]));
			int p = AppUtils.dpToPx(13);
			this.setPadding(p,this.getPaddingTop(),p,this.getPaddingBottom());
		}
		titleTv.setText(s.title);
		Date date = new Date(s.updateTime);
		// Only hour and minute in 24-hour form, in the default time zone, so the day of updateTime
		// is not shown.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		timeTv.setText(format.format(date));
	}
	
	@Override
	public final void applyTheme() {
		DataMeta.MWrapInt c = SkinManager.getInstance().dayColors[4];
		// the extra data holds the title colour and whether the badge is shown
		if(mExtra != null) {
			// mExtra must be an Object[] with a DataMeta.MWrapInt at 0 and a Boolean at 1, or
			// these casts throw. Without it both modes use dayColors[4].
			c = (DataMeta.MWrapInt)(((Object[])mExtra)[0]);
			boolean f = (Boolean)(((Object[])mExtra)[1]);
			if(!f) tagView.setVisibility(View.GONE);
		}
		tagView.setBadgeColor(c.iValue);
		titleTv.setTextColors(c, c);
		timeTv.setTextColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
	}
}
