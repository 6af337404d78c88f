/*
 * Touch handler for the floating reader button that drags, taps and saves its position.
 * ACTION_DOWN records the raw start point and the button's origin, makes it fully opaque and
 * clears the controller's auto-hide flag. ACTION_MOVE moves the button inside the root layout and
 * tracks the largest distance moved. ACTION_UP treats a move under 30 pixels as a tap: play/pause
 * when it lands on the play button, otherwise leave reading. A longer move saves the position as
 * fractions of the root size and schedules auto-hide again.
 */
package com.fenneLin.activityComm;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.misc.AlphaUtils;

final class FloatBtnTouchListener implements View.OnTouchListener 
{
	FloatBtnTouchListener(TtsController v, TextReader r)
	{
		this.owner=v;
		this.reader=r;
		maxMove = (float)0.;
		downPoint = new PointF();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		// Any event other than down, move or up is returned as not consumed.
		boolean consumed = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// The maximum distance resets on each down, so the tap test on up covers only the
			// current gesture.
			maxMove = 0;
			downPoint.x = event.getRawX();
			downPoint.y = event.getRawY();
			startLeft = owner.floatButton.getLeft();
			startTop = owner.floatButton.getTop();
			AlphaUtils.setAlpha(owner.floatButton, 1);
			TtsController.clearAutoHideScheduled(owner);
			consumed = true;
		} 
		else if (event.getAction() == MotionEvent.ACTION_MOVE) 
		{
			final double xdelta = event.getRawX() - downPoint.x;
			final double ydelta = event.getRawY() - downPoint.y;
			// Distance is measured in raw screen coordinates from the down point, so it does not
			// change as the button itself moves.
			final float delta = (float) Math.hypot(xdelta, ydelta);
			// Only the largest distance is kept: dragging 40 pixels away and back still counts as
			// a drag, not a tap.
			if (delta > maxMove) maxMove = delta;

			// The new origin is the start origin plus the drag offset. It is then clamped so the
			// button stays fully inside the root layout; e.g. root right 1080, width 100 and l
			// 1020 clamp l to 980.
			int l = (int)(startLeft + xdelta), t = (int)(startTop + ydelta);
			if (l<0) l = 0;
			if (l+owner.floatButton.getWidth()>owner.rootLayout.getRight()) l=owner.rootLayout.getRight()-owner.floatButton.getWidth();
			if (t<0) t = 0;
			if (t+owner.floatButton.getHeight()>owner.rootLayout.getBottom()) t=owner.rootLayout.getBottom()-owner.floatButton.getHeight();
			final RelativeLayout.LayoutParams lparams=(android.widget.RelativeLayout.LayoutParams)owner.floatButton.getLayoutParams();
			lparams.setMargins(l, t, 0, 0);
			owner.floatButton.setLayoutParams(lparams);
			consumed = true;
			
		} 
		else if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			// 30 pixels is the tap tolerance; a drag that never goes beyond it counts as a click.
			if (maxMove < 30) 
			{
				// getX/getY are in the touched view's coordinates and are tested against the play
				// button's bounds within its parent.
				final int x = (int)event.getX();
				final int y = (int)event.getY();
				final Rect playrc=new Rect(owner.playButton.getLeft(), owner.playButton.getTop(), owner.playButton.getRight(), owner.playButton.getBottom());
				if (playrc.contains(x, y)) 
				{
					owner.togglePlay();
					owner.scheduleAutoHide();
				}
				else
				{
					owner.reader.dismissDialog();
					Toast.makeText(owner.reader, "退出语音朗读", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				// The margins are written from the button's current left and top so the layout
				// params match the place it was dragged to.
				final RelativeLayout.LayoutParams lparams=(android.widget.RelativeLayout.LayoutParams)owner.floatButton.getLayoutParams();
				lparams.setMargins(owner.floatButton.getLeft(), owner.floatButton.getTop(), 0, 0);
				owner.floatButton.setLayoutParams(lparams);
				
				// The position is stored as fractions of the root size, e.g. left 270 in a
				// 1080-wide root gives "0.25".
				Config.ReaderSec.iTtsFloatBtnPos = String.format("%.2f,%.2f", (float)owner.floatButton.getLeft()/owner.rootLayout.getWidth(), 
						(float)owner.floatButton.getTop()/owner.rootLayout.getHeight());
				owner.scheduleAutoHide();
			}
			consumed = true;
		}
		return (consumed);
	}
	
    private TextReader reader;
    private PointF downPoint;
    private int startLeft, startTop;
    private float maxMove;
    private TtsController owner;
}
