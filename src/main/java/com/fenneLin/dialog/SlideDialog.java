/*
 * Wraps a layout in a Dialog that slides in and out, optionally over a translucent backdrop. The
 * constructor inflates the layout and picks slide-from-top animations. setAnimations must come
 * before applyWindowLayout, which loads the animations, sizes and places the window, captures the
 * layout's root as contentView and adds the backdrop; show() follows. Most later calls act on that
 * captured contentView. onAttachedToWindow plays the enter animation, while dismissAnimated,
 * reached from the back key, outside taps or callers, plays the exit animation and posts a
 * DismissTask after its duration.
 */
package com.fenneLin.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.aerfa.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.StatusBarUtil;

/**
 * 从上到下滑出的Dialog
 */
public final class SlideDialog extends Dialog{
	private int contentLayoutId;
	private ViewGroup backdropLayout;
	/**
	 * The root of the inflated layout, captured by applyWindowLayout and replaced by root_ll_ex in
	 * setRootBackground; null before applyWindowLayout runs.
	 */
	private ViewGroup contentView;
	/**
	 * The current background. Its padding is tracked so that a later background swap can subtract
	 * it and keep the layout's own padding.
	 */
	private Drawable backgroundDrawable;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Reused by onTouchEvent to hold the content's bounds on screen.
     */
    private Rect touchRect;
    private boolean cancelable;//点击外部和返回按钮是否可以隐藏
    private int marginPx;//dialog容器左右留白
    /**
     * Default to sliding from the top; setAnimations overrides them, and only before
     * applyWindowLayout reads them.
     */
    private int enterAnimRes,exitAnimRes;
    
    public SlideDialog(Context context,int layoutId) {
        super(context, R.style.customdlg_style_nobg);
        touchRect = new Rect();
        cancelable = true;
        marginPx = AppUtils.dpToPx(15.0F);
        contentLayoutId = layoutId;
        setContentView(contentLayoutId);
        enterAnimRes = R.anim.translate_in_from_top;
        exitAnimRes = R.anim.translate_out_to_top;
        // Outside taps are left to onTouchEvent, which checks cancelable and animates the
        // dismissal.
        setCanceledOnTouchOutside(false);
        Window dlgWindow = getWindow();
        // Status-bar styling follows the night-mode setting at construction time.
        StatusBarUtil.setNightMode(Config.ReaderSec.iNightmode, dlgWindow);
        if(Build.VERSION.SDK_INT >= 11){
            dlgWindow.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        dlgWindow.setWindowAnimations(R.style.topdlg_showanim);
    }
    
    /**
     * @return Dialog的内容布局
     */
    public View getContentView(){
    	return contentView;
    }
    
    /**
     * 设置Dialog容器左右留白
     * @param margin 小于0时使用默认15dp
     */
    public void setMarginPx(int margin){
    	// Example: setMarginPx(-1) restores 15 dp, while setMarginPx(0) means no margin.
    	if(margin < 0)
    		marginPx = AppUtils.dpToPx(15.0F);
    	else
    		marginPx = margin;
    }
    
    /**
     * 设置Dialog进出动画,需在applyWindowLayout之前调用
     * @param enterRes 进入动画
     * @param exitRes 退出动画
     */
    public void setAnimations(int enterRes,int exitRes){
    	enterAnimRes = enterRes;
        exitAnimRes = exitRes;
    }
    
    /**
     * 设置布局参数
     * @param gravity dialog布局的gravity
     * @param yOffset y偏移
     * @param height 布局高度
     * @param withBackdrop true 添加半透明的backdrop layout
     */
    public void applyWindowLayout(int gravity,int yOffset,int height,boolean withBackdrop){
    	// Animations are loaded here, so setAnimations calls made afterwards do not change the
    	// ones already loaded.
    	showAnimation = AnimationUtils.loadAnimation(getContext(), enterAnimRes);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), exitAnimRes);
        Window dlgWindow = getWindow();
        WindowManager.LayoutParams lp = dlgWindow.getAttributes();
        AppUtils.setTranslucentStatus(lp);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        lp.gravity = gravity;
        lp.x = 0;
        lp.y = yOffset;
        dlgWindow.setAttributes(lp);
        ViewGroup decorView = (ViewGroup)getWindow().getDecorView();
        ViewGroup content = (ViewGroup)decorView.findViewById(android.R.id.content);
        contentView = (ViewGroup)content.getChildAt(0);
        contentView.setTag(this);
        // Android's setBackgroundDrawable replaces the view's padding with the drawable's, so the
        // layout's padding is saved and added back. Example: a padding of 10 and a drawable
        // padding of 8 end as 18.
        if(backgroundDrawable != null){
        	int left = contentView.getPaddingLeft();
            int right = contentView.getPaddingRight();
            int top = contentView.getPaddingTop();
            int bottom = contentView.getPaddingBottom();
            contentView.setBackgroundDrawable(backgroundDrawable);
            contentView.setPadding(left+contentView.getPaddingLeft(), top+contentView.getPaddingTop(),
            		right+contentView.getPaddingRight(), bottom+contentView.getPaddingBottom());
        }
        // BOTTOM gravity also pins the content to the bottom of its parent frame.
        if(gravity == Gravity.BOTTOM){
	        FrameLayout.LayoutParams flpLp = (FrameLayout.LayoutParams)contentView.getLayoutParams();
	        flpLp.gravity = Gravity.BOTTOM;
        }
        // The backdrop goes in at index 0 of the decor view so that it draws behind the content.
        if(withBackdrop){
        	backdropLayout = new RelativeLayout(getContext());
	        backdropLayout.setBackgroundColor(withBackdrop ? 0x2F000000 : Color.TRANSPARENT);
	        decorView.addView(backdropLayout,0);
        }
    }
    
    /**
     * 设置dialog容器的背景
     * @param background dialog容器的背景
     */
    public void setBackground(Drawable background){
		// Does nothing before applyWindowLayout; setBackgroundRes supplies a background for that
		// call instead.
		if(contentView != null){
			//减去旧背景自带的padding
			Rect padding = new Rect();
			if(backgroundDrawable != null)
				backgroundDrawable.getPadding(padding);
			// Example: a padding of 18 with an old drawable padding of 8 leaves 10, and a new
			// drawable with padding 4 then gives 14.
			int left = contentView.getPaddingLeft() - padding.left;
	        int right = contentView.getPaddingRight() - padding.right;
	        int top = contentView.getPaddingTop() - padding.top;
	        int bottom = contentView.getPaddingBottom() - padding.bottom;
	        backgroundDrawable = background;
	        contentView.setBackgroundDrawable(backgroundDrawable);
	        contentView.setPadding(left+contentView.getPaddingLeft(), top+contentView.getPaddingTop(),
            		right+contentView.getPaddingRight(), bottom+contentView.getPaddingBottom());
		}
    }
    
    /**
     * 对话框弹出的时候调用一次,使EditText自动弹出或隐藏键盘
     * @param inputView EditText
     * @param show true 弹出键盘,false 隐藏键盘
     */
    public void focusInput(final EditText inputView, final boolean show){
    	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    	if(imm == null) return;
		// On API 19 and up, each call adds another global layout listener to the decor view.
		if(Build.VERSION.SDK_INT >= 19){
			View decorView = getWindow().getDecorView();
			final View contentView = ((FrameLayout)decorView.findViewById(android.R.id.content)).getChildAt(0);
			decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ContentLayoutListener(this,decorView,contentView));
		}
		if(show){
			// The caret moves to the end of the text and the keyboard is requested after 100 ms;
			// hiding happens at once.
			inputView.setSelection(inputView.length());
			inputView.postDelayed(new ShowSoftInputTask(this,imm,inputView), 100);
		}
		else{
			imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
		}
    }
    
    public void setDismissible(boolean cancel){
    	cancelable = cancel;
    }
    
    public View getBackdropLayout(){return backdropLayout;}
    
    public void setMinHeight(int height){
    	contentView.setMinimumHeight(height);
    }
    
    public void setRootBackground(Drawable background){
		if(contentView != null){
			// contentView is redirected to root_ll_ex, which the layout must contain. From then
			// on, min height, expandWidth, touch bounds and dismissal act on that view.
			contentView = (ViewGroup) contentView.findViewById(R.id.root_ll_ex);
			Rect padding = new Rect();
			if(backgroundDrawable != null)
				backgroundDrawable.getPadding(padding);
			int left = contentView.getPaddingLeft() - padding.left;
	        int right = contentView.getPaddingRight() - padding.right;
	        int top = contentView.getPaddingTop() - padding.top;
	        int bottom = contentView.getPaddingBottom() - padding.bottom;
	        backgroundDrawable = background;
	        contentView.setBackgroundDrawable(backgroundDrawable);
	        contentView.setPadding(left+contentView.getPaddingLeft(), top+contentView.getPaddingTop(),
            		right+contentView.getPaddingRight(), bottom+contentView.getPaddingBottom());
		}
    }
    
    /**
     * Shortens the window from below by offset pixels, so it ends above the caller's bottom bar.
     * Follows applyWindowLayout with a fixed height.
     */
    public void setBottomOffset(int offset){
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	// MATCH_PARENT and WRAP_CONTENT are negative and left alone. Example: a height of 1600
    	// with offset 120 gives 1480, and an offset of 2000 clamps to 0.
    	if(lp.height > 0){
    		lp.height = Math.max(0, lp.height - offset);
    		getWindow().setAttributes(lp);
    	}
    }
    
    /**
     * Lets the content fill the window's whole width. Follows applyWindowLayout.
     */
    public void expandWidth(){
    	// Throws a NullPointerException if called before applyWindowLayout, since contentView is
    	// still null.
    	ViewGroup.LayoutParams lp = contentView.getLayoutParams();
    	lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
    	contentView.setLayoutParams(lp);
    }
    
    /**
     * Slides the image header (img_bg_rl) in from where its layout puts it, over 300 ms, as the
     * dialog shows. Layouts without a header are left as they are.
     */
    public void playShowAnimation(){
    	View header = findViewById(R.id.img_bg_rl);
    	if(header != null){
    		ObjectAnimator animator = ObjectAnimator.ofFloat(header, "translationY",
    				header.getTranslationY(), 0.0F).setDuration(300L);
    		animator.setInterpolator(new DecelerateInterpolator());
    		animator.start();
    	}
    }
    
    public void dimBackground(){
    	// Darkens the backdrop to 0x66000000; does nothing when there is no backdrop.
    	if(backdropLayout != null)
    		backdropLayout.setBackgroundColor(0x66000000);
    }
    
    /**
     * 需要背景图的情况，设置由外部传进的背景图片
     * @param res
     */
    public void setBackgroundRes(int res){
    	// Only stores the drawable; applyWindowLayout applies it if this call comes first.
    	backgroundDrawable = MyApplication.getInstance().getResources().getDrawable(res);
    }
    
    /**
     * 执行dialog退出滑动动画
     */
    public void dismissAnimated() {
    	// A backdrop that is already gone means a dismissal has started, so a repeat call cancels
    	// the dialog at once.
    	if(backdropLayout != null && backdropLayout.getVisibility() == View.GONE){
    		super.cancel();
    	}else if(contentView.getAnimation() != null && !contentView.getAnimation().hasEnded()){
    		return;
    	}else{
    		View imgBgView = findViewById(R.id.img_bg_rl);
    		if(imgBgView != null)
    			imgBgView.setVisibility(View.GONE);
    		View closeView = findViewById(R.id.close_iv_ex);
    		if(closeView != null)
    			closeView.setVisibility(View.GONE);
    		if(backdropLayout != null){
    			backdropLayout.setVisibility(View.GONE);
	    		backdropLayout.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_fade_out_anim));
    		}
    		// The content is hidden and plays hideAnimation, and DismissTask is posted to run
    		// after that animation's duration.
    		contentView.setVisibility(View.GONE);
    		contentView.startAnimation(hideAnimation);
    		contentView.postDelayed(new DismissTask(this), hideAnimation.getDuration());
    	}
    }
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Animations attached here start when the window first draws; showAnimation comes from
        // applyWindowLayout.
        if(backdropLayout != null)
        	backdropLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dlg_fade_in_anim));
        contentView.setAnimation(showAnimation);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When not cancelable, every key is reported as unhandled and the superclass is skipped.
        if (!cancelable) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	dismissAnimated();
        	return true;
        }else
        	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cancelable) {
        	// Only the press-down event decides. The rectangle keeps the content's local
        	// horizontal range and spans its height from its top on screen. Example: content at y
        	// 1200 and 600 high covers 1200 to 1800, so a press at y 900 dismisses.
        	if(event.getAction() == MotionEvent.ACTION_DOWN){
	        	contentView.getDrawingRect(touchRect);
	        	int []location = new int[2];
	        	contentView.getLocationOnScreen(location);
	        	touchRect.offset(0, location[1]);
	        	if(!touchRect.contains((int)event.getRawX(), (int)event.getRawY())){
	        		dismissAnimated();
	        		return true;
	        	}
        	}
        }
        return super.onTouchEvent(event);
    }
}
