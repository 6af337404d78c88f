/*
 * Lays out a spinner, a message, a hint and an action text in a centred column. Taps on the action
 * text and taps on the whole view both go through this view's own onClick. setState stores the
 * state and shows the spinner only for state 1. Leaving state 1 clears and hides the hint and the
 * action text, so callers must set them after setState. The view starts in state 1.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The empty view of the local book list: a spinner while loading or scanning (state 1), a
 * message, a hint and an action text. A tap on the action text reaches the action listener with
 * this view; a tap on the view when nothing is loading (state 0 or 2) asks for a refresh.
 */
public class NetRequestEmptyViewForMyBook extends LinearLayout implements View.OnClickListener
{
	final ProgressBar progress;
	final TextView messageView;
	final TextView hintView;
	final TextView actionView;
	/**
	 * onClick reads this to ignore taps on the view while loading.
	 */
	private int state;
	private View.OnClickListener actionListener;
	private RefreshCallback refreshCallback;

	public NetRequestEmptyViewForMyBook(Context context)
	{
		this(context, null);
	}

	public NetRequestEmptyViewForMyBook(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageView = new TextView(context);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(0xFF666666);
		addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		hintView = new TextView(context);
		hintView.setGravity(Gravity.CENTER);
		hintView.setTextColor(0xFF999999);
		hintView.setVisibility(GONE);
		addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		actionView = new TextView(context);
		actionView.setGravity(Gravity.CENTER);
		actionView.setTextColor(0xFF3E8ED0);
		// The 24-pixel padding, set in raw pixels, widens the tap area above and below the action
		// text.
		actionView.setPadding(0, 24, 0, 24);
		actionView.setVisibility(GONE);
		actionView.setOnClickListener(this);
		addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
		// The view starts with the spinner showing, as if loading.
		setState(1);
	}

	public void setMessage(String message)
	{
		messageView.setText(message);
	}

	public void setHint(String hint)
	{
		hintView.setText(hint);
		// A null or empty hint hides the hint view so it takes no space. setActionText keeps the
		// same rule.
		hintView.setVisibility(hint == null || hint.length() == 0 ? GONE : VISIBLE);
	}

	public void setActionText(String text)
	{
		actionView.setText(text);
		actionView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
	}

	public void setOnActionClickListener(View.OnClickListener listener)
	{
		actionListener = listener;
	}

	public void setRefreshCallback(RefreshCallback callback)
	{
		refreshCallback = callback;
	}

	/**
	 * 0 nothing found, 1 loading, 2 failed.
	 */
	public void setState(int state)
	{
		this.state = state;
		progress.setVisibility(state == 1 ? VISIBLE : GONE);
		// The hint and the action text are cleared here, so they must be set again after each
		// change away from state 1.
		if (state != 1)
		{
			setHint(null);
			setActionText(null);
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view == actionView)
		{
			if (actionListener != null)
			{
				// The listener receives this container view, not the action text view that was
				// tapped.
				actionListener.onClick(this);
			}
		}
		else if (state != 1 && refreshCallback != null)
		{
			// Moving back to state 1 before the callback blocks further refresh taps until the
			// caller sets another state. With no callback set, taps do nothing and the state stays
			// as it is.
			setState(1);
			refreshCallback.onRefresh();
		}
	}
}
