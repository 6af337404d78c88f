/*
 * Checkbox drawn as a switch. thumbPos, from 0 to 1, is the single value behind both the track
 * colour and the thumb's place. A checked-state change after layout schedules a frame task, and
 * slideStep then steps thumbPos toward the new side. Touch input either drags thumbPos directly
 * or, for a plain tap, posts a click. A drag or a cancelled drag posts a checked state chosen by
 * which half the thumb ended in.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

import com.fenneLin.anim.FrameScheduler;
import com.fenneLin.theme.AppUtils;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap toggles it, the thumb can be
 * dragged, and the thumb slides to its side frame by frame.
 */
public class CheckSwitchButton extends CheckBox {
	private static final int OFF_TRACK = 0xFFCCCCCC;
	/**
	 * The fraction of the full travel moved per frame, so a full slide takes seven steps: after
	 * six steps the thumb sits at 0.9, and the last 0.1 is within one step, so it snaps.
	 */
	private static final float STEP = 0.15F;

	/** A frame step of the slide is scheduled. */
	boolean pending;
	/** 0 is the off side, 1 the on side. */
	private float thumbPos;
	private int thumbColor = 0xFFFFFFFF;
	private int trackColor = 0xFF3F93E6;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int touchSlop;
	private float downX;
	private float downPos;
	private boolean dragging;

	public CheckSwitchButton(Context context) {
		super(context);
		// The touch slop is the distance a finger must move before a press counts as a drag rather
		// than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Removes the checkbox's own button image so that only the drawing in onDraw is shown.
		setButtonDrawable(null);
		thumbPos = isChecked() ? 1.0F : 0.0F;
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setButtonDrawable(null);
		thumbPos = isChecked() ? 1.0F : 0.0F;
	}

	public void setThumbColor(int color) {
		thumbColor = color;
		invalidate();
	}

	public void setTrackColor(int color) {
		trackColor = color;
		invalidate();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// With no width yet, the view has not been laid out, so the thumb jumps straight to its
		// side instead of animating.
		if (getWidth() == 0) {
			thumbPos = checked ? 1.0F : 0.0F;
			return;
		}
		if (!pending) {
			pending = true;
			FrameScheduler.schedule(new DelayedToggleTask(this, (byte) 0));
		}
	}

	/** Moves the thumb one frame toward its side; the slide ends there. */
	void slideStep() {
		float target = isChecked() ? 1.0F : 0.0F;
		// Snaps once the gap is at most one step, so the thumb never overshoots. For example, at
		// 0.9 heading to 1 the gap is 0.1, so it lands on 1 and clears pending.
		if (Math.abs(target - thumbPos) <= STEP) {
			thumbPos = target;
			pending = false;
		} else {
			thumbPos += target > thumbPos ? STEP : -STEP;
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(AppUtils.dpToPx(50.0F), widthMeasureSpec);
		int height = resolveSize(AppUtils.dpToPx(30.0F), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPos = thumbPos;
			dragging = false;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has moved past the slop, the parent is told not to intercept, so a
			// scrolling container cannot take the gesture mid-drag.
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// The thumb's centre travels width minus height pixels. With a width of 150 and a
				// height of 90, a 30-pixel drag moves thumbPos by 0.5. The floor of 1 keeps the
				// division valid for square or tall views.
				float travel = Math.max(1, getWidth() - getHeight());
				thumbPos = Math.max(0.0F, Math.min(1.0F, downPos + (ev.getX() - downX) / travel));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			// A drag decides the state by the half the thumb was dropped in; a press with no drag
			// is posted as a click.
			if (dragging)
				post(new SetCheckedTask(this, thumbPos > 0.5F));
			else
				post(new ClickTask(this, (byte) 0));
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// A cancelled press that never became a drag changes nothing.
			if (dragging)
				post(new SetCheckedTask(this, thumbPos > 0.5F));
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float left = getPaddingLeft();
		float top = getPaddingTop();
		rect.set(left, top, left + w, top + h);
		paint.setStyle(Paint.Style.FILL);
		// The track fades from grey to trackColor as the thumb moves, so it is half-blended when
		// the thumb is mid-way.
		paint.setColor(blend(OFF_TRACK, trackColor, thumbPos));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		float inset = h * 0.1F;
		float radius = h / 2 - inset;
		// The thumb's centre runs from h/2 inside the left edge, at 0, to h/2 inside the right
		// edge, at 1.
		float cx = left + h / 2 + (w - h) * thumbPos;
		paint.setColor(thumbColor);
		canvas.drawCircle(cx, top + h / 2, radius, paint);
	}

	/**
	 * Interpolates each ARGB channel linearly, and the int cast truncates. For example, red from
	 * 0xCC (204) to 0x3F (63) at f = 0.5 gives 204 + (63 - 204) * 0.5 = 133.5, which becomes 133.
	 */
	private static int blend(int from, int to, float f) {
		return Color.argb((int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * f),
				(int) (Color.red(from) + (Color.red(to) - Color.red(from)) * f),
				(int) (Color.green(from) + (Color.green(to) - Color.green(from)) * f),
				(int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * f));
	}
}
