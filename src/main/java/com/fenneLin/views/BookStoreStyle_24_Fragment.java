/*
 * A title row whose bindData shows or hides the follow mark and overlay by actionType, and picks
 * the mark's drawable by status. While the show_focus_tip setting reads true (true when unset),
 * each bind that shows a mark also opens a tip dialog whose show and dismiss listeners are built
 * with this row. run, this row's Runnable, plays the pulse. applyTheme sets the title background
 * before the base decides about the divider.
 */
package com.fenneLin.views;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * A section title of the store. A title that leads somewhere (actionType other than -1) shows a
 * follow mark: status 1 means followed. The first time one is shown, a tip about following pops
 * up over it; once the tip is closed the mark pulses once.
 */
public class BookStoreStyle_24_Fragment extends BookStoreStyleBaseFragment implements Runnable {
	private AutoNightTextView titleTv;
	ImageView likeIcon;
	View overlayView;

	public BookStoreStyle_24_Fragment(Context context) {
		super(context);
	}

	public BookStoreStyle_24_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookStoreStyle_24_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		titleTv = (AutoNightTextView) findViewById(R.id.title_tv);
		likeIcon = (ImageView) findViewById(R.id.like_iv);
		overlayView = findViewById(R.id.overlay_v);
		// Last, because the base calls applyTheme, which uses titleTv.
		super.initViews();
	}

	@Override
	public final void bindData(Object data, int position) {
		super.bindData(data, position);
		BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
		titleTv.setText(style.title);
		// -1 marks a plain title: no mark, no overlay and no tip.
		if (style.actionType == -1) {
			likeIcon.setVisibility(GONE);
			overlayView.setVisibility(GONE);
			return;
		}
		likeIcon.setVisibility(VISIBLE);
		overlayView.setVisibility(VISIBLE);
		// Status 1 (followed) shows the unlike icon, and any other status the like icon.
		likeIcon.setImageDrawable(SkinManager.getDrawable2(style.status == 1 ? R.drawable.book_subject_unlike_icon
				: R.drawable.book_subject_like_icon, new int[0]));
		// This class only reads the setting, so how often the tip appears depends on whatever sets
		// it false.
		if (Config.GetBoolean("show_focus_tip", true)) {
			showFocusTip(style);
		}
	}

	private void showFocusTip(BookMeta.MBookStoreStyle style) {
		Dialog dialog = new Dialog(getContext());
		TextView tip = new TextView(getContext());
		int padding = AppUtils.dpToPx(16.0F);
		tip.setPadding(padding, padding, padding, padding);
		tip.setText("关注后，有更新会第一时间告诉你");
		dialog.setContentView(tip);
		// A touch outside closes the tip, and that close also reaches the dismiss listener.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new StoreDialogShowListener(this));
		// The dismiss listener gets the style the tip was shown for.
		dialog.setOnDismissListener(new FocusTipDismissListener(this, style));
		dialog.show();
	}

	@Override
	public final boolean handleClick(View v) {
		BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) boundData;
		// a plain section title leads nowhere
		if (style == null || style.actionType == -1) {
			// True marks the tap as used, so the base never opens a plain title.
			return true;
		}
		return super.handleClick(v);
	}

	/** The follow mark pulses once. */
	@Override
	public final void run() {
		// Scales from 1.0 to 1.3 about the icon's centre. One reversed repeat of 200 ms brings it
		// back, 400 ms in all.
		ScaleAnimation pulse = new ScaleAnimation(1.0F, 1.3F, 1.0F, 1.3F, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		pulse.setDuration(200L);
		pulse.setRepeatCount(1);
		pulse.setRepeatMode(Animation.REVERSE);
		likeIcon.startAnimation(pulse);
	}

	@Override
	public final void applyTheme() {
		// Set before super.applyTheme, which clears it when dividerType is negative.
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_titlebg, new int[0]));
		titleTv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		super.applyTheme();
	}
}
