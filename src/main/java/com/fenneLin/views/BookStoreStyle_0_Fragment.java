/*
 * Binds one MBookStoreStyle to a book row with a cover, title, status, author, description and a
 * dynamic text line. initViews finds the child views before handing over to the base class.
 * bindData fills them and loads the cover, and applyTheme sets day and night colours plus the
 * small divider after the status text. handleClick claims taps on the dynamic line only for
 * dynamicType 4 with a positive subjectId and passes everything else to the base class.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import common.util.text.strings.StringUtils2;

/**
 * 书店列表项
 */
public class BookStoreStyle_0_Fragment extends BookStoreStyleBaseFragment
{

	/** 封面图片 */
	private AutoNightImageView thumbView;
	/** 书名 */
	private AutoNightTextView titleView;
	/** 书的完结信息 */
	private AutoNightTextView statusView;
	/** 书的作者 */
	private AutoNightTextView authorView;
	/** 书的描述信息 */
	private AlignedTextView descView;
	/** 动态信息 */
	private AutoNightTextView dynamicView; 

	public BookStoreStyle_0_Fragment(Context context)
	{
		super(context);
	}

	public BookStoreStyle_0_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookStoreStyle_0_Fragment(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews()
	{
		thumbView = (AutoNightImageView) findViewById(R.id.thumb_iv);
		thumbView.setImageDrawable(SkinManager.getDrawable2(R.drawable.def_thumb, new int[]
		{ 1 }));
		titleView = (AutoNightTextView) findViewById(R.id.title_tv);
		statusView = (AutoNightTextView) findViewById(R.id.status_tv);
		authorView = (AutoNightTextView) findViewById(R.id.author_tv);
		descView = (AlignedTextView) findViewById(R.id.desc_tv);
		descView.setLineGap(AppUtils.dpToPx(2.0F));
		descView.setIndent(0);
		dynamicView = (AutoNightTextView) findViewById(R.id.dynamic_tv);
		
		// Only the dynamic line is given this row as click listener. Whether a tap does anything
		// depends on the clickable state set in bindData and on handleClick.
		dynamicView.setOnClickListener(this);
		super.initViews();
	}

	@Override
	public final void bindData(Object style, int pos)
	{
		super.bindData(style, pos);
		BookMeta.MBookStoreStyle bookStyle = (BookMeta.MBookStoreStyle) style;
		setDividerType(bookStyle.dividerType);
		// The book name is preferred and title is the fallback, the reverse of the keyword and
		// rating rows.
		if (StringUtils2.isNotEmpty(bookStyle.bookName))
			titleView.setText(bookStyle.bookName);
		else
			titleView.setText(bookStyle.title);
		statusView.setText(bookStyle.serialStatus);
		authorView.setText(bookStyle.author);
		descView.setContent(bookStyle.intro);
		// The dynamicType picks the colour pair index: 6 uses 4, 4 uses 10, and anything else uses
		// 3. Only type 4 makes the line clickable.
		if (StringUtils2.isNotEmpty(bookStyle.dynamicText))
		{
			dynamicView.setText(bookStyle.dynamicText);
			if (bookStyle.dynamicType == 6)
			{
				dynamicView.setColors(SkinManager.getInstance().dayColors[4], SkinManager.getInstance().nightColors[4]);
				dynamicView.setClickable(false);
			}
			else if (bookStyle.dynamicType == 4)
			{
				dynamicView.setColors(SkinManager.getInstance().dayColors[10], SkinManager.getInstance().nightColors[10]);
				dynamicView.setClickable(true);
			}
			else
			{
				dynamicView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
				dynamicView.setClickable(false);
			}
		}
		else
		{
			// With no dynamic text only the text is cleared; the colours and clickable state stay
			// as the last bindData on this view left them.
			dynamicView.setText("");
		}
		
		// A non-empty imageUrl wins over coverUrl. The chosen URL is stored under tag_first before
		// ImageLoader is asked to load into the view.
		if(bookStyle.imageUrl != null && bookStyle.imageUrl.length() > 0)
		{
			thumbView.setTag(R.id.tag_first, bookStyle.imageUrl);
		}
		else
		{
			thumbView.setTag(R.id.tag_first, bookStyle.coverUrl);
		}
		ImageLoader.getInstance().loadImage(thumbView, false);
	}

	@Override
	public final boolean handleClick(View v)
	{
		if (v == dynamicView)
		{
			// boundData is inherited from the base class, and the cast assumes an MBookStoreStyle
			// was bound. A dynamicType 4 line with a subjectId of 0 or less falls through to the
			// base handler.
			BookMeta.MBookStoreStyle bookStyle = (BookMeta.MBookStoreStyle) boundData;
			if (bookStyle.dynamicType == 4)
			{
				if (bookStyle.subjectId > 0)
				{
					// The category screen receives the subject id, and the dynamic text as its
					// name. It is started through ActivityStackManager.
					Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
					intent.putExtra("key_category_subject_id", bookStyle.subjectId);
					intent.putExtra("key_category_name", bookStyle.dynamicText);
					ActivityStackManager.getInstance()
							.startTopActivity(
									intent);
					return true;
				}
			}
		}
		return super.handleClick(v);
	}

	@Override
	public final void applyTheme()
	{
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[]
		{ 0x0, 0x0 }));
		titleView.setColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		statusView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		authorView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		descView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		// The divider is 1 dp wide and 2 dp shorter than the status text, in day colour 3 with
		// alpha 80. With 42 px text and dpToPx giving 3 px per dp, it is 3 px by 36 px.
		GradientDrawable divide = new GradientDrawable();
		divide.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
		divide.setSize(AppUtils.dpToPx(1.0F), (int) statusView.getTextSize() - AppUtils.dpToPx(2.0F));
		statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, divide, null);
		
		super.applyTheme();
	}

}
