/*
 * onDraw divides the height into 27 equal cells, one letter each, and onTouchEvent maps the
 * finger's height onto the same cells. touched remembers the letter under the finger, so moving
 * within one cell sends nothing.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * A column of the letters A to Z and # beside a list sorted by name. While it is touched it tells
 * its listener the letter under the finger (shown when the touch begins, updated as it moves to
 * another letter, hidden when it ends).
 */
public class LetterIndexView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LetterIndexListener listener;
	/**
	 * Index of the letter under the finger, or -1 while the view is not touched.
	 */
	private int touched = -1;

	public LetterIndexView(Context context) {
		super(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(AppUtils.dpToPx(11.0F));
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(AppUtils.dpToPx(11.0F));
	}

	public String[] getLetters() {
		return LETTERS;
	}

	public void setLetterIndexListener(LetterIndexListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		paint.setColor(SkinManager.getInstance().getSubtextColor());
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter is centred across the view, and its baseline sits at 80 percent of its
			// cell.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With a height of 540 each cell is 20 px, so a touch at y 45 gives 2.25, which is cut to
		// 2, the letter C.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// A finger above or below the view is clamped to A or to #.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = index;
			if (listener != null) {
				listener.showLetterHit(LETTERS[index]);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (index != touched) {
				touched = index;
				if (listener != null) {
					listener.updateLetterHit(LETTERS[index]);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = -1;
			if (listener != null) {
				listener.hideLetterHit();
			}
			return true;
		default:
			// Any other action goes to View's own handling.
			return super.onTouchEvent(event);
		}
	}
}
