/*
 * Drags a floating button within the host's bounds, and treats a short, still touch as a tap that
 * opens the current task in the page. ACTION_DOWN stores the start point, the start time and the
 * grab offset on shared host fields, which ACTION_MOVE and ACTION_UP then read.
 */
package com.fenneLin.activityComm;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 悬浮按钮拖动监听，轻点时展开当前任务
 */
final class FloatingButtonDragListener implements View.OnTouchListener
{
	final H5AdFragment host;

	FloatingButtonDragListener(H5AdFragment host)
	{
		this.host = host;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		int cursorX = (int) event.getRawX();
		int cursorY = (int) event.getRawY();
		final int action = event.getAction();
		final int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode)
		{
			case MotionEvent.ACTION_DOWN:
				host.lastX = event.getRawX();
				host.lastY = event.getRawY();
				host.startTime = System.currentTimeMillis();
				RelativeLayout.LayoutParams dragParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// Here adLoadCount and adShowCount hold the finger's offset inside the button; for
				// example, a finger at x=500 with leftMargin 480 gives 20.
				host.adLoadCount = cursorX - dragParams.leftMargin;
				host.adShowCount = cursorY - dragParams.topMargin;
				break;

			case MotionEvent.ACTION_UP:
				long clickDuration = System.currentTimeMillis() - host.startTime;
				// 若手指几乎没移动(<5px) 且按下时长<300ms 视为点击而非拖动
				if (Math.abs(event.getRawX() - host.lastX) < 5.0F && Math.abs(event.getRawY() - host.lastY) < 5.0F && clickDuration < 300L)
				{
					host.webView.loadUrl("javascript:toggleCurrentTask(true)");
				}
				break;

			case MotionEvent.ACTION_MOVE:
				RelativeLayout.LayoutParams moveParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				// The grab offset is removed so the button keeps its position under the finger. x
				// is then clamped to 0..adLeftBound and y to 0..contentHeight.
				cursorX = cursorX - host.adLoadCount;
				cursorY = cursorY - host.adShowCount;
				if (cursorX > host.adLeftBound)
				{
					cursorX = host.adLeftBound;
				}
				if (cursorX < 0)
				{
					cursorX = 0;
				}
				if (cursorY > host.contentHeight)
				{
					cursorY = host.contentHeight;
				}
				if (cursorY < 0)
				{
					cursorY = 0;
				}
				moveParams.leftMargin = cursorX;
				moveParams.topMargin = cursorY;
				v.setLayoutParams(moveParams);
				break;
			default:
				break;
		}
		// Returning true consumes every event, including ACTION_DOWN, which keeps the later MOVE
		// and UP events coming to this listener.
		return true;
	}
}
