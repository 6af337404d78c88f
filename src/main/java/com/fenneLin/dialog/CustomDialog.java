/*
 * Wraps one inflated layout in a title-less dialog that closes on an outside tap and animates its
 * content on show and dismiss. When an exit animation is set, dismiss only starts it, and
 * DialogExitListener later calls dismissNow to close the window. The closing flag marks that
 * interval. Placement comes from setGravityAndOffset and initLayout.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Dialog showing one layout, placed where the caller says, whose content slides in and out with
 * the given animations.
 */
public class CustomDialog extends Dialog {
	private final View contentView;
	private int enterAnim;
	private int exitAnim;
	private boolean closing;

	public CustomDialog(Activity activity, int layoutId) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		contentView = LayoutInflater.from(activity).inflate(layoutId, null);
		setContentView(contentView);
		setCanceledOnTouchOutside(true);
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * These are animation resource ids; 0 means no animation in that direction.
	 */
	public void setAnimations(int enter, int exit) {
		enterAnim = enter;
		exitAnim = exit;
	}

	/** Window gravity and offset; fullWidth makes the window as wide as the screen. */
	public void setGravityAndOffset(int gravity, int x, int y, boolean fullWidth) {
		Window window = getWindow();
		window.setGravity(gravity);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = x;
		lp.y = y;
		if (fullWidth)
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}

	/** After show: the window spans the screen width and its content wraps its height. */
	public void initLayout() {
		Window window = getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void setWindowBackground(Drawable background) {
		getWindow().setBackgroundDrawable(background);
	}

	@Override
	public void show() {
		super.show();
		// A new show clears closing, so the next dismiss animates again.
		closing = false;
		if (enterAnim != 0)
			contentView.startAnimation(AnimationUtils.loadAnimation(getContext(), enterAnim));
	}

	/** Plays the exit animation first, when there is one. */
	@Override
	public void dismiss() {
		// The dialog closes at once when there is no exit animation, when one is already playing
		// (a second dismiss), or when the dialog is not shown.
		if (exitAnim == 0 || closing || !isShowing()) {
			super.dismiss();
			return;
		}
		closing = true;
		Animation out = AnimationUtils.loadAnimation(getContext(), exitAnim);
		out.setAnimationListener(new DialogExitListener(this));
		contentView.startAnimation(out);
	}

	/**
	 * Calls Dialog.dismiss directly and skips the animation step of the override;
	 * DialogExitListener calls it when the exit animation ends.
	 */
	final void dismissNow() {
		super.dismiss();
	}
}
