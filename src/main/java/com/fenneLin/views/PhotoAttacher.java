/*
 * Its constructor takes over the image view's touch handling and matrix. The picture is drawn
 * through two matrices: baseMatrix fits it into the view, and zoomMatrix adds the user's zoom and
 * panning on top; apply combines them. Touches always go to a GestureDetector, and go to a
 * ScaleGestureDetector only while scaling is enabled; the callbacks here zoom, pan, finish or
 * long-press. Call update once the view has a size and a drawable, because until then the fit
 * stays the identity.
 */
package com.fenneLin.views;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes a picture view zoomable: the picture is fitted into the view, two fingers zoom it (from
 * its fitted size up to four times, when scaling is enabled), one finger moves a zoomed picture, a
 * tap ends the viewing (the finish action) and a long press goes to the long-click listener.
 */
public class PhotoAttacher implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener,
		GestureDetector.OnGestureListener {
	private static final float MAX_SCALE = 4.0F;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private boolean scaleEnabled = true;
	private ImageDetailListener detailListener;
	private FinishListener finishAction;
	private View.OnLongClickListener longClickListener;

	public PhotoAttacher(ImageView imageView) {
		this.imageView = imageView;
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		imageView.setOnTouchListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
	}

	public void setScaleEnabled(boolean enabled) {
		scaleEnabled = enabled;
	}

	public void setImageDetailListener(ImageDetailListener listener) {
		detailListener = listener;
	}

	public void setFinishAction(FinishListener action) {
		finishAction = action;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Fits the picture into the view again and drops the zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		baseMatrix.reset();
		zoomMatrix.reset();
		// With no drawable, a zero intrinsic width or a view not yet laid out, the base stays the
		// identity and the picture is drawn at its own size from the top-left.
		if (d != null && d.getIntrinsicWidth() > 0 && imageView.getWidth() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		Matrix m = new Matrix(baseMatrix);
		// postConcat applies the zoom after the fit, so zoom focus points and pans are in view
		// coordinates.
		m.postConcat(zoomMatrix);
		imageView.setImageMatrix(m);
	}

	/**
	 * Reads only the X scale. zoomMatrix is always scaled equally in X and Y, so this one value
	 * stands for both.
	 */
	private float zoom() {
		float[] values = new float[9];
		zoomMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (scaleEnabled) {
			scaleDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		// Always consumes the touch, so the detectors see the whole gesture, including every move
		// and the final up.
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		float next = zoom() * factor;
		// Zooming below the fitted size snaps back to it by dropping all zoom and pan. Above
		// MAX_SCALE the factor is cut so the zoom lands exactly on 4x: at zoom 3 with factor 2,
		// the factor becomes 4/3.
		if (next < 1.0F) {
			zoomMatrix.reset();
			factor = 1.0F;
		} else if (next > MAX_SCALE) {
			factor = MAX_SCALE / zoom();
		}
		zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		apply();
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		// Returning false while scaling is disabled makes the detector ignore the gesture.
		return scaleEnabled;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Any single tap ends the viewing, even while zoomed.
		if (finishAction != null) {
			finishAction.onFinish();
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Panning works only while zoomed past the fit. distanceX and distanceY are the old
		// position minus the new, so they are negated to move the picture with the finger.
		if (zoom() > 1.0F) {
			zoomMatrix.postTranslate(-distanceX, -distanceY);
			apply();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		if (longClickListener != null) {
			longClickListener.onLongClick(imageView);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
