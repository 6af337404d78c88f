/*
 * Draws four squares in a row, lit one after another, and keeps itself animating. Each onDraw
 * posts frameRunnable again after 16 ms while the view is visible and attached, and
 * updateAnimation moves the frame counter that onDraw reads. One cycle is 48 frames, 12 for each
 * square, and detaching from the window cancels the pending post.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.fenneLin.theme.SkinManager;

/**
 * A loading indicator in the skin's theme colour: four small squares in a row light up one after
 * the other, each easing in from faint to full over a step of the cycle.
 */
public class WindowsLoad extends View {
	private static final int COUNT = 4;
	private static final int FRAMES_PER_STEP = 12;
	private static final long FRAME_DELAY = 16L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Interpolator interpolator = new QuadraticInterpolator(this);
	private final Runnable frameRunnable = new WindowsLoadRunnable(this);
	private int frame;

	public WindowsLoad(Context context) {
		super(context);
		paint.setColor(SkinManager.getInstance().dayColors[4].iValue);
	}

	public WindowsLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(SkinManager.getInstance().dayColors[4].iValue);
	}

	/** Moves the animation on by one frame. */
	final void updateAnimation() {
		// Wraps at 48, so frame 47 goes back to 0 and the first square starts over.
		frame = (frame + 1) % (COUNT * FRAMES_PER_STEP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each square sits in a slot twice its side. For a 160 × 40 view, size = min(40, 160 / 8)
		// = 20, so the lefts are 10, 50, 90 and 130.
		int size = Math.min(getHeight(), getWidth() / (COUNT * 2));
		int lit = frame / FRAMES_PER_STEP;
		float progress = interpolator.getInterpolation((frame % FRAMES_PER_STEP) / (float) FRAMES_PER_STEP);
		int baseAlpha = paint.getAlpha();
		for (int i = 0; i < COUNT; i++) {
			// Squares before the lit one stay full and squares after it stay at 0.2. At frame 30,
			// lit is 2 and the fraction 6/12 = 0.5 goes through the interpolator. The max below
			// floors every level at 0.2.
			float level = i == lit ? progress : (i < lit ? 1f : 0.2f);
			paint.setAlpha((int) (baseAlpha * Math.max(0.2f, level)));
			float left = i * size * 2 + size / 2f;
			float top = (getHeight() - size) / 2f;
			canvas.drawRect(left, top, left + size, top + size, paint);
		}
		// Restored here, or the next frame would scale the already reduced alpha down again.
		paint.setAlpha(baseAlpha);
		if (getVisibility() == VISIBLE && getWindowToken() != null) {
			// Removing first keeps a single pending post however often onDraw runs.
			removeCallbacks(frameRunnable);
			postDelayed(frameRunnable, FRAME_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(frameRunnable);
	}
}
