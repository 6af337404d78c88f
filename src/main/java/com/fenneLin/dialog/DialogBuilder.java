/*
 * Builds, styles and shows SlideDialog bottom sheets and positioned dialogs, then routes their
 * button taps back to a ResultCallback. Each static show method creates a new builder and stores
 * it in a shared static slot. It then inflates and lays out the dialog, shows it, and only after
 * that finds and themes its views, choosing night or day colours from Config.ReaderSec.iNightmode.
 * The instance setters adjust the shown dialog and return that shared slot for chaining. A tap on
 * confirm, close or the extra button reaches onClick, which may start the animated dismissal and
 * posts a ButtonClickTask to report the result.
 */
package com.fenneLin.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aerfa.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DrawableFactory;

/**
 * Dialog构建器
 */
public final class DialogBuilder implements View.OnClickListener {
	/**
	 * Holds the builder from the most recent show call. Every fluent setter returns this field
	 * instead of the receiver, so a chain started on an older builder continues on the newest one
	 * once another show call has run.
	 */
	private static DialogBuilder lastInstance;
	private SlideDialog dialog;
	/**
	 * Read by onClick: when true, a tap starts the animated dismissal and the callback is delayed
	 * by 200 ms.
	 */
	private boolean dismissOnClick = true;
	private AlignedTextView titleView;
	/**
	 * Set only by showEditDialog; setButtons hides it when either button is removed.
	 */
	private FrameLayout dividerView;
	/**
	 * Package-visible so ButtonClickTask can compare the tapped view against them; every show path
	 * assigns both.
	 */
	AutoNightTextView confirmView,closeView;
	/**
	 * Found only for the plain title layout and null otherwise, so setButtons then ignores extra
	 * labels and onClick never matches it.
	 */
	private AutoNightTextView extView;
	/**
	 * Set only by showEditDialog.
	 */
	private EditText editText;
	/**
	 * Side margin in pixels passed to SlideDialog.setMarginPx for container, tips and edit
	 * layouts; the plain title layouts keep SlideDialog's own 15 dp.
	 */
	final int margin = AppUtils.dpToPx(83.0F);
	/**
	 * ButtonClickTask reads this when it runs, not when it is posted, so a callback replaced
	 * during the delay is the one called; when it is null, taps only dismiss.
	 */
	ResultCallback callback;
	
	/**
	 * 带提示内容的底部对话框
	 * @param parent
	 * @return
	 */
	public static DialogBuilder showTipsDialog(Activity parent){
		lastInstance = new DialogBuilder();
		// The close-capable container layout receives the inflated tips layout inside content_ll.
		lastInstance.dialog = new SlideDialog(parent,R.layout.dialog_titlebase_container_ex_close);
		lastInstance.dialog.setMarginPx(lastInstance.margin);
		LinearLayout contentLayout = (LinearLayout)lastInstance.dialog.findViewById(R.id.content_ll);
		contentLayout.addView(LayoutInflater.from(parent).inflate(R.layout.textreader_tips_dialog, null));
		// Animations must be set before applyWindowLayout, which loads them, and views are looked
		// up and themed only after show().
		lastInstance.dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		lastInstance.dialog.applyWindowLayout(Gravity.BOTTOM,0,WindowManager.LayoutParams.MATCH_PARENT,true);
		lastInstance.dialog.show();
		RelativeLayout imgBgLayout = (RelativeLayout)lastInstance.dialog.findViewById(R.id.img_bg_rl);
		// The 300 ms slide of the image header back to translationY 0 runs only when the layout
		// has that header.
		if(imgBgLayout != null){
			ObjectAnimator animator = ObjectAnimator.ofFloat(imgBgLayout, "translationY",
					new float[]{imgBgLayout.getTranslationY(), 0.0F}).setDuration(300L);
			animator.setInterpolator(new DecelerateInterpolator());
			animator.start();
		}
		// setRootBackground redirects the dialog's contentView to root_ll_ex, so later min-height,
		// touch-bounds and dismissal work acts on that inner container.
		lastInstance.dialog.setRootBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg_v2));
		// Both button groups get a rounded fill of 0xFF414141 at night and white by day, fixed
		// when the dialog is built.
		lastInstance.dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		lastInstance.dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		lastInstance.confirmView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.confirm_tv);
		lastInstance.confirmView.enableAutoNight();
		lastInstance.confirmView.setOnClickListener(lastInstance);
		lastInstance.confirmView.setTextColors(0xFF4C4C4C, 0xFF888888);
		// The state-list drawable gets only its third slot filled, with a rounded translucent
		// black shape (0x20000000); the first two entries are null.
		lastInstance.confirmView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		lastInstance.closeView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.close_tv);
		lastInstance.closeView.enableAutoNight();
		lastInstance.closeView.setOnClickListener(lastInstance);
		lastInstance.closeView.setTextColors(0xFF4C4C4C, 0xFF888888);
		lastInstance.closeView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		return lastInstance;
	}
	
	/**
	 * 带标题的默认对话框
	 * @param parent
	 * @return
	 */
	public static DialogBuilder showDefaultDialog(Activity parent,boolean applyDim){
		lastInstance = new DialogBuilder();
		lastInstance.initDialog(parent,0,applyDim);
		return lastInstance;
	}
	
	/**
	 * 初始化弹出式对话框
	 * @param parent
	 * @param layoutId 0表示R.layout.dialog_titlebase
	 * @param applyDim
	 */
	private void initDialog(Activity parent,int layoutId,boolean applyDim){
		// Example: showDefaultDialog passes 0 and gets the title layout with a title and an extra
		// button. showBottomLayout(parent, R.layout.x, dim) instead inflates x into content_ll of
		// the container layout and applies the 83 dp margin.
		if(layoutId == 0){
			dialog = new SlideDialog(parent,R.layout.dialog_titlebase);
		}else {
			dialog = new SlideDialog(parent,R.layout.dialog_titlebase_container);
			dialog.setMarginPx(margin);
			LinearLayout contentLayout = (LinearLayout)dialog.findViewById(R.id.content_ll);
			View customView = LayoutInflater.from(parent).inflate(layoutId, null);
			contentLayout.addView(customView);
		}
		// Order matters: animations before applyWindowLayout, which loads them, then show(), then
		// background and view lookups.
		dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		dialog.applyWindowLayout(Gravity.BOTTOM,0,
				WindowManager.LayoutParams.MATCH_PARENT,applyDim);
		dialog.show();
		dialog.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
		dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		// Title and extra-button views are bound only for the title layout, so titleView and
		// extView stay null for custom content.
		if(layoutId == 0){
			dialog.findViewById(R.id.extgroup_ll).setBackgroundDrawable(SkinManager
					.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
			titleView = (AlignedTextView) dialog.findViewById(R.id.title_tv);
			titleView.setColor(0xFF666666);
			extView = (AutoNightTextView) dialog.findViewById(R.id.ext_tv);
			extView.enableAutoNight();
			extView.setOnClickListener(this);
			extView.setTextColors(0xFF4C4C4C, 0xFF888888);
			extView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		}
		confirmView = (AutoNightTextView) dialog.findViewById(R.id.confirm_tv);
		confirmView.enableAutoNight();
		confirmView.setOnClickListener(this);
		confirmView.setTextColors(0xFF4C4C4C, 0xFF888888);
		confirmView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		closeView = (AutoNightTextView) dialog.findViewById(R.id.close_tv);
		closeView.enableAutoNight();
		closeView.setOnClickListener(this);
		closeView.setTextColors(0xFF4C4C4C, 0xFF888888);
		closeView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
	}
	
	/**
	 * @param parent
	 * @param containerView 传入null则使用默认的布局,否则加入外部传入的布局
	 * @return
	 */
	public static DialogBuilder showWithContentView(Activity parent,View containerView){
		lastInstance = new DialogBuilder();
		// Null selects the title layout. Otherwise the given view is added to content_ll, and
		// ViewGroup.addView throws if that view already has a parent.
		if(containerView == null){
			lastInstance.dialog = new SlideDialog(parent,R.layout.dialog_titlebase);
		}else {
			lastInstance.dialog = new SlideDialog(parent,R.layout.dialog_titlebase_container);
			LinearLayout contentLayout = (LinearLayout)lastInstance.dialog.findViewById(R.id.content_ll);
			lastInstance.dialog.setMarginPx(lastInstance.margin);
			contentLayout.addView(containerView);
		}
		lastInstance.dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		// Window height copies the activity content area's current height; before that view is
		// laid out, getHeight() returns 0.
		int height = parent.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
		lastInstance.dialog.applyWindowLayout(Gravity.BOTTOM,0,height,true);
		lastInstance.dialog.show();
		lastInstance.dialog.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
		lastInstance.dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		lastInstance.dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		if(containerView == null){
			lastInstance.dialog.findViewById(R.id.extgroup_ll).setBackgroundDrawable(SkinManager
					.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
			lastInstance.titleView = (AlignedTextView) lastInstance.dialog.findViewById(R.id.title_tv);
			lastInstance.titleView.setColor(0xFF666666);
			lastInstance.extView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.ext_tv);
			lastInstance.extView.enableAutoNight();
			lastInstance.extView.setOnClickListener(lastInstance);
			lastInstance.extView.setTextColors(0xFF4C4C4C, 0xFF888888);
			lastInstance.extView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		}
		lastInstance.confirmView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.confirm_tv);
		lastInstance.confirmView.enableAutoNight();
		lastInstance.confirmView.setOnClickListener(lastInstance);
		lastInstance.confirmView.setTextColors(0xFF4C4C4C, 0xFF888888);
		lastInstance.confirmView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		lastInstance.closeView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.close_tv);
		lastInstance.closeView.enableAutoNight();
		lastInstance.closeView.setOnClickListener(lastInstance);
		lastInstance.closeView.setTextColors(0xFF4C4C4C, 0xFF888888);
		lastInstance.closeView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		return lastInstance;
	}
	
	/**
	 * 底部圆角编辑框
	 * @param parent
	 * @param layoutType 0使用默认布局,否则为内容布局id
	 * @return
	 */
	public static DialogBuilder showEditDialog(Activity parent,int layoutType){
		lastInstance = new DialogBuilder();
		// 0 uses the single-field edit layout with its own title; any other value is a layout id
		// inflated into the container variant.
		if(layoutType == 0)
			lastInstance.dialog = new SlideDialog(parent,R.layout.dialog_single_text_edit);
		else{
			lastInstance.dialog = new SlideDialog(parent,R.layout.dialog_single_text_edit_container);
			LinearLayout contentLayout = (LinearLayout)lastInstance.dialog.findViewById(R.id.content_ll);
			View customView = LayoutInflater.from(parent).inflate(layoutType, null);
			contentLayout.addView(customView);
		}
		// Both edit variants get the 83 dp side margin.
		lastInstance.dialog.setMarginPx(lastInstance.margin);
		lastInstance.dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
		lastInstance.dialog.applyWindowLayout(Gravity.BOTTOM,0,WindowManager.LayoutParams.MATCH_PARENT,true);
		lastInstance.dialog.show();
		lastInstance.dialog.setBackground(DrawableFactory.getDrawable(R.drawable.bottomdlg_bg));
		lastInstance.dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		lastInstance.dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(SkinManager
				.createRoundedBackground(0, new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? 0xFF414141 : 0xFFFFFFFF)}));
		if(layoutType == 0){
			lastInstance.titleView = (AlignedTextView) lastInstance.dialog.findViewById(R.id.title_tv);
			// The title uses the fifth entry of SkinManager's day colours and align mode 2.
			lastInstance.titleView.setColor(SkinManager.getInstance().dayColors[4].iValue);
			lastInstance.titleView.setAlignMode(2);
		}
		lastInstance.confirmView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.confirm_tv);
		lastInstance.confirmView.enableAutoNight();
		lastInstance.confirmView.setOnClickListener(lastInstance);
		lastInstance.confirmView.setTextColors(0xFF4C4C4C, 0xFF888888);
		lastInstance.confirmView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		lastInstance.closeView = (AutoNightTextView) lastInstance.dialog.findViewById(R.id.close_tv);
		lastInstance.closeView.enableAutoNight();
		lastInstance.closeView.setOnClickListener(lastInstance);
		lastInstance.closeView.setTextColors(0xFF4C4C4C, 0xFF888888);
		lastInstance.closeView.setBackgroundDrawable(SkinManager.buildStateListDrawable(new Drawable[]{null, null,
				SkinManager.createRoundedBackground(0, new Object[]{Integer.valueOf(0x20000000)})}));
		// The applyAlpha argument for the border is 30 at night and 20 by day; the fill is
		// 0xFF616469 at night and white by day.
		int strokeColor = Config.ReaderSec.iNightmode ? AppUtils.applyAlpha(0xFF000000, 30) :
				AppUtils.applyAlpha(0xFF000000, 20);
		int backgroundColor = Config.ReaderSec.iNightmode ? 0xFF616469 : 0xFFFFFFFF;
		// The edit field gets a 1 px border, 3 dp corners and 6 dp inner padding on each side.
		GradientDrawable grad = new GradientDrawable();
		grad.setShape(GradientDrawable.RECTANGLE);
		grad.setStroke(1, strokeColor);
		grad.setColor(backgroundColor);
		grad.setCornerRadius(AppUtils.dpToPx(3.0F));
		lastInstance.editText = (EditText) lastInstance.dialog.findViewById(R.id.edit_entry);
		lastInstance.editText.setBackgroundDrawable(grad);
		lastInstance.editText.setPadding(AppUtils.dpToPx(6.0F), AppUtils.dpToPx(6.0F), 
				AppUtils.dpToPx(6.0F), AppUtils.dpToPx(6.0F));
		lastInstance.editText.setTextColor(Config.ReaderSec.iNightmode ?
				0xFF888888 : 0xFF4C4C4C);
		lastInstance.editText.setHintTextColor(Config.ReaderSec.iNightmode ?
				AppUtils.applyAlpha(0xFF888888, 60) : AppUtils.applyAlpha(0xFF4C4C4C, 60));
		lastInstance.editText.setHint("请输入书名");
		// Stored so that setButtons can hide it when a button is removed.
		lastInstance.dividerView = (FrameLayout) lastInstance.dialog.findViewById(R.id.ver_divider);
		return lastInstance;
	}
	
	/**
	 * 在指定的位置显示dialog
	 * @param parent
	 * @param layoutId 对话框的布局id
	 * @param top 对话框上面距离屏幕上方预留的空间,小于0时居中显示
	 * @return
	 */
	public static DialogBuilder showPositioned(Activity parent,int layoutId,int top,boolean applyDim){
		lastInstance = new DialogBuilder();
		lastInstance.dialog = new SlideDialog(parent,layoutId);
		// A top of 0 or more places the window at y = top with TOP gravity, filling the rest of
		// the content area and keeping SlideDialog's default slide-from-top animations. Example: a
		// content height of 1800 and top 200 give a 1600 px window.
		if(top >= 0){
			int parentHeight = parent.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			int height = parentHeight - top;
			lastInstance.dialog.applyWindowLayout(Gravity.TOP,top,height,applyDim);
		}else if(top < 0){
			// A negative top centres a wrap-content window with scale-and-fade animations, and
			// returns before the background and minimum height below are applied.
			lastInstance.dialog.setAnimations(R.anim.activity_scale_alpha_in, R.anim.activity_scale_alpha_out);
			int parentHeight = parent.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			lastInstance.dialog.applyWindowLayout(Gravity.CENTER, 0, height, applyDim);
			lastInstance.dialog.show();
			return lastInstance;
		}else{
			lastInstance.dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			int parentHeight = parent.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			int height = parentHeight + top;
			lastInstance.dialog.applyWindowLayout(Gravity.BOTTOM,-top,height,applyDim);
		}
		// The background is dlg_topbg passed through SkinManager.nightModeOffset, and the minimum
		// height is 150 dp.
		Drawable backGround = SkinManager.getDrawable2(SkinManager.nightModeOffset(R.drawable.dlg_topbg));
		lastInstance.dialog.setBackground(backGround);
		lastInstance.dialog.setMinHeight(AppUtils.dpToPx(150.0F));
		lastInstance.dialog.show();
		return lastInstance;
	}
	
	/**
	 * @param parent
	 * @param layoutId 内容布局id,0表示R.layout.dialog_titlebase
	 * @param applyDim 是否添加半透明背景
	 * @return
	 */
	public static DialogBuilder showBottomLayout(Activity parent,int layoutId,boolean applyDim){
		lastInstance = new DialogBuilder();
		// Same path as showDefaultDialog, but with a layout chosen by the caller.
		lastInstance.initDialog(parent, layoutId, applyDim);
		return lastInstance;
	}
	
	public DialogBuilder applyDim(){
		// Raises the backdrop from the 0x2F000000 it was created with to 0x66000000; does nothing
		// for dialogs built without a backdrop.
		dialog.dimBackground();
		return lastInstance;
	}
	
	public DialogBuilder setButtonGroupColor(int iColor){
		((GradientDrawable)dialog.findViewById(R.id.btngroup_ll).getBackground()).setColor(iColor);
		return lastInstance;
	}
	
	/**
	 * 修改容器的上下内边距,左右内边距置为0
	 * @param top 上内边距,-1:表示不变
	 * @param bottom 下内边距
	 * @return
	 */
	public DialogBuilder setContentPadding(int top,int bottom){
		// Works on the first child of android.R.id.content, which stays the outer layout even
		// after setRootBackground. Example: setContentPadding(-1, 40) keeps the top padding, sets
		// the bottom to 40 and the sides to 0.
		FrameLayout content = (FrameLayout) dialog.getWindow()
				.getDecorView().findViewById(android.R.id.content);
		View container = content.getChildAt(0);
		int topPadding = top == -1 ? container.getPaddingTop() : top;
		container.setPadding(0, topPadding, 0, bottom);
		return lastInstance;
	}
	
	
	public DialogBuilder setCallback(ResultCallback callback){
		this.callback = callback;
		return lastInstance;
	}
	
	public DialogBuilder setTitle(String title){
		// Does nothing when titleView is null, which is the case except for the plain title
		// layouts.
		if(titleView != null)
			titleView.setContent(title);
		return lastInstance;
	}
	
	/**
	 * @param confirm 为空则隐藏确认按钮
	 * @param cancel 为空则隐藏取消按钮
	 * @param extButton 扩展按钮的文字
	 * @return
	 */
	public DialogBuilder setButtons(String confirm,String cancel,String... extButton){
		// Starts from two visible buttons and counts down. Example: confirm "OK" with a null
		// cancel hides close's parent group and the divider, leaving a count of 1. When both are
		// empty the count reaches 0 and the side margin resets to SlideDialog's 15 dp default.
		int buttonCount = 2;
		if(confirm == null || confirm.length() <= 0){
			((View)confirmView.getParent()).setVisibility(View.GONE);
			if(dividerView != null)
				dividerView.setVisibility(View.GONE);
			--buttonCount;
		}else
			confirmView.setText(confirm);
		if(cancel == null || cancel.length() <= 0){
			((View)closeView.getParent()).setVisibility(View.GONE);
			if(dividerView != null)
				dividerView.setVisibility(View.GONE);
			--buttonCount;
		}else 
			closeView.setText(cancel);
		if(buttonCount <= 0)
			dialog.setMarginPx(-1);
		// Only the first extra label is used, and only where extView exists; extgroup_ll is then
		// made visible.
		if(extButton.length > 0 && extView != null){
			extView.setText(extButton[0]);
			dialog.findViewById(R.id.extgroup_ll).setVisibility(View.VISIBLE);
		}
		return lastInstance;
	}
	
	public DialogBuilder setFullscreen(boolean fullscreen){
		// Passing false leaves the window flags as they are rather than clearing FLAG_FULLSCREEN.
		if(fullscreen)
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return lastInstance;
	}
	
	public SlideDialog getDialog(){
		return dialog;
	}
	
	public DialogBuilder setCloseButtonPadding(int hor){
		// Sets close's day text colour to -1 (white) and its night colour to hor, then paints the
		// close group 0xFFEE423A. The cast has the same GradientDrawable requirement as
		// setButtonGroupColor.
		closeView.setTextColors(-1, hor);
		((GradientDrawable)dialog.findViewById(R.id.btnclosegroup_ll).getBackground()).setColor(0xFFEE423A);
		return lastInstance;
	}
	
	public DialogBuilder setConfirmPadding(int hor,int ver){
		// Passes hor and ver as confirm's day and night text colours, then paints the button group
		// 0xFFEE423A.
		confirmView.setTextColors(hor, ver);
		setButtonGroupColor(0xFFEE423A);
		return lastInstance;
	}
	
	/**
	 * Day and night text colours of the confirm button, on its usual background.
	 */
	public DialogBuilder setButtonColors(int dayColor,int nightColor){
		confirmView.setTextColors(dayColor, nightColor);
		return lastInstance;
	}
	
	/**
	 * A plain colour behind the dialog's content.
	 */
	public DialogBuilder setBackgroundColor(int color){
		dialog.setBackground(new ColorDrawable(color));
		return lastInstance;
	}
	
	/**
	 * Window width and height (a size in pixels or a WindowManager.LayoutParams constant); 0
	 * keeps the current value.
	 */
	public DialogBuilder setLayoutSize(int width,int height){
		// Example: setLayoutSize(0, 600) keeps the width and sets the height to 600 px.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		if(width != 0)
			lp.width = width;
		if(height != 0)
			lp.height = height;
		dialog.getWindow().setAttributes(lp);
		return lastInstance;
	}
	
	public DialogBuilder setDialogCancelable(boolean cancel){
		// Controls whether the back key and taps outside the content may dismiss the SlideDialog.
		dialog.setDismissible(cancel);
		return lastInstance;
	}
	
	/**
	 * 点击按钮时关闭对话框
	 * @return
	 */
	public DialogBuilder enableDismissOnClick(){
		dismissOnClick = true;
		return lastInstance;
	}

	@Override
	public void onClick(View view) {
		// The dismissal starts first. The callback task is posted on the tapped view 200 ms later
		// when dismissing, and at once otherwise; nothing is posted when no callback is set.
		if(dismissOnClick)
			dialog.dismissAnimated();
		if((view == confirmView || view == closeView || view == extView) && callback != null)
			view.postDelayed(new ButtonClickTask(this,view), 
					dismissOnClick ? 200 : 0);
	}
}
