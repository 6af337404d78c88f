/*
 * Scales the view about its centre from 1 to 0.1 and fades it from 1 to 0.3, while moving that
 * centre to the parent's top right corner, speeding up as it goes. The framework calls initialize
 * before the first frame, and initialize measures the offsets that applyTransformation scales by
 * time.
 */
package com.fenneLin.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flies a book cover from its place up to the top right corner of its parent (where the title
 * bar's shelf button is), shrinking and fading it on the way.
 */
public class FlyToShelfAnimation extends Animation {
	private final View view;
	private float deltaX;
	private float deltaY;
	private int width;
	private int height;

	public FlyToShelfAnimation(View view) {
		this.view = view;
		setInterpolator(new AccelerateInterpolator());
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		this.width = width;
		this.height = height;
		// E.g. parentWidth 1080, left 100, width 200: deltaX is 880 and takes the centre from x
		// 200 to 1080; deltaY likewise takes it to y 0.
		deltaX = parentWidth - view.getLeft() - width / 2f;
		deltaY = -view.getTop() - height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float scale = 1f - 0.9f * interpolatedTime;
		t.getMatrix().setScale(scale, scale, width / 2f, height / 2f);
		t.getMatrix().postTranslate(deltaX * interpolatedTime, deltaY * interpolatedTime);
		t.setAlpha(1f - 0.7f * interpolatedTime);
	}
}
