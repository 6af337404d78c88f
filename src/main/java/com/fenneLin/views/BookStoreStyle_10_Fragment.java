/*
 * Binds one MBookStoreStyle to a book row that adds an optional flag image, a recommendation word
 * and up to three tappable keywords. bindData fills every view from the style, choosing title over
 * bookName and shortIntro over intro. It also derives keyword and separator visibility from the
 * keywords string. handleClick turns a tap on any keyword into a search screen for that word.
 * applyTheme colours all text, the keywords included, from the skin palette before calling the
 * base class.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.Cmcc_BsSearchResult;
import com.fenneLin.activityManager.ActivityStackManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import common.util.text.strings.StringUtils2;

/**
 * 带关键字的书店列表项
 */
public class BookStoreStyle_10_Fragment extends BookStoreStyleBaseFragment
{
	/** 封面图片 */
	private AutoNightImageView thumbView;
	/** 书的标题 */
	private AutoNightTextView titleView;
	/** 书的标识图片 */
	private AutoNightImageView flagView;
	/** 书的更新状态信息 */
	private AutoNightTextView statusView;
	/** 书的作者 */
	private AutoNightTextView authorView;
	/** 书的描述信息 */
	private AlignedTextView descView;
	/** 推荐词 */
	private TextView recommendView;
	/** 书的关键字 */
	private AutoNightTextView[] keyViews = new AutoNightTextView[3];
	/** 关键字之间的分隔线 */
	private View[] stubViews = new View[2];

	public BookStoreStyle_10_Fragment(Context context)
	{
		super(context);
	}

	public BookStoreStyle_10_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookStoreStyle_10_Fragment(Context context, AttributeSet attrs, int defStyle)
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
		// Description lines get a 2 dp gap and no first-line indent.
		descView.setLineGap(AppUtils.dpToPx(2.0F));
		descView.setIndent(0);
		// 关键字
		keyViews[0] = (AutoNightTextView) findViewById(R.id.key1_tv);
		// Each keyword view sends its clicks to this row, and handleClick matches them by
		// identity.
		keyViews[0].setOnClickListener(this);

		keyViews[1] = (AutoNightTextView) findViewById(R.id.key2_tv);
		keyViews[1].setOnClickListener(this);

		keyViews[2] = (AutoNightTextView) findViewById(R.id.key3_tv);
		keyViews[2].setOnClickListener(this);

		// 关键字之间的分隔线
		stubViews[0] = findViewById(R.id.stub_1);
		stubViews[1] = findViewById(R.id.stub_2);

		// 推荐词
		recommendView = (TextView) findViewById(R.id.recommendTv);

		// The base initViews runs last, after every child view has been looked up.
		super.initViews();
	}

	@Override
	public final void bindData(Object style, int pos)
	{
		super.bindData(style, pos);
		BookMeta.MBookStoreStyle bookStyle = (BookMeta.MBookStoreStyle) style;
		setDividerType(bookStyle.dividerType);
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
		if (StringUtils2.isNotEmpty(bookStyle.recommendWord))
		{
			recommendView.setVisibility(View.VISIBLE);
			recommendView.setText(bookStyle.recommendWord);
		}
		else
		{
			// An empty recommendation word makes the view INVISIBLE, so it still keeps its space
			// in the row.
			recommendView.setVisibility(View.INVISIBLE);
		}
		if(bookStyle.imageUrl != null && bookStyle.imageUrl.length() > 0)
		{
			thumbView.setTag(R.id.tag_first, bookStyle.imageUrl);
		}
		else
		{
			thumbView.setTag(R.id.tag_first, bookStyle.coverUrl);
		}
		ImageLoader.getInstance().loadImage(thumbView, false);
		// When keywords are empty, the key and stub views are hidden.
		if (StringUtils2.isNotEmpty(bookStyle.keywords))
		{
			// Keywords are split on runs of whitespace, and only the first three are shown; "a b c
			// d" shows a, b and c and drops d.
			String[] keys = bookStyle.keywords.split("\\s+");
			for (int i = 0; i < keyViews.length; i++)
			{
				if (i < keys.length)
				{
					keyViews[i].setVisibility(VISIBLE);
					keyViews[i].setText(keys[i]);
				}
				else
				{
					keyViews[i].setVisibility(GONE);
				}
			}
			// 设置关键字之间的间隔是否显示
			for (int i = 0; i < stubViews.length; i++)
			{
				// Separator i takes the visibility of keyword i+1, so it shows only when a keyword
				// follows it. With two keywords, stub 0 is visible and stub 1 is gone.
				stubViews[i].setVisibility(keyViews[i + 1].getVisibility());
			}

		}
		else
		{
			for (int i = 0; i < keyViews.length; i++)
				keyViews[i].setVisibility(GONE);
			for (int i = 0; i < stubViews.length; i++)
				stubViews[i].setVisibility(GONE);
		}

		// The flag image gets tag_nine set to 320 along with its URL before loading. Without a
		// flagUrl it turns INVISIBLE and keeps its space.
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

	}

	@Override
	public final boolean handleClick(View v)
	{
		// A keyword tap opens the search result screen with the keyword's shown text under
		// default_intent_key; the three branches differ only in the index. Any other view falls
		// through to the base handler.
		if (v == keyViews[0])
		{
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", (String) keyViews[0].getText());
			ActivityStackManager.getInstance()
					.startTopActivityByClass(
							Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		else if (v == keyViews[1])
		{
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", (String) keyViews[1].getText());
			ActivityStackManager.getInstance()
					.startTopActivityByClass(
							Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		else if (v == keyViews[2])
		{
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", (String) keyViews[2].getText());
			ActivityStackManager.getInstance()
					.startTopActivityByClass(
							Cmcc_BsSearchResult.class, bundle);
			return true;
		}
		return super.handleClick(v);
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
		for (int i = 0; i < keyViews.length; i++)
		{
			keyViews[i].setColors(SkinManager.getInstance().dayColors[3], SkinManager.getInstance().nightColors[3]);
		}
		// The same status divider as the plain row: 1 dp wide, 2 dp shorter than the status text,
		// in day colour 3 with alpha 80.
		GradientDrawable divide = new GradientDrawable();
		divide.setColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 80));
		divide.setSize(AppUtils.dpToPx(1.0F), (int) statusView.getTextSize() - AppUtils.dpToPx(2.0F));
		statusView.setCompoundDrawablesWithIntrinsicBounds(null, null, divide, null);

		// The recommendation badge is tinted with day colour 4 and its text uses day colour 5.
		// Both are single day values, not the day and night pairs the other views get.
		recommendView.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().dayColors[4].iValue));
		recommendView.setTextColor(SkinManager.getInstance().dayColors[5].iValue);

		super.applyTheme();
	}

}
