/*
 * Lays out up to six book covers from a style's sub-styles, with the covers built once and then
 * re-filled on every bind. bindData caps the list at six entries and, on the first call only,
 * builds three child containers of cover views. It then hands the list to layoutCovers, which
 * shows either the first two containers (a split into two stacks) or only the third (one wide
 * cover over two half-width ones). layoutCovers sets each cover's height from its heightRatio and
 * tags each cover with its sub-style so that handleClick can open it.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.resource.ImageLoader;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;

import java.util.List;

public class BookStoreStyle_4_Fragment extends BookStoreStyleBaseFragment
{



	public BookStoreStyle_4_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookStoreStyle_4_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_4_Fragment(Context context) {
		super(context);
	}

	@Override
	public final void initViews() {
		// Default padding is 13dp on the sides and 4dp (12dp / 3) top and bottom; bindData may
		// later replace it.
		int sidePadding = AppUtils.dpToPx(13);
		int verticalPadding = AppUtils.dpToPx(12)/3;
		setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
	}

	@Override
	public final void bindData(Object data,int position) {
		super.bindData(data,position);
		BookMeta.MBookStoreStyle rvg_meta = (BookMeta.MBookStoreStyle)data;
		int fcnt = rvg_meta.subStyles.size();
		// Only six cover slots exist (two columns of three), so any further sub-styles are ignored.
		int maxcnt = 6;
		// Caps fcnt so that layoutCovers never receives more than six entries, which is the most
		// its count switch handles.
		if(maxcnt <= fcnt)
        {
        	fcnt = maxcnt;
        }
		List<BookMeta.MBookStoreStyle> subvector = rvg_meta.subStyles.subList(0, fcnt);

		// The cover views are built only on the first bind; later binds reuse them and only call
		// layoutCovers, so child order 0, 1, 2 must stay fixed.
		if(getChildCount() <= 0)
		{
			Activity contextReference = (Activity)getContext();
			int screenWidth = DeviceEnvironment.getDisplayMetrics2().widthPixels;
			// Gap unit shared with layoutCovers, which derives the same value: for example 1080px
			// wide minus 66px (22dp at 3x) gives 1014 / 40 = 25px.
			int margin = (screenWidth - AppUtils.dpToPxWithContext(getContext(), 22))/40;
			int top = margin;
			int cornerRadius=AppUtils.dpToPxWithContext(getContext(),4);
			if(flatMode) cornerRadius = 0;
			// two columns of three covers each
			for(int i=0;i<2;i++) {
				LinearLayout hline = new LinearLayout(contextReference);
				hline.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams hlineLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				hlineLParams.weight = 1;
				if(i == 0)
				{
					// Each side gives half the gap, so the two stacks are one full margin apart.
					hlineLParams.rightMargin = margin/2;
				}
				else
				{
					hlineLParams.leftMargin = margin/2;
				}
				for(int j=0;j<3;j++)
				{
					LinearLayout.LayoutParams imethodLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Only covers after the first in a stack get a top gap.
					imethodLP.topMargin = j == 0?0:top;
					AutoNightRoundedImageView autoNightRoundedImageView = new AutoNightRoundedImageView(contextReference);
					autoNightRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
					autoNightRoundedImageView.setCornerRadius(cornerRadius);
					autoNightRoundedImageView.enableRoundCorners();
					autoNightRoundedImageView.enableNightMask();
					autoNightRoundedImageView.setPadding(0, 0, 0, 0);
					autoNightRoundedImageView.setOnClickListener(this);
					hline.addView(autoNightRoundedImageView, imethodLP);
				}
				addView(hline,hlineLParams);
			}
			// third column: one wide cover above two half-width covers
			LinearLayout layout = new LinearLayout(contextReference);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutLParams.weight =1;
			AutoNightRoundedImageView autoNightRoundedImageView = new AutoNightRoundedImageView(contextReference);
			autoNightRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			autoNightRoundedImageView.setCornerRadius(cornerRadius);
			autoNightRoundedImageView.enableRoundCorners();
			autoNightRoundedImageView.enableNightMask();
			autoNightRoundedImageView.setPadding(0, 0, 0, 0);
			autoNightRoundedImageView.setOnClickListener(this);
			layout.addView(autoNightRoundedImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout linearLayout = new LinearLayout(contextReference);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linearLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayoutLP.topMargin = margin;
			layout.addView(linearLayout, linearLayoutLP);
			autoNightRoundedImageView = new AutoNightRoundedImageView(contextReference);
			autoNightRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			autoNightRoundedImageView.setCornerRadius(cornerRadius);
			autoNightRoundedImageView.enableRoundCorners();
			autoNightRoundedImageView.enableNightMask();
			autoNightRoundedImageView.setPadding(0, 0, 0, 0);
			autoNightRoundedImageView.setOnClickListener(this);
			LinearLayout.LayoutParams imethodLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			imethodLP.weight = 1;
			imethodLP.rightMargin = margin/2;
			linearLayout.addView(autoNightRoundedImageView, imethodLP);
			autoNightRoundedImageView = new AutoNightRoundedImageView(contextReference);
			autoNightRoundedImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			autoNightRoundedImageView.setCornerRadius(cornerRadius);
			autoNightRoundedImageView.enableRoundCorners();
			autoNightRoundedImageView.enableNightMask();
			autoNightRoundedImageView.setPadding(0, 0, 0, 0);
			autoNightRoundedImageView.setOnClickListener(this);
			imethodLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			imethodLP.weight = 1;
			imethodLP.leftMargin = margin/2;
			linearLayout.addView(autoNightRoundedImageView, imethodLP);

			addView(layout,layoutLParams);
			layoutCovers(subvector);
		}
		else
		{
			layoutCovers(subvector);
		}
		// In flat mode, or for styleType -99, the padding changes to 13dp sides, 12dp top and no
		// bottom, overriding initViews.
		if(flatMode || rvg_meta.styleType == -99)
		{
			int padding = AppUtils.dpToPx(13);
			int headPadding = AppUtils.dpToPx(12);
			setPadding(padding, headPadding, padding, 0);
		}

	}
	/**
	 * Fills the prebuilt cover views from vector, which holds at most six entries, and sizes each
	 * cover from its heightRatio against the usable width (display width minus 22dp). It also
	 * hides the containers that are not used for this count.
	 */
	private void layoutCovers(List<MBookStoreStyle> vector) {
		int bcnt = vector.size();
		int lcnt=0;
		int rcnt=0;
		int screenWidth = DeviceEnvironment.getDisplayMetrics2().widthPixels;
		screenWidth = screenWidth - AppUtils.dpToPxWithContext(getContext(), 22);
		int savedheightH;
		int savedheight;
		// Exactly three entries with a short first cover (ratio at most 0.3) use the third
		// container: a full-width banner over two half-width covers.
		if(bcnt == 3 && vector.get(0).heightRatio <= 0.3f)
		{
			getChildAt(0).setVisibility(View.GONE);
			getChildAt(1).setVisibility(View.GONE);
			savedheightH = screenWidth;
			savedheight=  screenWidth;
			
			LinearLayout layout = (LinearLayout)getChildAt(2);
			layout.setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView)layout.getChildAt(0);
			imageView.setVisibility(View.VISIBLE);
			MBookStoreStyle meta = vector.get(0);
			imageView.setTag(R.id.book_cid, meta);
			float z = meta.heightRatio;
			if (meta.imageUrl != null && meta.imageUrl.length() > 0) {
				imageView.setTag(R.id.tag_first, meta.imageUrl);
				imageView.setTag(R.id.tag_nine,meta.imageType);
				ImageLoader.getInstance().display(imageView,false);
			}
			LinearLayout.LayoutParams imethodLP = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			// For example, with a usable width of 1014px and a ratio of 0.25, the wide cover is
			// (int)(253.5) = 253px tall.
			imethodLP.height = (int)(savedheightH * z);
			layout = (LinearLayout)layout.getChildAt(1);
			layout.setVisibility(View.VISIBLE);
			imageView = (ImageView)layout.getChildAt(0);
			meta = vector.get(1);
			imageView.setTag(R.id.book_cid, meta);
			z = meta.heightRatio;
			if (meta.imageUrl != null && meta.imageUrl.length() > 0) {
				imageView.setTag(R.id.tag_first, meta.imageUrl);
				imageView.setTag(R.id.tag_nine,meta.imageType);
				ImageLoader.getInstance().display(imageView,false);
			}
			imethodLP = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			// The two lower covers each span half the width, so their ratio applies to half of it:
			// 507 * 0.5 gives 253px.
			imethodLP.height = (int)((savedheight/2) * z);
			imageView = (ImageView)layout.getChildAt(1);
			imageView.setVisibility(View.VISIBLE);
			meta = vector.get(2);
			imageView.setTag(R.id.book_cid, meta);
			z = meta.heightRatio;
			if (meta.imageUrl != null && meta.imageUrl.length() > 0) {
				imageView.setTag(R.id.tag_first, meta.imageUrl);
				imageView.setTag(R.id.tag_nine,meta.imageType);
				ImageLoader.getInstance().display(imageView,false);
			}
			imethodLP = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			imethodLP.height = (int)((savedheight/2) * z);
		}
		else
		{
			getChildAt(2).setVisibility(View.GONE);
			// The first rcnt entries go to child 0 and the next lcnt entries go to child 1. An
			// empty list hits the default case, so both stay 0 and both stacks are hidden.
			switch (bcnt) {
			case 1:
				lcnt = 0;
				rcnt = 1;
				break;
			case 2:
				lcnt = 1;
				rcnt = 1;
				break;
			case 3:
				lcnt = 2;
				rcnt = 1;
				break;
			case 4:
				lcnt = 2;
				rcnt = 2;
				break;
			case 5:
				lcnt = 3;
				rcnt = 2;
				break;
			case 6:
				lcnt = 3;
				rcnt = 3;
				break;

			default:
				break;
			}

			int margin = screenWidth / 40;
			
			savedheightH = screenWidth;
			// Covers take the full width when only one stack is used and half of it otherwise; for
			// example, 1014 becomes 507.
			savedheightH = (lcnt == 0 || rcnt == 0) ? savedheightH : (savedheightH/2);
			savedheight = savedheightH;
			
			float lsumz = 0;
			for(int i=0;i<lcnt;i++)
			{
				// The ratios summed here (lsumz) belong to child 1's covers and are used to
				// stretch child 0's first cover. The sum uses the raw ratios, without the 0.5
				// default applied below.
				lsumz += vector.get(i+rcnt).heightRatio;
			}
			float rsumz = 0;
			for(int i=0;i<rcnt;i++)
			{
				rsumz += vector.get(i).heightRatio;
			}

			LinearLayout layout = (LinearLayout)getChildAt(1);
			if(lcnt == 0)
				layout.setVisibility(View.GONE);
			else
				layout.setVisibility(View.VISIBLE);
			for(int i=0;i<layout.getChildCount();i++) {
				ImageView myImageView = (ImageView)layout.getChildAt(i);
				if(i < lcnt) {
					myImageView.setVisibility(View.VISIBLE);
					MBookStoreStyle meta = vector.get(i+rcnt);
					myImageView.setTag(R.id.book_cid, meta);
					if(meta.imageUrl != null && meta.imageUrl.length()>0)
					{
						myImageView.setTag(R.id.tag_first, meta.imageUrl);
						myImageView.setTag(R.id.tag_nine,meta.imageType);
						ImageLoader.getInstance().display(myImageView,false);
					}

					float z = meta.heightRatio;
					// A missing or non-positive ratio falls back to half of the cover width.
					if(z <= 0)z = 0.5f;
					LinearLayout.LayoutParams imLp = (LinearLayout.LayoutParams)myImageView.getLayoutParams();
					if((rcnt==3 && lcnt == 1))
					{
						imLp.height = (int)(savedheightH * rsumz) + margin*2;
					}
					else
					{
						imLp.height = (int)(savedheightH * z);
					}
				} else {
					myImageView.setVisibility(View.GONE);
				}
			}
			
			layout = (LinearLayout)getChildAt(0);
			if(rcnt == 0)
				layout.setVisibility(View.GONE);
			else
				layout.setVisibility(View.VISIBLE);
			for(int i=0;i<layout.getChildCount();i++) {
				ImageView myImageView = (ImageView)layout.getChildAt(i);
				if(i < rcnt) {
					myImageView.setVisibility(View.VISIBLE);
					MBookStoreStyle meta = vector.get(i);
					myImageView.setTag(R.id.book_cid, meta);
					if(meta.imageUrl != null && meta.imageUrl.length()>0)
					{
						// Child 0 first tries a cached bitmap keyed by the URL plus ".jpg". Only
						// when that yields null does it tag the view for the asynchronous loader.
						Bitmap bmp = AppUtils.scaleBitmap(ImageLoader.getInstance().loadCachedBitmap(meta.imageUrl+".jpg", ImageLoader.getInstance().defaultBitmap),-1,-1);
						if(bmp == null)
						{
							myImageView.setTag(R.id.tag_first, meta.imageUrl);
							myImageView.setTag(R.id.tag_nine,meta.imageType);
							ImageLoader.getInstance().display(myImageView,false);
						}
						else
						{
							myImageView.setImageBitmap(bmp);
						}
					}

					float z = meta.heightRatio;
					if(z <= 0)z = 0.5f;
					LinearLayout.LayoutParams imLp = (LinearLayout.LayoutParams)myImageView.getLayoutParams();
					// When child 0 holds fewer covers than child 1, its first cover is stretched
					// so both stacks end level. With three entries, child 1's ratios are 0.6 and
					// 0.5 at 507px: it is 304 + 25 + 253 = 582px tall, and here (int)(507 * 1.1) +
					// 25 = 582. With five entries, the second cover's ratio is subtracted because
					// that cover and its margin fill the rest of the stack.
					if(rcnt < lcnt && i == 0)
					{
						if(rcnt == 1)
							imLp.height = (int)(savedheight * lsumz) + margin;
						else if(rcnt==2)
							imLp.height = (int)(savedheight * (lsumz - vector.get(1).heightRatio)) + margin;
					}
					else
					{
						imLp.height = (int)(savedheight * z);
					}
				} else {
					myImageView.setVisibility(View.GONE);
				}
				LinearLayout.LayoutParams tmp = (LinearLayout.LayoutParams)layout.getLayoutParams();
				// A single cover shown alone spans the row with no right margin; otherwise child 0
				// keeps its half-gap.
				if(rcnt == 1 && lcnt == 0)
				{
					tmp.rightMargin = 0;
				}
				else
				{
					tmp.rightMargin = margin / 2;
				}
			}
		}
	}
    @Override
    public final void applyTheme() {
        // Redraws the cover views in children 0 and 1 once they exist, before the base theme is
        // applied.
        if(getChildCount() > 0)
        {
        	LinearLayout layout = (LinearLayout)getChildAt(0);
        	for(int i=0;i<layout.getChildCount();i++)
        	{
        		((ImageView)layout.getChildAt(i)).invalidate();
        	}
        	layout = (LinearLayout)getChildAt(1);
        	for(int i=0;i<layout.getChildCount();i++)
        	{
        		((ImageView)layout.getChildAt(i)).invalidate();
        	}
        }
        super.applyTheme();
        if(flatMode)
        {
        	int sidePadding = AppUtils.dpToPx(13);
    		int verticalPadding = AppUtils.dpToPx(12);
    		setPadding(sidePadding, verticalPadding, sidePadding, 0);
        }
    }

	@Override
	public final boolean handleClick(View v) {
		// The tag is the sub-style that layoutCovers stored on the cover, so a view without that
		// tag is not handled.
		MBookStoreStyle storeStyle = (MBookStoreStyle) v.getTag(R.id.book_cid);
		if (storeStyle != null) {
			return openItem(storeStyle);
		}
		return false;
	}
}
