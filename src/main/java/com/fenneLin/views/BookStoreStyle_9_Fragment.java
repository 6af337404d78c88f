/*
 * Renders one book store style entry as a row that shows either a plain label or a sliding tip bar
 * holding a copy of that label. initViews must run first, because it looks up every child view
 * that bindData and applyTheme later use. bindData styles the label according to styleType, then
 * picks a mode from the embedded flag. In embedded mode the tip bar slides in through
 * animatePushLayout, and a StyleRefreshTask9 is posted to run 3 seconds later. Taps on either
 * label reach dispatchAction and are passed on to ActionDispatcher.
 */
package com.fenneLin.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aerfa.reader.R;
import com.fenneLin.action.ActionDispatcher;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Book store row that shows either a label or, when embedded, a sliding tip bar. Label taps
 * reach this class as StyleActionListener and go to ActionDispatcher.
 */
public class BookStoreStyle_9_Fragment extends BookStoreStyleBaseFragment implements StyleActionListener{

	/**
	 * Main label; labelPushTv gets the same title and text style for use inside the tip bar.
	 */
	private AlignedTextView labelTv;
	
	private LinearLayout tipsLl;
	private AutoNightTextView tipsTv;
	private AutoNightImageView noticeIv;
	/**
	 * Container of the tip bar; animatePushLayout animates its top margin.
	 */
	LinearLayout pushLl;
	private AlignedTextView labelPushTv;
	private View line0;
	private FrameLayout labelBgFl;
	private View topView;
	private View bottomView;
	
	public BookStoreStyle_9_Fragment(Context context) {
		super(context);
	}
	public BookStoreStyle_9_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookStoreStyle_9_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void initViews() {
		labelTv = (AlignedTextView)findViewById(R.id.label_tv);
		labelTv.beginSetup();
		// Both labels register this row as their listener, so taps on either one end in
		// dispatchAction.
		labelTv.setActionListener(this);
		labelTv.endSetup();
		
		labelBgFl = (FrameLayout)findViewById(R.id.labelbg_fl);
		labelPushTv = (AlignedTextView)findViewById(R.id.label_push_tv);
		labelPushTv.beginSetup();
		labelPushTv.setActionListener(this);
		labelPushTv.endSetup();
		pushLl = (LinearLayout)findViewById(R.id.push_ll);
		tipsLl = (LinearLayout)findViewById(R.id.tips_ll);
		this.tipsTv = (AutoNightTextView)findViewById(R.id.tips_tv);
		noticeIv = (AutoNightImageView)findViewById(R.id.notice);
		line0 = findViewById(R.id.line0);
		topView = findViewById(R.id.top_view);
		bottomView = findViewById(R.id.bottom_view);
		super.initViews();
	}
	@Override
	public final void dispatchAction(ActionData action, long tClassify, int clickType) {
		ActionDispatcher.dispatch(action, tClassify, clickType);
	}
	@Override
	public final void bindData(Object content, int pos) {
		super.bindData(content, pos);
		BookMeta.MBookStoreStyle s = (BookMeta.MBookStoreStyle)content;
		labelTv.setTextStyle(s.labelStyle, s.labelAlign);
		// Copies the row's vertical padding as it stands before this bind changes it. On a rebind
		// that is 0 top and 0 bottom, left by the final setPadding of the previous bind.
		this.labelTv.setPadding(0, getPaddingTop(), 0, getPaddingBottom());
		labelTv.resetLayout();
		labelTv.resetContent();
		labelTv.setContent(s.title);
		// Reset on every bind because the sub-title branch narrows the label to WRAP_CONTENT, and
		// a recycled row would otherwise keep that width.
		labelTv.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		
		if (s.styleType == 30) {
			setBackgroundDrawable(null);
			// a label carrying a sub title gets its own background and a shifted colour
			if(s.title.contains("\"st\":")){
				Drawable labelbg = SkinManager.getDrawable2(R.drawable.style_sub_title_bg2, new int[]{0,SkinManager.getInstance().dayColors[3].iValue, 10});
				((View)labelTv.getParent()).setBackgroundDrawable(labelbg);
				labelbg = SkinManager.getDrawable2(R.drawable.style_sub_title_bg,new int[]{0, SkinManager.getInstance().dayColors[3].iValue, 10});
				labelTv.setBackgroundDrawable(labelbg);
				// Shifts the green channel by 30 toward the middle. For example, 0x50 (80) becomes
				// 110 and 0xF0 (240) becomes 210. Results stay between 30 and 254, so the modulo
				// never alters them.
				int color = SkinManager.getInstance().dayColors[4].iValue;
				int green = Color.green(color);
				if(green < 0xe1) {
					green += 30;
					labelTv.setSubTitleColor(Color.argb(255, Color.red(color), green%0xff, Color.blue(color)));
				}
				else {
					green -= 30;
					labelTv.setSubTitleColor(Color.argb(255, Color.red(color), green%0xff, Color.blue(color)));
				}
				// Lets the sub-title background hug the text instead of spanning the row.
				labelTv.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
			}
			else {
				((View)labelTv.getParent()).setBackgroundDrawable(null);
				labelTv.setBackgroundDrawable(null);
				labelTv.setTextColors(SkinManager.getInstance().dayColors[2],SkinManager.getInstance().nightColors[2]);
			}
			int p = AppUtils.dpToPx(13);
			setPadding(p,AppUtils.dpToPx(12),p,0);
		}
		else {
			((View)labelTv.getParent()).setBackgroundDrawable(null);
			labelTv.setBackgroundDrawable(null);
			
			// Style types other than 30 use the divider background, and the row's dividerType
			// decides which divider shows.
			setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.style_divider, new int[]{0}));
			
			this.setDividerType(s.dividerType);
			int p = AppUtils.dpToPx(13);
			setPadding(p, AppUtils.dpToPx(12), p, 0);
		}
		
		labelPushTv.setTextStyle(s.labelStyle, s.labelAlign);
		// Unlike the main label, this reads padding already set just above: 12dp top and 0 bottom
		// in both styleType branches.
		this.labelPushTv.setPadding(0, getPaddingTop(), 0, getPaddingBottom());
		labelPushTv.resetLayout();
		labelPushTv.resetContent();
		labelPushTv.setContent(s.title);
		if(s.styleType == 30) {
			setBackgroundDrawable(null);
			((View)labelPushTv.getParent()).setBackgroundDrawable(null);
			labelPushTv.setBackgroundDrawable(null);
			int p = AppUtils.dpToPx(13);
			setPadding(p,AppUtils.dpToPx(12),p,0);
		}
		tipsTv.setText("读书助手提示您");
	
		// The setPadding at the end of this method overrides the earlier row padding calls. The
		// row ends every bind with 13dp sides and no top or bottom padding.
		int p = AppUtils.dpToPx(13);
		if(embedded) {
			pushLl.setVisibility(View.VISIBLE);
			((LinearLayout.LayoutParams)(pushLl.getLayoutParams())).setMargins(0, AppUtils.dpToPx(120), 0, 0);
			animatePushLayout(true);
			pushLl.postDelayed(new StyleRefreshTask9(this), 3000);
			labelBgFl.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
		}
		else {
			labelBgFl.setVisibility(View.VISIBLE);
			pushLl.setVisibility(View.GONE);
			topView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
		}
		setPadding(p, 0, p, 0);
	}
	private ValueAnimator mAnimator;
	/**
	 * show = true animates the top margin from 120dp down to 0 over 500ms, and false animates it
	 * back up. StyleMarginAnimListener9 receives the same LayoutParams object on every update.
	 */
	public final void animatePushLayout(boolean show){
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)(pushLl.getLayoutParams());
		// Cancels an animator that is still running, so two animators never drive the same margin
		// at once.
		if(mAnimator!=null && mAnimator.isRunning()){
			mAnimator.cancel();
		}
		if(show)
			mAnimator = ValueAnimator.ofInt(AppUtils.dpToPx(120), 0);
		else
			mAnimator = ValueAnimator.ofInt(0, AppUtils.dpToPx(120));
		mAnimator.setTarget(pushLl);
		mAnimator.setDuration(500);
		mAnimator.start();
		mAnimator.addUpdateListener(new StyleMarginAnimListener9(this, lp));
	}
	@Override
	public final void applyTheme() {
		// Both bindData and this method set the row background, so whichever runs later decides
		// what is shown.
		setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[]{0}));
		noticeIv.setImageDrawable(SkinManager.getDrawable2(R.drawable.notice, new int[0]));
		// The tint colour is chosen from the night mode flag at the time of the call.
		if(Config.ReaderSec.iNightmode)
			SkinManager.tintDrawable(noticeIv.getDrawable(), SkinManager.getInstance().nightColors[4].iValue);
		else
			SkinManager.tintDrawable(noticeIv.getDrawable(), SkinManager.getInstance().dayColors[4].iValue);
		tipsTv.setTextColors(SkinManager.getInstance().dayColors[4], SkinManager.getInstance().nightColors[4]);
		labelTv.setTextColors(SkinManager.getInstance().dayColors[2], SkinManager.getInstance().nightColors[2]);
		// The divider uses dayColors[3] at alpha 50 in both day and night mode.
		line0.setBackgroundColor(AppUtils.applyAlpha(SkinManager.getInstance().dayColors[3].iValue, 50));
	}
}
