/*
 * Shows one of four states as an icon or a spinner above a line of text, all built in code in the
 * constructor. setState is the one place that stores the state, picks the text and swaps the
 * spinner for the icon. setStatus and showState pass straight through to it, and getStatus returns
 * the same field as getState. The many listener setters all install one click listener on the
 * whole view, so the last one set wins. applySkin colours the text and sets the icon from
 * SkinManager, and does nothing while there is no SkinManager instance.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.SkinManager;

/**
 * Stands in for a list while its data is asked for from the network: nothing yet (state 0), a
 * spinner while loading (1), a failure that a tap retries (2), or an empty result with the
 * caller's words (3). Taps go to the click listener, which checks getState.
 */
public class NetRequestEmptyView extends LinearLayout {
	public static final int STATE_EMPTY = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_FAILED = 2;
	public static final int STATE_NO_RESULT = 3;

	/**
	 * The constructor also calls setState(STATE_EMPTY), so the text and visibilities match this
	 * starting value.
	 */
	private int state = STATE_EMPTY;
	/**
	 * Kept apart from the text view so that setState can show it again each time loading begins.
	 */
	private String loadingText = "正在加载...";
	private final ImageView iconView;
	private final ProgressBar spinner;
	private final TextView textView;

	public NetRequestEmptyView(Context context) {
		this(context, null);
	}

	public NetRequestEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		spinner = new ProgressBar(context);
		int size = AppUtils.dpToPx(32.0F);
		addView(spinner, new LayoutParams(size, size));
		textView = new TextView(context);
		textView.setTextSize(14.0F);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, AppUtils.dpToPx(10.0F), 0, 0);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// applySkin runs after all three children exist, because it touches the text and icon
		// views.
		applySkin();
		setState(STATE_EMPTY);
	}

	/** The state, with the words to show in place of the state's own when one is given. */
	public void setState(int newState, String... message) {
		state = newState;
		String text;
		// STATE_EMPTY, STATE_NO_RESULT and any unknown value all fall to the default text.
		switch (newState) {
		case STATE_LOADING:
			text = loadingText;
			break;
		case STATE_FAILED:
			text = "加载失败，点击重试";
			break;
		default:
			text = "暂无数据";
			break;
		}
		// Only the first extra argument counts, and a null first argument is ignored;
		// setState(STATE_NO_RESULT, "x", "y") shows "x".
		if (message.length > 0 && message[0] != null)
			text = message[0];
		textView.setText(text);
		spinner.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
		// The icon and the spinner are never shown together: loading shows only the spinner, and
		// every other state shows only the icon.
		iconView.setVisibility(newState == STATE_LOADING ? View.GONE : View.VISIBLE);
	}

	public void setStatus(int newState, String... message) {
		setState(newState, message);
	}

	public void showState(int newState, String... message) {
		setState(newState, message);
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return state;
	}

	/** The words shown while loading. */
	public void setLoadingText(String text) {
		loadingText = text;
		// The text view changes at once only while loading. Otherwise the new words appear at the
		// next setState(STATE_LOADING) that is given no message.
		if (state == STATE_LOADING)
			textView.setText(text);
	}

	public void setMessage(String text) {
		setLoadingText(text);
	}

	public void setRetryListener(View.OnClickListener listener) {
		// All the listener setters below share this one slot, so a later call replaces any earlier
		// one.
		setOnClickListener(listener);
	}

	public void setRetryClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setOnRetryClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setClickListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setOnActionListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setRefreshListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setPageListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	/** Text and icon in the skin's secondary text colour. */
	public void applySkin() {
		SkinManager skin = SkinManager.getInstance();
		// Without a SkinManager instance, the text keeps its default colour and the icon stays
		// empty.
		if (skin == null)
			return;
		textView.setTextColor(skin.dayColors[3].iValue);
		iconView.setImageDrawable(SkinManager.getDrawable2(R.drawable.empty_tip));
	}
}
