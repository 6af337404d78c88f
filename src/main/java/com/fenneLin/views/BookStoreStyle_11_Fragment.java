/*
 * Binds one MBookStoreStyle to a book row that adds a rating bar, an optional flag image and a
 * recommendation word. initViews looks up the child views and sets the default cover before the
 * base class runs. bindData fills the text, cover, rating, flag and badge. applyTheme sets the
 * colours and the status divider before calling the base class. The row registers no click
 * listener and has no click handling of its own.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import common.util.text.strings.StringUtils2;

/**
 * 带评分的书店列表项
 */
public class BookStoreStyle_11_Fragment extends BookStoreStyleBaseFragment
{

	/** 封面图片 */
	private AutoNightImageView thumbView;
	/** 书名 */
	private AutoNightTextView titleView;
	/** 书的完结信息 */
	private AutoNightTextView statusView;
	/** 书的作者 */
	private AutoNightTextView authorView;
	/** 书的评分 */
	private SkinRatingBar ratingBar;
	/** 标识图片 */
	private AutoNightImageView flagView;
	/** 书描述 */
	private AlignedTextView descView;
	/** 推荐词 */
	private TextView recommendView;

	public BookStoreStyle_11_Fragment(Context context)
	{
		super(context);
	}

	public BookStoreStyle_11_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookStoreStyle_11_Fragment(Context context, AttributeSet attrs, int defStyle)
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
		flagView = (AutoNightImageView) findViewById(R.id.flag_iv);

		statusView = (AutoNightTextView) findViewById(R.id.status_tv);
		authorView = (AutoNightTextView) findViewById(R.id.author_tv);
		descView = (AlignedTextView) findViewById(R.id.desc_tv);

		ratingBar = (SkinRatingBar) findViewById(R.id.rating_rb);
		recommendView = (TextView) findViewById(R.id.recommendTv);

		super.initViews();
	}

	@Override
	public final void bindData(Object style, int pos)
	{
		super.bindData(style, pos);
		BookMeta.MBookStoreStyle bookStyle = (BookMeta.MBookStoreStyle) style;
		setDividerType(bookStyle.dividerType);
		// Title is preferred, with bookName as fallback, and shortIntro is preferred over intro.
		if (StringUtils2.isNotEmpty(bookStyle.title))
			titleView.setText(bookStyle.title);
		else
			titleView.setText(bookStyle.bookName);
		statusView.setText(bookStyle.serialStatus);
		authorView.setText(bookStyle.author);
		if (StringUtils2.isNotEmpty(bookStyle.shortIntro))
			descView.setContent(bookStyle.shortIntro);
		else
			descView.setContent(bookStyle.intro);
		// A non-empty imageUrl wins over coverUrl. The URL goes under tag_first before ImageLoader
		// loads into the view.
		if(bookStyle.imageUrl != null && bookStyle.imageUrl.length() > 0)
		{
			thumbView.setTag(R.id.tag_first, bookStyle.imageUrl);
		}
		else
		{
			thumbView.setTag(R.id.tag_first, bookStyle.coverUrl);
		}
		ImageLoader.getInstance().loadImage(thumbView, false);
		// The rating value from the style is passed to the bar unchanged.
		ratingBar.setRating(bookStyle.rating);
		// A flag image is loaded with tag_nine set to 320 next to its URL. Without a flagUrl the
		// view turns INVISIBLE and keeps its space.
		if (StringUtils2.isNotEmpty(bookStyle.flagUrl))
		{
			flagView.setVisibility(VISIBLE);
			flagView.setTag(R.id.tag_first, bookStyle.flagUrl);
			flagView.setTag(R.id.tag_nine, 320);
			ImageLoader.getInstance().loadImage(flagView, false);
		}
		else
		{
			flagView.setVisibility(INVISIBLE);
		}

		// An empty recommendation word hides the badge as INVISIBLE rather than GONE, so the row
		// layout does not shift.
		if (StringUtils2.isNotEmpty(bookStyle.recommendWord))
		{
			recommendView.setVisibility(View.VISIBLE);
			recommendView.setText(bookStyle.recommendWord);
		}
		else
		{
			recommendView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void applyTheme()
	{
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[]
		{ 0x0 }));
		titleView.setColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		statusView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		authorView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		descView.setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		// The divider is 1 dp wide and 2 dp shorter than the status text; with 42 px text at 3 px
		// per dp it is 3 px by 36 px, in day colour 3 at alpha 80.
		GradientDrawable divide = new GradientDrawable();
		divide.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
		divide.setSize(AppUtils.dpToPx(1.0F), (int) statusView.getTextSize() - AppUtils.dpToPx(2.0F));
		statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, divide, null);

		// The badge background is tinted with day colour 4 and its text uses day colour 5, with no
		// night counterpart.
		recommendView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[4].iValue));
		recommendView.setTextColor(SkinManager.getInstance().dayColors[5].iValue);

		super.applyTheme();
	}
}
