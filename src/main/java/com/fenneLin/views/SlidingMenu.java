/*
 * Lays out a menu view under a content view and slides the content sideways by a translation of
 * offset pixels. The menu is shown only while offset is above zero. Opening and closing go through
 * slideTo, which either jumps or starts a Scroller and posts SlidingMenuAnimator, whose run calls
 * stepSlide every frame until the scroll ends. onInterceptTouchEvent and onTouchEvent share the
 * down point, the velocity tracker and the dragging flags; a drag moves offset directly, and
 * lifting the finger hands over to slideTo. report tells the open or close listeners once per
 * change, comparing menuShowing and offset with the state last told.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu behind the screen's content. The content slides aside to show the menu, by a drag or a
 * fling or by a(true), and slides back by a drag, a fling, b(true) or a tap on the part of the
 * content still in view (behindOffset pixels wide).
 * Mode, a(int): 0 the menu is on the left, 1 on the right.
 * Touch modes, c(int) while closed and d(int) while open: 0 a drag from the edge only, 1 a drag
 * anywhere, 2 no drag.
 */
public class SlidingMenu extends ViewGroup {
	private static final int MODE_LEFT = 0;
	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	/** Duration of a slide over the whole width of the menu. */
	private static final int FULL_SLIDE_MS = 300;

	private View behindView;
	private View aboveView;
	private int mode = MODE_LEFT;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private Drawable shadow;
	private int shadowWidth;
	private boolean fadeEnabled;
	private float fadeDegree;
	private final Paint fadePaint = new Paint();

	/** How far the content is moved aside: 0 closed, the menu's width open. */
	private int offset;
	/** The state the menu is in, or is sliding to. */
	private boolean menuShowing;
	/** The state the listeners were last told of. */
	private boolean reportedOpen;
	private final List<OnOpenListener> openListeners = new ArrayList<OnOpenListener>();
	private final List<OnCloseListener> closeListeners = new ArrayList<OnCloseListener>();

	/**
	 * Drives animated slides; its current x is the offset, and onLayout checks isFinished to know
	 * whether a slide is under way.
	 */
	private final Scroller scroller;
	private final SlidingMenuAnimator animator = new SlidingMenuAnimator(this);
	/**
	 * Pixels a finger must move before a drag or a scroll is told apart from a tap.
	 */
	private final int touchSlop;
	private final int minFlingVelocity;
	/**
	 * Width of the edge band where a drag may start in margin mode: 48 dp, which is 144 pixels at
	 * density 3.
	 */
	private final int edgeMargin;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	/**
	 * Set once a gesture was judged not to be a drag, so later moves of the same gesture are not
	 * checked again.
	 */
	private boolean unableToDrag;

	public SlidingMenu(Context context) {
		super(context);
		scroller = new Scroller(context, new DecelerateInterpolator());
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Flings faster than 400 dp per second decide the side by their direction alone; at
		// density 2 that is 800 pixels per second.
		minFlingVelocity = (int) (400 * density);
		edgeMargin = (int) (48 * density);
	}

	/** The screen's content, which slides. */
	public void setContent(View view) {
		if (aboveView != null)
			removeView(aboveView);
		aboveView = view;
		// Added last, so the content draws over the menu.
		addView(view);
	}

	/** The menu, under the content. */
	public void setMenu(View view) {
		if (behindView != null)
			removeView(behindView);
		behindView = view;
		// Index 0 keeps the menu under the content, whatever order the two setters are called in.
		addView(view, 0);
		// A new menu takes the visibility that matches the current offset.
		applyOffset();
	}

	/** Sets the side of the menu: 0 left, 1 right. */
	public void a(int mode) {
		this.mode = mode;
		requestLayout();
	}

	/** Width of the content that stays in view while the menu is open, in pixels. */
	public void b(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	/** Touch mode while the menu is closed. */
	public void c(int touchMode) {
		touchModeAbove = touchMode;
	}

	/** Touch mode while the menu is open. */
	public void d(int touchMode) {
		touchModeBehind = touchMode;
	}

	/** The shadow drawn along the edge of the content. */
	public void e(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	/** Width of the shadow, in pixels. */
	public void f(int width) {
		shadowWidth = width;
		invalidate();
	}

	/** Whether the menu is darkened while it is not fully open. */
	public void c(boolean enabled) {
		fadeEnabled = enabled;
		invalidate();
	}

	/** How dark the closed menu is (0 to 1); it brightens as it opens. */
	public void a(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** Shows the content at once, the menu closed. */
	public void a() {
		slideTo(false, false);
	}

	/** Opens the menu, sliding when animate is set. */
	public void a(boolean animate) {
		slideTo(true, animate);
	}

	/** Closes the menu, sliding when animate is set. */
	public void b(boolean animate) {
		slideTo(false, animate);
	}

	/** True while the menu is open or opening. */
	public boolean c() {
		return menuShowing;
	}

	public void a(OnOpenListener listener) {
		openListeners.add(listener);
	}

	public void a(OnCloseListener listener) {
		closeListeners.add(listener);
	}

	/**
	 * Open offset: the full width less the strip of content that stays in view. It is 0 before the
	 * first layout, while the width is 0.
	 */
	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void slideTo(boolean open, boolean animate) {
		// The target state is set first, so stepSlide and onLayout settle on it even if the slide
		// is cut short.
		menuShowing = open;
		// Stops the frames of any slide under way; the new slide starts from the current offset.
		removeCallbacks(animator);
		int target = open ? menuWidth() : 0;
		int dx = target - offset;
		if (!animate || getWidth() == 0 || dx == 0) {
			// Before the first layout the width is unknown; onLayout puts the content in place.
			scroller.forceFinished(true);
			setOffset(target);
			report();
			return;
		}
		// Duration is in proportion to the distance: closing from 400 in an 800-pixel menu takes
		// 300 * 400 / 800 = 150 ms. Short slides get at least 50 ms.
		int duration = Math.max(50, FULL_SLIDE_MS * Math.abs(dx) / Math.max(1, menuWidth()));
		scroller.startScroll(offset, 0, dx, 0, duration);
		post(animator);
	}

	/** Moves the slide one frame on; at its end the listeners are told. */
	void stepSlide() {
		// computeScrollOffset is false once the scroll is over. Then, and on the last frame, the
		// offset snaps to the target, which also covers a width change during the slide.
		if (scroller.computeScrollOffset()) {
			setOffset(scroller.getCurrX());
			if (!scroller.isFinished()) {
				// About 60 frames a second.
				postDelayed(animator, 16);
				return;
			}
		}
		setOffset(menuShowing ? menuWidth() : 0);
		report();
	}

	private void report() {
		// Open is told only once the content reaches the full width, and at most once until a
		// close is told. offset > 0 keeps it from firing while the width is still 0.
		if (menuShowing && !reportedOpen && offset > 0 && offset >= menuWidth()) {
			reportedOpen = true;
			// Listeners are copied first, so one may add or remove listeners while being told.
			for (OnOpenListener l : new ArrayList<OnOpenListener>(openListeners))
				l.onOpen();
		} else if (!menuShowing && reportedOpen && offset == 0) {
			reportedOpen = false;
			for (OnCloseListener l : new ArrayList<OnCloseListener>(closeListeners))
				l.onClose();
		}
	}

	private void setOffset(int value) {
		// Clamped to 0..menuWidth, so drags and scroller values beyond the ends stop at them.
		offset = Math.max(0, Math.min(value, menuWidth()));
		applyOffset();
	}

	private void applyOffset() {
		if (aboveView != null)
			aboveView.setTranslationX(mode == MODE_LEFT ? offset : -offset);
		if (behindView != null)
			behindView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) takes the size the parent offers, and 0 when the spec is
		// unspecified.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (behindView != null)
			behindView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
		if (aboveView != null)
			aboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		int h = b - t;
		int menuW = Math.max(0, w - behindOffset);
		if (behindView != null) {
			if (mode == MODE_LEFT)
				behindView.layout(0, 0, menuW, h);
			else
				behindView.layout(w - menuW, 0, w, h);
		}
		if (aboveView != null)
			aboveView.layout(0, 0, w, h);
		// Outside a slide or drag, a new size snaps the content to its open or closed place, which
		// gives the open offset its real value once the width is known. During a slide or drag,
		// the Scroller or the finger stays in charge.
		if (scroller.isFinished() && !dragging) {
			offset = menuShowing ? menuW : 0;
			applyOffset();
			// Also tells listeners of an open state set before the first layout, which slideTo
			// could not report.
			report();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset <= 0)
			return;
		int w = getWidth();
		int h = getHeight();
		// x of the content's edge next to the menu.
		int edge = mode == MODE_LEFT ? offset : w - offset;
		if (fadeEnabled && fadeDegree > 0) {
			// Darkness falls off as the menu opens: with fadeDegree 0.5 and offset at a quarter of
			// the menu width, alpha is 0.5 * 255 * 0.75 = 95 after truncation. It reaches 0 when
			// the menu is fully open.
			int alpha = (int) (fadeDegree * 255 * (1f - offset / (float) Math.max(1, menuWidth())));
			if (alpha > 0) {
				fadePaint.setColor(Color.argb(alpha, 0, 0, 0));
				// Only the uncovered strip of the menu, between the screen side and the content's
				// edge, is darkened.
				canvas.drawRect(mode == MODE_LEFT ? 0 : edge, 0, mode == MODE_LEFT ? edge : w, h, fadePaint);
			}
		}
		if (shadow != null && shadowWidth > 0) {
			// The shadow lies on the menu's side of the edge, so it falls over the menu.
			if (mode == MODE_LEFT)
				shadow.setBounds(edge - shadowWidth, 0, edge, h);
			else
				shadow.setBounds(edge, 0, edge + shadowWidth, h);
			shadow.draw(canvas);
		}
	}

	// x lies on the part of the content in view
	private boolean onContent(float x) {
		return mode == MODE_LEFT ? x >= offset : x <= getWidth() - offset;
	}

	private boolean canDrag(float dx) {
		// Opening is a rightward move for a left menu and a leftward one for a right menu.
		boolean towardsOpen = mode == MODE_LEFT ? dx > 0 : dx < 0;
		// Fully closed: only a move towards open may drag, and the touch mode decides where it may
		// begin. Any other mode value, such as 2, never drags.
		if (!menuShowing && offset == 0) {
			if (!towardsOpen)
				return false;
			if (touchModeAbove == TOUCHMODE_FULLSCREEN)
				return true;
			if (touchModeAbove == TOUCHMODE_MARGIN)
				return mode == MODE_LEFT ? downX <= edgeMargin : downX >= getWidth() - edgeMargin;
			return false;
		}
		// Open or moving: only a move towards closed drags, and it must start on the content in
		// view, or anywhere in fullscreen mode.
		if (towardsOpen)
			return false;
		return onContent(downX) || touchModeBehind == TOUCHMODE_FULLSCREEN;
	}

	private void startTouch(MotionEvent ev) {
		downX = lastX = ev.getX();
		downY = ev.getY();
		dragging = false;
		unableToDrag = false;
		// One tracker serves a whole gesture and is recycled in endTouch.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		else
			velocityTracker.clear();
		velocityTracker.addMovement(ev);
	}

	private void endTouch() {
		dragging = false;
		unableToDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private boolean checkDragStart(MotionEvent ev) {
		if (dragging)
			return true;
		if (unableToDrag)
			return false;
		float x = ev.getX();
		float adx = Math.abs(x - downX);
		float ady = Math.abs(ev.getY() - downY);
		// A drag needs more than touchSlop of horizontal travel and more horizontal than vertical
		// movement. A vertical move past the slop gives the gesture up to the children.
		if (adx > touchSlop && adx > ady) {
			if (canDrag(x - downX)) {
				dragging = true;
				// Measuring from here keeps the touch slop out of the offset, so the content does
				// not jump by touchSlop pixels.
				lastX = x;
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			// A horizontal move that canDrag refuses also gives up the gesture for good.
			unableToDrag = true;
		} else if (ady > touchSlop) {
			unableToDrag = true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// With the menu open, a touch on the content in view is the menu's: it closes it.
			return menuShowing && offset > 0 && onContent(downX);
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker != null)
				velocityTracker.addMovement(ev);
			// Once dragging begins, true takes the rest of the gesture from the child, which gets
			// a cancel.
			return checkDragStart(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ends the gesture when no drag took it; a drag gets its up event in onTouchEvent.
			if (!dragging)
				endTouch();
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Also reached when no child took the down event; true claims the gesture for this
			// view.
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (velocityTracker != null)
				velocityTracker.addMovement(ev);
			if (!dragging)
				checkDragStart(ev);
			if (dragging) {
				float x = ev.getX();
				// Applies only the whole pixels moved since the last event, mirrored for a right
				// menu.
				int d = (int) (x - lastX);
				lastX = x;
				setOffset(offset + (mode == MODE_LEFT ? d : -d));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.addMovement(ev);
				// Pixels per second.
				velocityTracker.computeCurrentVelocity(1000);
				float v = velocityTracker.getXVelocity();
				// Flipped so that positive always means towards open.
				if (mode != MODE_LEFT)
					v = -v;
				// A fast fling chooses by direction and a slow release by position: with an
				// 800-pixel menu, letting go at 401 opens and at 400 closes.
				boolean open = Math.abs(v) > minFlingVelocity ? v > 0 : offset > menuWidth() / 2;
				slideTo(open, true);
			} else if (menuShowing && onContent(downX) && onContent(ev.getX())) {
				b(true);
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				slideTo(offset > menuWidth() / 2, true);
			endTouch();
			return true;
		default:
			return true;
		}
	}
}
